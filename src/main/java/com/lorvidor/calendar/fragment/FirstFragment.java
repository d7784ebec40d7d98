/*
 * Shows the schedule screen: a ScheduleLayout calendar, a title bar with the selected date, its
 * lunar text and a today button, a date picker dialog, and a tabbed pager of news category pages.
 * Dates flow in two directions. Calendar clicks arrive through onDateSelected and, when the host
 * is MainActivity, reach updateDate, which refreshes the stored calendar and the title. The picker
 * and the today buttons go the other way and push a date into the layout through selectDate.
 * Months are 0-based as in Calendar, except inside the picker and in the displayed text. initView
 * builds the pager through initPager, which checks the network once and shows a reload button when
 * it is down.
 */
package com.lorvidor.calendar.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import c.a.a.a.a;

import com.enneahedron.calendar.R;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.MainActivity;
import com.lorvidor.calendar.ad.AdHelper;
import com.lorvidor.calendar.ad.CategoryFragment;
import com.lorvidor.calendar.ad.NewsCategories;
import com.lorvidor.calendar.ui.ScheduleLayout;
import com.lorvidor.calendar.util.DateListener;
import com.lorvidor.calendar.util.FileUtil;
import com.lorvidor.calendar.util.LunarDate;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日程表碎片
 */
public class FirstFragment extends BaseFragment implements DateListener {

    /**
     * Inclusive year range: updateDate ignores years outside it, and the picker dialog clamps its
     * starting date to it.
     */
    public static int minYear = 1901;
    public static int maxYear = 2100;
    private Calendar calendar;
    private ScheduleLayout scheduleLayout;
    private LinearLayout llTitleToday;
    private LinearLayout llTitleDate;
    private TextView tvTitleDate;
    private TextView tvTitleLunar;
    private Button todayButton;
    private LunarDate lunarDate;
    private CategoryPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout llLoadAgain;
    private TextView btnLoadAgain;
    private LinearLayout llContent;

    /**
     * 0 when the last update came from the calendar, which gives the dotted title; 1 otherwise,
     * which gives the 年月日 form.
     */
    private int viewMode;

    public FirstFragment() {
        calendar = Calendar.getInstance();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.statusBarDarkFont(false);
        immersionBar.init();
    }

    /**
     * Updates the title only when the host is MainActivity; in any other activity a calendar click
     * changes nothing here.
     */
    private void notifyDateSelected(int y, int m, int d) {
        if (activity instanceof MainActivity) {
            updateDate(y, m, d, true);
        }
    }

    /**
     * 显示日期选择弹窗
     */
    private void showDatePickerDialog(Date date) {
        final int pickerTheme = this.getResources().getColor(R.color.colorPrimary);
        final a picker = new a(getActivity());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        picker.v(formatter.format(date));
        final Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        int year = instance.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added for the picker; e.g. 15 March gives month 3.
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DATE);

