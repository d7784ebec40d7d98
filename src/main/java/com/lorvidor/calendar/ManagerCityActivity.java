/*
 * Lets the user view, reorder, add and delete saved cities in a drag-sortable grid. The cities
 * list is shared by the activity and its adapter. It holds the rows from loadSelectedCities plus,
 * outside edit mode and while there are fewer than 9 entries, one trailing null that is drawn as
 * an add tile. Reorders and deletions are written back to cityDb by postID, with each entry's list
 * index stored as orderIndex. A city picked in QueryCityActivity returns through onActivityResult;
 * its weather is fetched and saved, and the grid is reloaded.
 */
package com.lorvidor.calendar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.data.City;
import com.lorvidor.calendar.ui.DragSortGridView;
import com.lorvidor.calendar.util.ResultCallback;
import com.lorvidor.calendar.util.WeatherService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ManagerCityActivity extends CityBaseActivity implements OnClickListener {

    private ImageView backImage;
    private ImageView editButton;
    private ImageView confirmButton;
    private DragSortGridView cityGrid;

    private List<City> cities;
    private LayoutInflater inflater;

    private CityGridAdapter adapter;

    /**
     * A long press only enters edit mode and is ignored while already editing. A finished drag
     * moves the entry in the shared list and persists the new order at once.
     */
    private DragSortGridView.OnReorderingListener reorderListener = new DragSortGridView.OnReorderingListener() {
        @Override
        public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter.editing) {
                return;
            }
            refreshEditMode();
        }

        @Override
        public void onItemMoved(int oldPosition, int newPosition) {
            adapter.moveCity(oldPosition, newPosition);
            saveCityOrder();
        }
    };

    /**
     * Flips the adapter's mode, which also drops or restores the add tile, then swaps the icons so
     * only one of edit and confirm is visible.
     */
    private void refreshEditMode() {
        adapter.toggleEditMode();
        if (adapter.editing) {
            confirmButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.INVISIBLE);
        } else {
            confirmButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }
        updateEditEnabled();
    }


    /**
     * Writes each entry's current position as its orderIndex with one update per entry, matched by
     * postID. Example: after moving the third city to the front it gets 0, and the former first
     * two get 1 and 2.
     */
    private void saveCityOrder() {
        for (int index = 0; index < cities.size(); ++index) {
            ContentValues cv = new ContentValues();
            cv.put("orderIndex", index);

            String postId = cities.get(index).getPostId();
            cityDb.updateCities(cv, "postID=?", new String[]{postId});
        }
    }

    /**
     * Deletes the row by postID and reloads the list from the database, so positions are rebound
     * from the fresh list. If no city remains, edit mode is toggled (off, since the delete button
     * is only visible while editing); otherwise the remaining entries are renumbered from 0,
     * leaving no gaps.
     */
    private void deleteCity(int position) {
        City city = adapter.getItem(position);
        String postId = city.getPostId();
        cityDb.deleteCities("postID=?", new String[]{postId});
        reloadCities(false);

        if (cities.isEmpty()) {
            refreshEditMode();
        } else {
            saveCityOrder();
        }
    }

    /**
     * Stores the fetched JSON with the same current time as both refreshTime and pubTime.
     */
    protected void saveWeather(String postId, String jsonStr) {
        long refreshTime = System.currentTimeMillis();
        long oldTime = getRefreshTime(postId);
        if (refreshTime != oldTime)   // unlikely to happen
        {
            ContentValues cv = new ContentValues();
            cv.put("refreshTime", refreshTime);
            cv.put("pubTime", refreshTime);
            cv.put("weatherInfo", jsonStr);

            cityDb.updateCities(cv, "postID=?", new String[]{postId});
        }
    }

    /**
     * Returns 0 when no row has this postID; the finally block closes the cursor on both return
     * paths.
     */
    private long getRefreshTime(String postId) {
        Cursor cursor = cityDb.queryCities(
                new String[]{"refreshTime"},
                "postID=?",
                new String[]{postId},
                null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("refreshTime"));
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Both callbacks hop to the UI thread before touching the adapter. On error the grid is still
     * reloaded with the limit check, while a null success body saves and reloads nothing.
     */
    private void refreshWeather(City city) {
        if (city == null) {
            return;
        }
        final String cityName = city.getName();
        final String postId = city.getPostId();
        final WeatherService weatherService = WeatherService.getInstance();
        //获取天气信息
        weatherService.fetchWeatherAsync(cityName, new ResultCallback<String>() {
            @Override
            public void onError(String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadCities(true);
                    }
                });
            }

            @Override
            public void onSuccess(String weatherJson) {
                if (weatherJson != null) {
                    saveWeather(postId, weatherJson);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadCities(true);
                        }
                    });
                }
            }
        });

    }

    /**
     * The adapter constructor reads cities, so onCreate must load the list before calling this.
     */
    private void initViews() {

        cityGrid = this.findViewById(R.id.my_city);
        inflater = LayoutInflater.from(this);
        adapter = new CityGridAdapter();
        cityGrid.setAdapter(adapter);
        cityGrid.setOnReorderingListener(reorderListener);

        backImage = this.findViewById(R.id.back_image);
        editButton = this.findViewById(R.id.edit_city);
        confirmButton = this.findViewById(R.id.confirm_city);

        backImage.setOnClickListener(this);
        editButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        updateEditEnabled();
    }

    /**
     * The trailing add tile counts here: one city plus the tile is two entries and enables
     * editing, while the tile alone is one entry and disables it.
     */
    private void updateEditEnabled() {
        editButton.setEnabled(cities.size() > 1);
    }

    /**
     * The fresh list has no add tile, and notifyDataSetChanged appends one again when not editing.
     * The 9-city toast appears only when checkLimit is true, which is the case after a weather
     * fetch but not after a deletion.
     */
    private void reloadCities(boolean checkLimit) {
        cities = loadSelectedCities();
        if (checkLimit && cities.size() >= 9) {
            Toast.makeText(this, "最多只能添加9个城市哦！", Toast.LENGTH_LONG).show();
        }
        adapter.notifyDataSetChanged();
        updateEditEnabled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 (the add tile's search), RESULT_OK and a non-null city lead to a
        // weather fetch.
        if (requestCode != 0) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        City city = data.getParcelableExtra("city");
        if (city == null) {
            return;
        }
        refreshWeather(city);
    }

    @Override
    public void onClick(View v) {
        // Edit and confirm share one branch because each just toggles the mode.
        switch (v.getId()) {
            case R.id.back_image:
                this.finish();
                break;
            case R.id.edit_city:
            case R.id.confirm_city:
                refreshEditMode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_manager_layout);

        cities = loadSelectedCities();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Cached child views of one tile; for the add tile, bindView uses only itemView.
     */
    private static class ViewHolder {
        TextView nameText;
        ImageView deleteButton;
        View itemView;
    }

    /**
     * Grid adapter over the activity's cities list, where a null entry is the add tile (view type
     * 1) and a real city is view type 0.
     */
    private class CityGridAdapter extends BaseAdapter {

        /**
         * True while editing; decides whether delete buttons show and whether the add tile is
         * kept.
         */
        private boolean editing;

        /**
         * Appends the add tile unless the list already holds 9 cities.
         */
        public CityGridAdapter() {
            if (cities.size() < 9) {
                cities.add(null);
            }
        }

        public void toggleEditMode() {
            editing = !editing;
            notifyDataSetChanged();
        }

        @Override
        public City getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Removing first and then inserting at newPosition puts the city at newPosition in the
         * final list; e.g. moving index 0 to 2 in [A, B, C] gives [B, C, A].
         */
        public void moveCity(int oldPosition, int newPosition) {
            if (oldPosition == newPosition) {
                return;
            }
            City city = cities.get(oldPosition);
            cities.remove(oldPosition);
            cities.add(newPosition, city);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public int getItemViewType(int position) {
            City city = getItem(position);
            return city == null ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        private void bindView(ViewHolder viewHolder, final int position) {
            final City city = cities.get(position);
            int type = getItemViewType(position);

            switch (type) {
                // Opens the city search with request code 0, which onActivityResult handles.
                case 1:
                    viewHolder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(new Intent(ManagerCityActivity.this, QueryCityActivity.class), 0);
                        }
                    });
                    break;
                case 0:
                    viewHolder.nameText.setText(city.getName());

                    if (city.isLocation()) {
                        viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.current_loc, 0, 0, 0);
                    } else {
                        viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                    // The location city never gets a visible delete button, so it cannot be
                    // removed from this screen.
                    if (editing && !city.isLocation()) {
                        viewHolder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.deleteButton.setVisibility(View.GONE);
                    }

                    // The click deletes the position this tile was last bound to.
                    viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCity(position);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        /**
         * Enforces the add-tile rule on every refresh. In edit mode a trailing null is removed;
         * otherwise a null is appended when the list is empty, or when it ends with a city and has
         * fewer than 9 entries. Example: 8 cities become 9 entries including the tile, while 9
         * cities get none. lastItemIndex is clamped so it is never negative.
         */
        @Override
        public void notifyDataSetChanged() {
            int lastItemIndex = getCount() - 1 < 0 ? 0 : getCount() - 1;
            if (editing) {
                if (!cities.isEmpty() && cities.get(lastItemIndex) == null) {
                    cities.remove(lastItemIndex);
                }
            } else {
                if (cities.isEmpty() || (cities.get(lastItemIndex) != null && getCount() < 9)) {
                    cities.add(null);
                }
            }
            super.notifyDataSetChanged();
        }

        private ViewHolder createHolder(View view) {
            ViewHolder h = new ViewHolder();
            h.nameText = view.findViewById(R.id.city_manager_name_tv);
            h.deleteButton = view.findViewById(R.id.city_delete_btn);
            h.itemView = view;
            return h;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            int type = getItemViewType(position);

            // Holders are stored under a tag key that differs per view type, so a recycled view of
            // the other type has none under this key and a new view of the right layout is
            // inflated instead of rebinding the wrong one.
            if (convertView == null || convertView.getTag(R.id.view_normal + type) == null) {
                switch (type) {
                    case 1:
                        convertView = inflater.inflate(R.layout.city_manger_grid_item_add, parent, false);
                        break;
                    case 0:
                        convertView = inflater.inflate(R.layout.city_manger_grid_item_normal, parent, false);
                        break;
                    default:
                        break;
                }
                viewHolder = createHolder(convertView);
                convertView.setTag(R.id.view_normal + type, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.id.view_normal + type);
            }

            bindView(viewHolder, position);
            return convertView;
        }
    }

}
