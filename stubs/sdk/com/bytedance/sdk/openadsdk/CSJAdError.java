/* Stand-in for the Pangle (bytedance) ad SDK: no ad is ever served. */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