        picker.f(true);
        picker.F(true);
        picker.y(c.a.a.c.a.c(getActivity(), 10.0F));
        picker.t(0xFFBBBBBB);
        picker.s("回到今天");
        picker.u(pickerTheme);
        picker.w(pickerTheme);
        picker.x(pickerTheme);
        picker.D(pickerTheme);
        picker.E(pickerTheme);
        picker.C(pickerTheme);
        picker.u0(maxYear, 12, 31); // 最大
        picker.v0(minYear, 1, 1);// 最小
        // A date outside minYear..maxYear is replaced by the nearest bound; e.g. a year of 2150
        // becomes 2100-12-31 and 1850 becomes 1901-01-01.
        if (year > maxYear) {
            picker.w0(maxYear, 12, 31);
        } else if (year < minYear) {
            picker.w0(minYear, 1, 1);
        } else {
            picker.w0(year, month, day);//默认选中日期
        }
        picker.B(false);
        picker.q0(false);
        picker.s0(new a.h() {
            @Override
            public void b(String year, String month, String day) {
                // Picker strings carry a 1-based month, but selectDate expects Calendar's
                // 0-based month. So "2024", "3", "15" becomes (2024, 2, 15).
                selectDate(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            }
        });
        // Each callback rebuilds the dash-joined date string with the changed item in a different
        // slot: a fills the middle, b the first and c the last.
        picker.t0(new a.g_2() {
            @Override
            public void a(int index, String item) {
                picker.v(picker.j0() + "-" + item + "-" + picker.f0());
            }

            @Override
            public void b(int index, String item) {
                picker.v(item + "-" + picker.i0() + "-" + picker.f0());
            }

            @Override
            public void c(int index, String item) {
                picker.v(picker.j0() + "-" + picker.i0() + "-" + item);
            }
        });
        picker.k();
        picker.m().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToToday();
                picker.a();
            }
        });

    }

    @Override
    public void onDateSelected(int y, int m, int d) {
        notifyDateSelected(y, m, d);
    }

    /**
     * Sets the stored calendar and pushes today into the schedule layout. The title text is
     * changed only in updateDate, not here.
     */
    private void goToToday() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        calendar.set(year, month, day);
        selectDate(year, month, day);
    }

    @Override
    public void selectDate(int y, int m, int d) {
        scheduleLayout.setSelectedDate(y, m, d);
    }

    @Override
    public void onDateScrolled(int y, int m, int d) {
    }

    /**
     * viewMode is set before the range check, so an out-of-range date still changes the mode but
     * leaves calendar and title untouched. For example, (2024, 2, 15, true) shows "2024.3.15", and
     * with fromCalendar false it shows 2024年3月15日. The today button is hidden only when the date
     * is today.
     */
    public void updateDate(int y, int m, int d, boolean fromCalendar) {
        if (fromCalendar) {
            viewMode = 0;
        } else {
            viewMode = 1;
        }
        if (y > maxYear || y < minYear)
            return;
        calendar.set(y, m, d);

        if (FileUtil.isToday(calendar.getTime())) {
            todayButton.setVisibility(View.GONE);
        } else {
            todayButton.setVisibility(View.VISIBLE);
        }
        String text = y + "." + (m + 1) + "." + d;
        lunarDate = new LunarDate(y, m + 1, d); // 月份要加一
        if (viewMode == 1) {
            text = y + "年" + (m + 1) + "月" + d + "日";
        }
        tvTitleDate.setText(text);
        tvTitleLunar.setText(lunarDate.getLunarText());
    }


    @Override
    protected void initView() {
        // The schedule layout must be found first, because initPager reads the tabs, pager and
        // reload views from it.
        scheduleLayout = findView(R.id.slSchedule);
        scheduleLayout.setOnCalendarClickListener(this);

        initPager();

        tvTitleDate = findView(R.id.tvTitleDate);
        tvTitleLunar = findView(R.id.tvTitleDateN);
        llTitleDate = findView(R.id.llTitleDate);


        // The title area and the today button both lead to goToToday.
        llTitleToday = findView(R.id.llTitleToday);
        llTitleToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToToday();
            }
        });
        todayButton = findView(R.id.btTitleToday);
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToToday();
            }
        });


        tvTitleLunar.setVisibility(View.VISIBLE);
        llTitleToday.setVisibility(View.VISIBLE);


        // Opens the picker on the date held in calendar, which starts as the current time and then
        // follows updateDate and goToToday.
        llTitleDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(calendar.getTime());
            }
        });
    }


    /**
     * Casts whichever page is primary; every page the adapter builds is a CategoryFragment.
     */
    private CategoryFragment getCategoryFragment() {
        return (CategoryFragment) pagerAdapter.getPrimaryFragment();
    }

    private void initPager() {
        tabLayout = scheduleLayout.getTabLayout();
        viewPager = scheduleLayout.getViewPager();

        llLoadAgain = scheduleLayout.getLoadAgainLayout();
        llContent = scheduleLayout.getContentLayout();
        btnLoadAgain = scheduleLayout.getLoadAgainButton();

        NewsCategories categories = new NewsCategories();
        pagerAdapter = new CategoryPagerAdapter(
                getChildFragmentManager(),
                categories.getCategories()
        );
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // 检查网络是否可用
        boolean isNetWorkAvailable = FileUtil.isNetworkAvailable(activity);
        // Connectivity is checked only once, when the view is built, and the reload listener is
        // attached only when that first check fails.
        if (isNetWorkAvailable) {
            llLoadAgain.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        } else {
            llLoadAgain.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
            // 点击重新加载
            btnLoadAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a retry with a network, only the page currently shown is asked to load
                    // its data.
                    if (FileUtil.isNetworkAvailable(activity)) {
                        llLoadAgain.setVisibility(View.GONE);
                        llContent.setVisibility(View.VISIBLE);
                        getCategoryFragment().requestData();
                    } else {
                        llLoadAgain.setVisibility(View.VISIBLE);
                        llContent.setVisibility(View.GONE);

                    }
                }
            });
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);

    }


    @Override
    protected void onActivityReady() {
        super.onActivityReady();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getCalendar();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so that the start and
        // end pair up.
        MobclickAgent.onPageEnd("FirstFragment"); //手动统计页面结束
    }

    @Override
    public void onResume() {
        // super.onResume also runs onFragmentResume, and the full-screen ad helper is called on
        // every resume.
        super.onResume();
        AdHelper.showFullScreenAd(getActivity());

        MobclickAgent.onPageStart("FirstFragment"); //统计页面，"FirstFragment"为页面名称
    }

    /**
     * Creates one CategoryFragment per category in its constructor, keeps them for the adapter's
     * lifetime, and tracks which one is primary.
     */
    class CategoryPagerAdapter extends FragmentPagerAdapter {

        private List<List<String>> categories;
        private List<Fragment> fragments = new ArrayList<>();
        private Fragment primaryFragment;

        public CategoryPagerAdapter(FragmentManager fm, List<List<String>> categories) {
            super(fm);
            this.categories = categories;
            for (List<String> category : categories) {
                final CategoryFragment fragment = new CategoryFragment();
                fragment.withArguments(category);
                fragments.add(fragment);
            }
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each category is a list of strings, and its element at index 1 is the tab title.
            return categories.get(position).get(1);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the page the pager is currently showing, so the reload button can reach it.
            primaryFragment = (Fragment) object;
        }

        /**
         * Before setPrimaryItem has first run, falls back to the first page.
         */
        Fragment getPrimaryFragment() {
            if (primaryFragment == null) {
                primaryFragment = getItem(0);
            }
            return primaryFragment;
        }
    }
}
