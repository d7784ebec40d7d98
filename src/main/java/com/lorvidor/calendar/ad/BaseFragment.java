/*
 * Base fragment that turns view creation and setUserVisibleHint changes into two hooks:
 * onFirstShow, called once per onCreate on the first visible moment, and onVisibilityChanged,
 * called on each show and on a hide that follows a show. Hints that arrive before the first
 * onViewCreated are ignored; onViewCreated then checks the current hint itself. All flags are
 * reset in both onCreate and onDestroy.
 */
package com.lorvidor.calendar.ad;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * The first view seen after onCreate. It is never replaced, so later onViewCreated calls pass
     * this view to super while viewReuse is true.
     */
    private View rootView;
    private boolean viewReuse;
    private boolean firstLoad; // 视图第一次显示
    /**
     * True while the last event passed to subclasses was a show, so a hide is reported only after
     * a show.
     */
    private boolean dataLoaded;//数据是否加载状态

    private void resetState() {
        firstLoad = true;
        dataLoaded = false;
        rootView = null;
        viewReuse = true;
    }

    protected boolean isDataLoaded() {
        return dataLoaded;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.resetState();
    }

    protected void onFirstShow() {

    }

    protected void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (firstLoad) {
                    onFirstShow();
                    firstLoad = false;
                }
                onVisibilityChanged(true);
                dataLoaded = true;
            }
        }
        if (viewReuse && rootView != null) {
            view = rootView;
        }
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Example: a hidden fragment whose view exists gets true, so onFirstShow runs, then
     * onVisibilityChanged(true). A later false reports onVisibilityChanged(false) once, and a
     * second false does nothing because dataLoaded is already false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            return;
        }
        if (firstLoad && isVisibleToUser) {
            onFirstShow();
            firstLoad = false;
        }
        if (isVisibleToUser) {
            onVisibilityChanged(true);
            dataLoaded = true;
        } else if (dataLoaded) {
            dataLoaded = false;
            onVisibilityChanged(false);
        }

    }
}
