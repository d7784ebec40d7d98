/*
 * Finds the current city through the Baidu location SDK and reports it to a LocationCallback. The
 * client is built with high-accuracy, GPS-enabled options that ask for an address and repeat every
 * 1000 ms; startLocating begins requests and stopLocating ends them. The listener accepts the
 * first qualifying fix, or gives up after five that do not qualify, and stops the client in both
 * cases.
 */
package com.lorvidor.calendar.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    private LocationClient client = null;

    private LocationCallback listener;

    public LocationHelper(Context context, LocationCallback listener) {
        if(listener == null) {
            new NullPointerException("LocationListener can't be null");
        }

        this.listener = listener;
        try {
            // Privacy consent is set before the client is built; if construction throws, client
            // stays null, start and stop do nothing and isLocating returns false.
            LocationClient.setAgreePrivacy(true);
            client = new LocationClient(context, buildOptions(context));
            //注册监听函数
            client.registerLocationListener(locationListener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LocationClientOption buildOptions(Context context) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式
        option.setCoorType("gcj02");//可选，设置返回经纬度坐标类型
        option.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setProdName(context.getPackageName());//可选
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
        return option;
    }

    public boolean isLocating() {
        if (client != null) {
            return client.isStarted();
        }
        return false;
    }

    /**
     * 开启天气定位
     */
    public void startLocating() {
        if (client != null) {
            client.start();
            listener.onLocateStart();
            retryCount = 0;
        }
    }

    /**
     * Counts rejected fixes since the last start or stop, both of which reset it.
     */
    private int retryCount;

    /**
     * 停止天气定位
     */
    public void stopLocating() {
        if (client != null) {
            client.stop();
            retryCount = 0;
        }
    }

    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            // Only a network location with a non-empty city counts as success.
            if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeNetWorkLocation && !TextUtils.isEmpty(bdLocation.getCity())) {
                // Removes every "市" character from the city name before reporting it.
                String city = bdLocation.getCity().replace("市", "");
                listener.onCityLocated(city);
                stopLocating();
                return;
            }
            retryCount ++;
            // Example: the fifth rejected callback since startLocating reports failure and stops
            // the client, which also resets the count.
            if (retryCount>=5) {
                listener.onLocateFailed();
                stopLocating();
            }
        }
    };

    public interface LocationCallback {
        void onLocateStart();
        void onCityLocated(String city);
        void onLocateFailed();
    }
}
