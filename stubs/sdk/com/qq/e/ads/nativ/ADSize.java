/* Stand-in for the Tencent GDT ad SDK: no ad is ever served. */
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
