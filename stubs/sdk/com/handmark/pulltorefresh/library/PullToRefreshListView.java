/* Small working replacement for the Android-PullToRefresh library: a ListView whose one header
 * row grows as the list is pulled down at its top; a pull past the threshold refreshes. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshListView extends PullToRefreshBase {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
