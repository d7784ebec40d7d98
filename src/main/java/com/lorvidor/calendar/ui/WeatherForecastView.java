/*
 * Shows a six-column weather strip: yesterday, today and the next four forecast days. Each column
 * is a child layout holding a day label, an icon-only type label, a wind label and a high/low
 * temperature label. onFinishInflate caches those labels per column, so setWeatherInfo must be
 * called after inflation. setWeatherInfo then fills every column from one Weather object, its
 * yesterday entry and the first four entries of its forecast list. Temperatures are parsed from
 * space-separated strings and shown as a high/low pair with the high part tinted.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.data.Weather;
import com.lorvidor.calendar.util.WeatherIconUtil;

import java.util.ArrayList;

/**
 * 未来几天天气的view
 * 
 */
public class WeatherForecastView extends BaseWeatherView {
	/**
	 * Layout-inflation constructor; passes a default style of 0 to the three-argument constructor.
	 */
	public WeatherForecastView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Day containers for the six columns: index 0 is yesterday, 1 is today and 2 to 5 are the four
	 * forecast days. The suffix on every label field below follows the same order.
	 */
	View dayView0, dayView1, dayView2, dayView3, dayView4, dayView5;
	TextView weekText0, weekText1, weekText2, weekText3, weekText4, weekText5;
	/**
	 * These labels carry only the weather icon, as a right compound drawable, because
	 * setWeatherInfo clears their text.
	 */
	TextView typeText0, typeText1, typeText2, typeText3, typeText4, typeText5;
	TextView windText0, windText1, windText2, windText3, windText4, windText5;
	TextView rangeText0, rangeText1, rangeText2, rangeText3, rangeText4,
			rangeText5;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each day container holds the same child ids, so every label lookup below is scoped to
		// its own container to get that column's label.
		dayView0 = findViewById(R.id.day0);
		dayView1 = findViewById(R.id.day1);
		dayView2 = findViewById(R.id.day2);
		dayView3 = findViewById(R.id.day3);
		dayView4 = findViewById(R.id.day4);
		dayView5 = findViewById(R.id.day5);

		weekText0 = dayView0
				.findViewById(R.id.forecast_week_tv);
		weekText1 = dayView1
				.findViewById(R.id.forecast_week_tv);
		weekText2 = dayView2
				.findViewById(R.id.forecast_week_tv);
		weekText3 = dayView3
				.findViewById(R.id.forecast_week_tv);
		weekText4 = dayView4
				.findViewById(R.id.forecast_week_tv);
		weekText5 = dayView5
				.findViewById(R.id.forecast_week_tv);

		typeText0 = dayView0
				.findViewById(R.id.forecast_type_temp_tv);
		typeText1 = dayView1
				.findViewById(R.id.forecast_type_temp_tv);
		typeText2 = dayView2
				.findViewById(R.id.forecast_type_temp_tv);
		typeText3 = dayView3
				.findViewById(R.id.forecast_type_temp_tv);
		typeText4 = dayView4
				.findViewById(R.id.forecast_type_temp_tv);
		typeText5 = dayView5
				.findViewById(R.id.forecast_type_temp_tv);

		windText0 = dayView0
				.findViewById(R.id.forecast_fx_fl_temp_tv);
		windText1 = dayView1
				.findViewById(R.id.forecast_fx_fl_temp_tv);
		windText2 = dayView2
				.findViewById(R.id.forecast_fx_fl_temp_tv);
		windText3 = dayView3
				.findViewById(R.id.forecast_fx_fl_temp_tv);
		windText4 = dayView4
				.findViewById(R.id.forecast_fx_fl_temp_tv);
		windText5 = dayView5
				.findViewById(R.id.forecast_fx_fl_temp_tv);

