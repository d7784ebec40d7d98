/* Stand-in for the Pangle (bytedance) ad SDK: no ad is ever served. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
