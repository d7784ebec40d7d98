/*
 * Shows the cities matching a typed prefix in a list or dropdown. The adapter starts with an empty
 * filteredCities, so nothing appears until a filter runs; getFilter's Filter matches the query
 * against the full cities list on a worker thread, and publishResults swaps the matches in and
 * notifies the view. getView binds each match's province, city and name into a recycled row.
 */
package com.lorvidor.calendar.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.data.City;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter implements Filterable {

    private Context context;

    private List<City> cities;

    /**
     * Only this list backs getCount, getItem and getView; each publish replaces it rather than
     * changing it.
     */
    private List<City> filteredCities;

    private LayoutInflater inflater;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
        filteredCities = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return filteredCities == null ? 0 : filteredCities.size();
    }

    @Override
    public City getItem(int position) {
        return filteredCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<City> matchedCities = new ArrayList<>();
                results.values = matchedCities;
                results.count = matchedCities.size();

                // A null or empty query yields an empty list, which clears the view instead of
                // showing every city.
                if (TextUtils.isEmpty(constraint)) {
                    return results;
                }

                String query = constraint.toString();
                for (City city : cities) {
                    // Case-sensitive prefix match on any of five fields; for example query "02"
                    // keeps a city whose phoneCode or areaCode begins with "02". Every field must
                    // be non-null, since calling startsWith on null throws.
                    if (city.getPinyin().startsWith(query) || city.getPy().startsWith(query)
                            || city.getName().startsWith(query) || city.getPhoneCode().startsWith(query)
                            || city.getAreaCode().startsWith(query)) {
                        matchedCities.add(city);
                    }
                }
                results.values = matchedCities;
                results.count = matchedCities.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                filteredCities = (List<City>) results.values;
                // Zero matches invalidates the data set instead of only signalling a change.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        City city = getItem(position);
        // A new row is inflated and its three TextViews cached in a ViewHolder tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.city_query_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.citylst_name);
            viewHolder.cityView = convertView.findViewById(R.id.citylst_city);
            viewHolder.provinceView = convertView.findViewById(R.id.citylst_province);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.provinceView.setText(city.getProvince());
        viewHolder.cityView.setText(city.getCity());
        viewHolder.nameView.setText(city.getName());
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView cityView;
        TextView provinceView;
    }
}