		rangeText0 = dayView0
				.findViewById(R.id.forecast_high_low_temp_tv);
		rangeText1 = dayView1
				.findViewById(R.id.forecast_high_low_temp_tv);
		rangeText2 = dayView2
				.findViewById(R.id.forecast_high_low_temp_tv);
		rangeText3 = dayView3
				.findViewById(R.id.forecast_high_low_temp_tv);
		rangeText4 = dayView4
				.findViewById(R.id.forecast_high_low_temp_tv);
		rangeText5 = dayView5
				.findViewById(R.id.forecast_high_low_temp_tv);
	}

	@Override
	public void setWeatherInfo(Weather weatherInfo) {

		ArrayList<Weather> forecasts = weatherInfo.getForecasts();
		// Entries 0 to 3 of the forecast list are read below, so at least four are required. With
		// a null or shorter list no label is touched and the previous content stays on screen.
		if (forecasts != null && forecasts.size() >= 4) {
			// 昨天的天气
			Drawable icon0 = getResources().getDrawable(
					WeatherIconUtil.getIconResId(WeatherIconUtil.getTypeIndex(weatherInfo
							.getYesterday().getWeatherType())));
			// setCompoundDrawables draws the drawable within its current bounds, and a fresh
			// drawable's bounds are empty, so each icon is sized here to 60 by 60 pixels.
			icon0.setBounds(0, 0, 60, 60);
			typeText0.setCompoundDrawables(null, null, icon0, null);

			// Today's icon comes from the top-level Weather itself, not from the forecast list.
			Drawable icon1 = getResources().getDrawable(
					WeatherIconUtil.getIconResId(WeatherIconUtil.getTypeIndex(weatherInfo
							.getWeatherType())));
			icon1.setBounds(0, 0, 60, 60);
			typeText1.setCompoundDrawables(null, null, icon1, null);

			// Columns 2 to 5 take forecast entries 0 to 3.
			Drawable icon2 = getResources().getDrawable(
					WeatherIconUtil.getIconResId(WeatherIconUtil
							.getTypeIndex(forecasts.get(0).getWeatherType())));
			icon2.setBounds(0, 0, 60, 60);
			typeText2.setCompoundDrawables(null, null, icon2, null);

			Drawable icon3 = getResources().getDrawable(
					WeatherIconUtil.getIconResId(WeatherIconUtil
							.getTypeIndex(forecasts.get(1).getWeatherType())));
			icon3.setBounds(0, 0, 60, 60);
			typeText3.setCompoundDrawables(null, null, icon3, null);

			Drawable icon4 = getResources().getDrawable(
					WeatherIconUtil.getIconResId(WeatherIconUtil
							.getTypeIndex(forecasts.get(2).getWeatherType())));
			icon4.setBounds(0, 0, 60, 60);
			typeText4.setCompoundDrawables(null, null, icon4, null);

			Drawable icon5 = getResources().getDrawable(
					WeatherIconUtil.getIconResId(WeatherIconUtil
							.getTypeIndex(forecasts.get(3).getWeatherType())));
			icon5.setBounds(0, 0, 60, 60);
			typeText5.setCompoundDrawables(null, null, icon5, null);

			typeText0.setText("");
			typeText1.setText("");
			typeText2.setText("");
			typeText3.setText("");
			typeText4.setText("");
			typeText5.setText("");
			weekText0.setText("昨天");
			weekText1.setText("今天");
			// The first three characters of each forecast date are dropped. A date shorter than
			// three characters throws StringIndexOutOfBoundsException.
			weekText2.setText(forecasts.get(0).getDate().substring(3));
			weekText3.setText(forecasts.get(1).getDate().substring(3));
			weekText4.setText(forecasts.get(2).getDate().substring(3));
			weekText5.setText(forecasts.get(3).getDate().substring(3));

			// A temperature string is split on single spaces and used only when it yields exactly
			// two parts, keeping the second. For example "high 25.0℃" gives "25.0℃", while a value
			// with no space or with extra spaces gives "--".
			String high0 = weatherInfo.getYesterday().getHigh().split(" ").length == 2 ? weatherInfo
					.getYesterday().getHigh().split(" ")[1] : "--";
			String low0 = weatherInfo.getYesterday().getLow().split(" ").length == 2 ? weatherInfo
					.getYesterday().getLow().split(" ")[1] : "--";

			// A trailing ".0℃" is removed from both parts and one ℃ is appended, so "25.0℃" and
			// "18.0℃" become "25/18℃". A value such as "25.5℃" keeps its unit and gives
			// "25.5℃/18℃".
			SpannableString ssb0 = new SpannableString(
					high0.replace(".0℃", "") + "/"
							+ low0.replace(".0℃", "") + "℃");
			// The colour span runs from 0 to the trimmed high part's length plus one, covering the
			// high value and the slash. For "25/18℃" that is 0 to 3, which tints "25/".
			ssb0.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.color5)), 0, high0.replace(".0℃", "").length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rangeText0.setText(ssb0);

			// Columns 1 to 5 repeat column 0's parse, trim and span steps, using today's values
			// and then the four forecasts.
			String high1 = weatherInfo.getHigh().split(" ").length == 2 ? weatherInfo
					.getHigh().split(" ")[1] : "--";
			String low1 = weatherInfo.getLow().split(" ").length == 2 ? weatherInfo
					.getLow().split(" ")[1] : "--";

			SpannableString ssb1 = new SpannableString(
					high1.replace(".0℃", "") + "/"
							+ low1.replace(".0℃", "") + "℃");
			ssb1.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.color5)), 0, high1.replace(".0℃", "").length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rangeText1.setText(ssb1);

			String high2 = forecasts.get(0).getHigh().split(" ").length == 2 ? forecasts
					.get(0).getHigh().split(" ")[1] : "--";
			String low2 = forecasts.get(0).getLow().split(" ").length == 2 ? forecasts
					.get(0).getLow().split(" ")[1] : "--";

			SpannableString ssb2 = new SpannableString(
					high2.replace(".0℃", "") + "/"
							+ low2.replace(".0℃", "") + "℃");
			ssb2.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.color5)), 0, high2.replace(".0℃", "").length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rangeText2.setText(ssb2);

			String high3 = forecasts.get(1).getHigh().split(" ").length == 2 ? forecasts
					.get(1).getHigh().split(" ")[1] : "--";
			String low3 = forecasts.get(1).getLow().split(" ").length == 2 ? forecasts
					.get(1).getLow().split(" ")[1] : "--";

			SpannableString ssb3 = new SpannableString(
					high3.replace(".0℃", "") + "/"
							+ low3.replace(".0℃", "") + "℃");
			ssb3.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.color5)), 0, high3.replace(".0℃", "").length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rangeText3.setText(ssb3);

			String high4 = forecasts.get(2).getHigh().split(" ").length == 2 ? forecasts
					.get(2).getHigh().split(" ")[1] : "--";
			String low4 = forecasts.get(2).getLow().split(" ").length == 2 ? forecasts
					.get(2).getLow().split(" ")[1] : "--";

			SpannableString ssb4 = new SpannableString(
					high4.replace(".0℃", "") + "/"
							+ low4.replace(".0℃", "") + "℃");
			ssb4.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.color5)), 0, high4.replace(".0℃", "").length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rangeText4.setText(ssb4);

			String high5 = forecasts.get(3).getHigh().split(" ").length == 2 ? forecasts
					.get(3).getHigh().split(" ")[1] : "--";
			String low5 = forecasts.get(3).getLow().split(" ").length == 2 ? forecasts
					.get(3).getLow().split(" ")[1] : "--";

			SpannableString ssb5 = new SpannableString(
					high5.replace(".0℃", "") + "/"
							+ low5.replace(".0℃", "") + "℃");
			ssb5.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.color5)), 0, high5.replace(".0℃", "").length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rangeText5.setText(ssb5);

			// Wind text is the direction string followed directly by the level string, with no
			// separator.
			windText0.setText(weatherInfo.getYesterday().getWindDirection()
					+ weatherInfo.getYesterday().getWindLevel());
			windText1.setText(weatherInfo.getWindDirection()
					+ weatherInfo.getWindLevel());
			windText2.setText(forecasts.get(0).getWindDirection()
					+ forecasts.get(0).getWindLevel());
			windText3.setText(forecasts.get(1).getWindDirection()
					+ forecasts.get(1).getWindLevel());
			windText4.setText(forecasts.get(2).getWindDirection()
					+ forecasts.get(2).getWindLevel());
			windText5.setText(forecasts.get(3).getWindDirection()
					+ forecasts.get(3).getWindLevel());

		}

	}

	public WeatherForecastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
