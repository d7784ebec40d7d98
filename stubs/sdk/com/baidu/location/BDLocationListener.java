/* Stand-in for the Baidu location SDK (a device): the fix city comes from the JVM property
 * "location.city" (e.g. 杭州市); without it every fix has no city. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
