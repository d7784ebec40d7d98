/* Stand-in for the Baidu location SDK (a device): the fix city comes from the JVM property
 * "location.city" (e.g. 杭州市); without it every fix has no city. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;

    public void setOpenGps(boolean open) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setProdName(String prodName) {
    }

    public void setIsNeedAddress(boolean need) {
    }
}
