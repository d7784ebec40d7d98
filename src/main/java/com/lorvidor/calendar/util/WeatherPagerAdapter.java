package com.lorvidor.calendar.util;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorvidor.calendar.data.City;

import java.util.ArrayList;
import java.util.List;

/**
 * One weather page per saved city, in the cities' order.
 */
public class WeatherPagerAdapter extends FragmentStatePagerAdapter {

    private List<City> cities = new ArrayList<>();
    private int currentPosition;

    public WeatherPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Fragment getItem(int position) {
        return WeatherFragment.newInstance(cities.get(position));
    }

    /**
     * The weather tab hands on its cities while it resumes, inside the activity's fragment manager's
     * own transaction, where the pages' transaction can't run at once; it runs on the next loop.
     */
    @Override
    public void finishUpdate(final ViewGroup container) {
        container.post(new Runnable() {
            @Override
            public void run() {
                WeatherPagerAdapter.super.finishUpdate(container);
            }
        });
    }

    /** The city list is replaced as a whole, so every page is built anew. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
