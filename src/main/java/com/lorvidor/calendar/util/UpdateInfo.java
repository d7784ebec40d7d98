/*
 * Holds one update offer as public fields with no checks of its own, and toString prints every
 * field in declaration order.
 */
package com.lorvidor.calendar.util;

/**
 * The update offer read from the served config.
 */
public class UpdateInfo {
    public String url;
    public String content;
    public int version;
    public String versionName;
    public int isForce;
    public long size;

    @Override
    public String toString() {
        return "UpdateInfo [url=" + url + ", content=" + content + ", version=" + version + ", versionName="
                + versionName + ", isForce=" + isForce + ", size=" + size + "]";
    }
}
