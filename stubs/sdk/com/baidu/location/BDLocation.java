/* Stand-in for the Baidu location SDK (a device): the fix city comes from the JVM property
 * "location.city" (e.g. 杭州市); without it every fix has no city. */
package com.baidu.location;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final String city;

    BDLocation(int locType, String city) {
        this.locType = locType;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }
}
