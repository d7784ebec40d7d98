/*
 * Defines the app's three main tabs, each pairing a title string resource, an icon drawable
 * resource and the fragment class shown for it; values() yields them in declaration order.
 */
package com.lorvidor.calendar.util;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.fragment.FirstFragment;
import com.lorvidor.calendar.fragment.SecondFragment;
import com.lorvidor.calendar.fragment.ThirdFragment;

public enum MainTab {
    WNL(0, R.string.main_tab_name_wnl, R.drawable.main_wnl_icon, FirstFragment.class),
    HL(1, R.string.main_tab_name_hl, R.drawable.main_hl_icon, SecondFragment.class),
    TQ(2, R.string.main_tab_name_tq, R.drawable.main_tq_icon, ThirdFragment.class);

    private int titleResId;
    private int iconResId;

    /**
     * A Class rather than an instance, so callers create the fragment themselves.
     */
    private Class<?> fragmentClass;

    private MainTab(int index, int titleResId, int iconResId, Class<?> cls) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.fragmentClass = cls;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

}
