/*
 * ViewPager that ignores page indexes outside the adapter range, jumps without animation when no
 * smooth flag is given, and leaves the child-scroll decision in canScroll to a callback owned by
 * the caller. setCallBack must be called before touch handling reaches canScroll, since callBack
 * is used there without a check.
 */
package com.lorvidor.calendar.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ParentViewPager extends ViewPager {

    public ParentViewPager(Context context, AttributeSet attrs){super(context, attrs);}

    @Override
    public void setCurrentItem(int item) {
        this.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // With three pages only 0 to 2 are accepted; -1 or 3 return without moving. An adapter
        // must be set before this is called.
        if(item < 0 || item >= getAdapter().getCount()){
            return;
        }
        super.setCurrentItem(item,smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Whatever the callback returns decides whether the child view takes the horizontal drag
        // (true) or the pager turns the page (false).
        return callBack.canScroll(v, checkV, dx, x, y);
    }

    public interface ScrollCallBack {
        boolean canScroll(View v, boolean checkV, int dx, int x, int y);
    }

    public ScrollCallBack callBack;

    public void setCallBack(ScrollCallBack callBack) {
        this.callBack = callBack;
    }
}
