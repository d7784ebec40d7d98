/*
 * Turns a weather JSON string into a Weather tree: one object for today, with a yesterday object
 * and a list of forecast objects attached to it. parse reads the today, yesterday and forecast
 * keys and passes each block to the sixteen-argument constructor, and the getters then expose the
 * stored strings. pm25, pm10 and aqi are read as doubles and kept as text, so 35 becomes "35.0".
 * The yesterday and forecast objects have no air, humidity, advice or temperature values of their
 * own and carry today's values instead.
 */
package com.lorvidor.calendar.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather {
    private String pm25;//PM2.5指数
    private String pm10; //PM10指数
    private String quality;//空气质量
    private String humidity;//湿度
    private String advice;// 建议
    private String temperature;//气温
    private String notice;//说明
    private String windDirection;//风向
    private String windLevel;//风级
    private String high;//最高气温
    private String sunset;//日落时间
    private String low;//最低气温
    private String weatherType;//天气类型
    private String date;//日期
    private String aqi;
    private String sunrise;//日出时间
    private Weather yesterday;// 昨天的信息，只适用于今天的对象
    private ArrayList<Weather> forecasts;//天气预测

    /**
     * Leaves every field null; parse builds its objects through the full constructor.
     */
    public Weather(){
    }

    /**
     * Returns null for null input. A missing key or wrong type makes the org.json getters throw
     * JSONException, so one absent field fails the whole parse instead of leaving that field null.
     */
    public static Weather parse(String data) throws JSONException {
        if (data == null)
            return null;
        JSONObject parent = new JSONObject(data);
        JSONObject today = parent.getJSONObject("today");
        // getDouble also accepts a numeric string, and Double.toString renders the result; e.g. 12
        // becomes "12.0".
        String pm25 = Double.toString(today.getDouble("pm25"));
        String pm10 = Double.toString(today.getDouble("pm10"));
        String quality = today.getString("quality");
        String humidity = today.getString("shidu");
        String advice = today.getString("ganmao");
        String temperature = today.getString("wendu");
        String notice = today.getString("notice");
        String windDirection = today.getString("fx");
        String windLevel = today.getString("fl");
        String high = today.getString("high");
        String sunset = today.getString("sunset");
        String low = today.getString("low");
        String weatherType = today.getString("type");
        String date = today.getString("date");
        String aqi = Double.toString(today.getDouble("aqi"));
        String sunrise = today.getString("sunrise");
        Weather weather = new Weather(pm25, pm10, quality, humidity, advice, temperature, notice, windDirection, windLevel, high, sunset,
                low, weatherType, date, aqi, sunrise);

        // 解析昨天数据并赋值
        JSONObject yesterday = parent.getJSONObject("yesterday");
        String ynotice = yesterday.getString("notice");
        String ywindDirection = yesterday.getString("fx");
        String ywindLevel = yesterday.getString("fl");
        String yhigh = yesterday.getString("high");
        String ysunset = yesterday.getString("sunset");
        String ylow = yesterday.getString("low");
        String yweatherType = yesterday.getString("type");
        String ydate = yesterday.getString("date");
        String yaqi = Double.toString(yesterday.getDouble("aqi"));
        String ysunrise = yesterday.getString("sunrise");
        // The first six arguments are today's pm25, pm10, quality, humidity, advice and
        // temperature, so those getters on the yesterday object return today's values.
        Weather yweather = new Weather(pm25, pm10, quality, humidity, advice, temperature, ynotice, ywindDirection, ywindLevel,
                yhigh, ysunset, ylow, yweatherType, ydate, yaqi, ysunrise);
        // Only the today object gets yesterday and forecasts set; the nested objects keep both
        // null.
        weather.setYesterday(yweather);

        // 解析接下来的几天天气
        ArrayList<Weather> forecasts = new ArrayList<Weather>();
        JSONArray forecastArray = parent.getJSONArray("forecast");
        // Entries keep array order; an empty forecast array gives an empty list rather than null.
        for (int i = 0; i < forecastArray.length(); i++) {
            JSONObject obj = forecastArray.getJSONObject(i);
            String fnotice = obj.getString("notice");
            String fwindDirection = obj.getString("fx");
            String fwindLevel = obj.getString("fl");
            String fhigh = obj.getString("high");
            String fsunset = obj.getString("sunset");
            String flow = obj.getString("low");
            String fweatherType = obj.getString("type");
            String fdate = obj.getString("date");
            String faqi = Double.toString(obj.getDouble("aqi"));
            String fsunrise = obj.getString("sunrise");
            // As with yesterday, each forecast reuses today's air, humidity, advice and
            // temperature values.
            forecasts.add(new Weather(pm25, pm10, quality,
                    humidity, advice,
                    temperature, fnotice, fwindDirection, fwindLevel, fhigh,
                    fsunset, flow, fweatherType, fdate, faqi, fsunrise));
        }

        weather.setForecasts(forecasts);
        return weather;
    }

    public String getAqi() {
        return aqi;
    }

    public String getDate() {
        return date;
    }

    public Weather getYesterday() {
        return yesterday;
    }

    public String getWindLevel() {
        return windLevel;
    }

    public ArrayList<Weather> getForecasts() {
        return forecasts;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getAdvice() {
        return advice;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getNotice() {
        return notice;
    }

    public String getPm10() {
        return pm10;
    }

    public String getPm25() {
        return pm25;
    }

    public String getQuality() {
        return quality;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public String getTemperature() {
        return temperature;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getForecasts.
     */
    public void setForecasts(ArrayList<Weather> forecasts) {
        this.forecasts = forecasts;
    }

    public void setYesterday(Weather yesterday) {
        this.yesterday = yesterday;
    }

    /**
     * Sets the sixteen text fields in the order parse passes them; yesterday and forecasts stay
     * null until their setters are called.
     */
    public Weather(String pm25, String pm10, String quality, String humidity,
                   String advice, String temperature, String notice, String windDirection, String windLevel,
                   String high, String sunset, String low, String weatherType, String date, String aqi, String sunrise) {
        super();
        this.pm25 = pm25;
        this.pm10 = pm10;
        this.quality = quality;
        this.humidity = humidity;
        this.advice = advice;
        this.temperature = temperature;
        this.notice = notice;
        this.windDirection = windDirection;
        this.windLevel = windLevel;
        this.high = high;
        this.sunset = sunset;
        this.low = low;
        this.weatherType = weatherType;
        this.date = date;
        this.aqi = aqi;
        this.sunrise = sunrise;
    }
}
