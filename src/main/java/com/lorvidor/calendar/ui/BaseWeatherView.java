package com.lorvidor.calendar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvidor.calendar.data.Weather;

/**
 * A weather view built from its layout's children, filled from one Weather.
 */
public abstract class BaseWeatherView extends LinearLayout {

    public BaseWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setWeatherInfo(Weather weatherInfo);
}
