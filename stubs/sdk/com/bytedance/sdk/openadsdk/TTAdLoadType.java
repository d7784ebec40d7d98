/* Stand-in for the Pangle (bytedance) ad SDK: no ad is ever served. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
