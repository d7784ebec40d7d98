/*
 * City picker screen: it reads the full city table, the hot city table and the saved cities,
 * filters the full list as the user types, and shows hot cities in a grid that marks the ones
 * already saved. Picking a city that is not yet saved inserts it at the end of the saved order and
 * returns it to the caller as the "city" extra with RESULT_OK. A location line shows the stored
 * located city or, when there is none, starts a location request whose callback saves the found
 * city and refreshes the grid marks. Location is cancelled in onStop.
 */
package com.lorvidor.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.data.City;
import com.lorvidor.calendar.util.CityAdapter;
import com.lorvidor.calendar.util.CityDbUtil;
import com.lorvidor.calendar.util.LocationHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class QueryCityActivity extends CityBaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private LayoutInflater inflater;
    private ImageView backImage;
    private TextView locationText;
    private EditText cityQueryText;
    private ImageButton clearButton;
    private ListView cityList;
    private GridView hotCityGrid;
    /**
     * Saved cities, used to reject duplicate picks, to set the next orderIndex and to mark hot
     * cities in the grid.
     */
    private List<City> savedCities;
    private CityAdapter cityAdapter;
    private List<City> allCities;
    private List<City> hotCities;
    private HotCityAdapter hotCityAdapter;
    /**
     * Taken from cityAdapter in initViews; stays null until then, which is why filterCities checks
     * it.
     */
    private Filter cityFilter;

    /**
     * Private, so it does not replace the base initDb; super.onCreate must already have opened
     * cityDb. It must also run before initViews, whose adapters are built from these lists.
     */
    private void initDb() {
        Cursor cityCursor = cityDb.queryTable("city", null, null, null, null);
        Cursor hotCityCursor = cityDb.queryTable("hotcity", null, null, null, null);
        Cursor selectedCityCursor = cityDb.queryCities(null, null, null, null);
        allCities = CityDbUtil.readCities(cityCursor);
        hotCities = CityDbUtil.readCityNames(hotCityCursor);
        savedCities = CityDbUtil.readCitiesWithWeather(selectedCityCursor);
    }

    LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {
        @Override
        public void onLocateFailed() {
            Toast.makeText(QueryCityActivity.this, "获取位置信息失败！", Toast.LENGTH_SHORT).show();
        }

        // An empty postId means the name has no row in the city table, so nothing is saved.
        // Otherwise the saved list is reread so the grid can show the mark on the new location
        // city.
        @Override
        public void onCityLocated(String cityName) {
            City city = findCityByName(cityName);
            if (TextUtils.isEmpty(city.getPostId())) {
                Toast.makeText(QueryCityActivity.this, "暂时没有该城市的数据！请手动选择！", Toast.LENGTH_SHORT).show();
            } else {
                saveLocationCity(city);
                Toast.makeText(QueryCityActivity.this, String.format(getResources().getString(
                        R.string.get_location_scuess), cityName), Toast.LENGTH_SHORT).show();
                locationText.setText(buildLocationText(cityName));
                Cursor selectedCityCursor = cityDb.queryCities(null, null, null, null);
                savedCities = CityDbUtil.readCitiesWithWeather(selectedCityCursor);
                hotCityAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLocateStart() {
        }
    };

    /**
     * The duplicate check relies on City equality, and orderIndex equals the saved count, so with
     * four saved cities the new row gets index 4. A duplicate only shows a toast and keeps the
     * screen open.
     */
    private void selectCity(City city) {
        if (savedCities.contains(city)) {
            Toast.makeText(QueryCityActivity.this, "您已经选择过该城市哦！", Toast.LENGTH_SHORT).show();
        } else {
            ContentValues values = new ContentValues();
            values.put("name", city.getName());
            values.put("postID", city.getPostId());
            values.put("refreshTime", 0L);
            values.put("isLocation", 0);
            values.put("orderIndex", savedCities.size());
            cityDb.insertCity(values);
            Intent data = new Intent();
            data.putExtra("city", city);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * The query is trimmed before filtering. Empty text hides the result list and passes null to
     * the filter so it is reset.
     */
    private void filterCities() {
        if (hasQueryText()) {
            if (cityFilter != null)
                cityFilter.filter(cityQueryText.getText()
                        .toString().trim());
        } else {
            if (cityList.getVisibility() == View.VISIBLE) {
                cityList.setVisibility(View.GONE);
            }
            if (cityFilter != null)
                cityFilter.filter(null);
        }
    }

    private void showCityList() {
        if (cityList.getVisibility() == View.GONE) {
            cityList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an empty string when no saved row has isLocation=1, which initViews treats as a
     * reason to request location.
     */
    private String readLocationCity() {
        Cursor cursor = cityDb.queryCities(new String[]{"name"}, "isLocation=?", new String[]{String.valueOf(1)}, null);
        String cityName = "";
        if (cursor.moveToFirst()) {
            cityName = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return cityName;
    }


    /**
     * The list is made visible before every edit; when the edit leaves the text empty,
     * onTextChanged hides it again through filterCities.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        showCityList();
        // 在文字改变之前触发
    }

    @Override
    protected void cancelLocating() {
        super.cancelLocating();
    }

    /**
     * Clearing the box through the clear button triggers this path too, hiding both the clear
     * button and the result list.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 在文字改变的时候不断触发
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        filterCities();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 在文字改变之后触发
    }

    /**
     * Listeners are attached only after the adapters exist.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);
        backImage = findViewById(R.id.back_image);
        locationText = findViewById(R.id.location_text);
        cityQueryText = findViewById(R.id.queryCityText);
        clearButton = findViewById(R.id.queryCityExit);
        cityList = findViewById(R.id.cityList);
        cityList.setOnItemClickListener(this);
        cityAdapter = new CityAdapter(this, allCities);
        cityList.setAdapter(cityAdapter);
        cityList.setTextFilterEnabled(true);
        cityFilter = cityAdapter.getFilter();
        hotCityGrid = findViewById(R.id.hotCityGrid);
        hotCityGrid.setOnItemClickListener(this);
        hotCityAdapter = new HotCityAdapter();
        hotCityGrid.setAdapter(hotCityAdapter);
        backImage.setOnClickListener(this);
        locationText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cityQueryText.addTextChangedListener(this);

        // When the "ok2" flag is set, the first hot city is picked at once. If it is not already
        // saved, it is inserted and the activity finishes before the location step below runs.
        SharedPreferences prefs = getSharedPreferences("showalert", Context.MODE_PRIVATE);
        boolean ok2 = prefs.getBoolean("ok2", false);
        if(ok2) {
            selectCity(hotCities.get(0));
        }

        String cityName = readLocationCity();
        if (TextUtils.isEmpty(cityName)) {
            requestLocation(locationListener);
        } else {
            locationText.setText(buildLocationText(cityName));
        }
    }

    public boolean hasQueryText() {
        return cityQueryText.getText().length() > 0;
    }

    /**
     * A null name becomes empty. The hint text is appended after the name and styled over its own
     * range only, so for "Paris" the span starts at 5 and ends at 5 plus the hint length.
     */
    public CharSequence buildLocationText(String cityName) {
        TextAppearanceSpan hintSpan = new TextAppearanceSpan(this,
                R.style.NotificationPrimaryText);
        String cityAppend = "(点击重新定位)";

        SpannableStringBuilder builder;

        if (cityName == null) cityName = "";
        builder = new SpannableStringBuilder(cityName);
        if (!TextUtils.isEmpty(cityAppend)) {
            builder.append(cityAppend);
            builder.setSpan(hintSpan, cityName.length(), cityName.length() + cityAppend.length(), 0);
        }
        return builder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.location_text:
                requestLocation(locationListener);
                break;
            case R.id.queryCityExit:
                cityQueryText.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Caches the two views of a grid cell so recycled cells skip findViewById.
     */
    static class CityViewHolder {
        TextView nameView;
        ImageView selectedIcon;
    }

    /**
     * Reads hotCities and savedCities at bind time, so notifyDataSetChanged after savedCities is
     * replaced updates the selected marks.
     */
    private class HotCityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotCities.size();
        }

        @Override
        public Object getItem(int position) {
            return hotCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder holder;
            City city = (City) getItem(position);
            // A new cell is inflated and tagged with its holder only when no recycled view is
            // given; a recycled cell reuses the holder from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.city_query_hotcity_grid_item, parent, false);
                holder = new CityViewHolder();
                holder.nameView = convertView.findViewById(R.id.grid_city_name);
                holder.selectedIcon = convertView.findViewById(R.id.grid_city_selected_iv);
                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }
            holder.nameView.setText(city.getName());
            if (savedCities.contains(city))
                holder.selectedIcon.setVisibility(View.VISIBLE);
            else
                holder.selectedIcon.setVisibility(View.GONE);
            return convertView;
        }

    }

    /**
     * setContentView has to come first because initViews looks up views from that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_query_layout);
        initDb();
        initViews();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }


    @Override
    protected void onStop() {
        super.onStop();
        cancelLocating();
    }

    /**
     * List clicks go through cityAdapter.getItem because positions refer to the filtered list,
     * while grid positions index hotCities directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.cityList:
                City city = cityAdapter.getItem(position);
                selectCity(city);
                break;
            case R.id.hotCityGrid:
                selectCity(hotCities.get(position));
                break;
            default:
                break;
        }
    }

}
