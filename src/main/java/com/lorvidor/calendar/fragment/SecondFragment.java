/*
 * Shows one selected day as a Chinese almanac page, with a news tab pager below it. The `calendar`
 * field holds the selected day. The arrow buttons, the today controls, the title date picker and
 * `refreshSelectedDate` all change it and then go through `selectDate`. `selectDate` first
 * rewrites the title bar via `setSelectedDate`, then rebuilds every detail view in
 * `updateDetails`. Those details come from a `LunarDate` and the `FileUtil` lookups, ending with
 * twelve hour cells. The nested adapter builds one `CategoryFragment` per news category, and an
 * offline banner with a retry button hides the pager until the network is back.
 */
package com.lorvidor.calendar.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import c.a.a.a.a;

import com.enneahedron.calendar.R;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.MainActivity;
import com.lorvidor.calendar.ad.CategoryFragment;
import com.lorvidor.calendar.ad.NewsCategories;
import com.lorvidor.calendar.util.FileUtil;
import com.lorvidor.calendar.util.LunarDate;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Views are looked up once in `initView`. Every later date change rewrites their text in place, so
 * a view that a lookup leaves untouched keeps the previous day's value.
 */
public class SecondFragment extends BaseFragment {
    private ImageView prevDayButton, nextDayButton;
    private TextView titleDateText;
    private TextView titleLunarText;
    private LinearLayout titleDateLayout;
    private Button todayButton;
    private LinearLayout todayLayout;
    /**
     * Holds the selected day as year, 0-based month and day fields. The field starts at the
     * current time, and `calendar.set` changes only the date fields after that.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Together with `maxYear`, this bounds day stepping, the picker range and `setSelectedDate`.
     * Stepping past either end wraps to the other end.
     */
    public static int minYear = 1901;
    public static int maxYear = 2100;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected void initView() {
        prevDayButton = findView(R.id.img_pre_date);
        nextDayButton = findView(R.id.img_next_date);
        // The arrows act only when the host activity is a `MainActivity`; otherwise a tap does
        // nothing.
        prevDayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity instanceof MainActivity) {
                    showPreviousDay();
                }
            }
        });
        nextDayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity instanceof MainActivity) {
                    showNextDay();
                }
            }
        });
        titleDateText = findView(R.id.tvTitleDate);
        titleLunarText = findView(R.id.tvTitleDateN);
        titleDateLayout = findView(R.id.llTitleDate);
        todayButton = findView(R.id.btTitleToday);
        todayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToToday();
            }
        });
        todayLayout = findView(R.id.llTitleToday);
        todayLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goToToday();
            }
        });

        this.tv_date = findView(R.id.tv_date);
        this.tv_year = findView(R.id.tv_year);
        this.tx_yi = findView(R.id.tx_yi);
        this.tx_ji = findView(R.id.tx_ji);
        this.tv_dirct_cai = findView(R.id.tv_dirct_cai);
        this.tv_dirct_xi = findView(R.id.tv_dirct_xi);
        this.tv_dirct_fu = findView(R.id.tv_dirct_fu);
        this.tv_dirct_sheng = findView(R.id.tv_dirct_sheng);
        this.tx_wuxing = findView(R.id.tx_wuxing);
        this.tx_chongsha = findView(R.id.tx_chongsha);
        this.tx_zhishen = findView(R.id.tx_zhishen);
        this.tv_year_date = findView(R.id.tv_year_date);
        this.tx_shieshen = findView(R.id.tx_shieshen);
        this.tx_pengzu = findView(R.id.tx_pengzu);

        this.tx_jishen = findView(R.id.tx_jishen);
        this.tx_taishen = findView(R.id.tx_taishen);
        this.tx_xiongshen = findView(R.id.tx_xiongshen);
        this.tx_xingxiu = findView(R.id.tx_xingxiu);

        cell0 = findView(R.id.layout0);
        cell1 = findView(R.id.layout1);
        cell2 = findView(R.id.layout2);
        cell3 = findView(R.id.layout3);
        cell4 = findView(R.id.layout4);
        cell5 = findView(R.id.layout5);
        cell6 = findView(R.id.layout6);
        cell7 = findView(R.id.layout7);
        cell8 = findView(R.id.layout8);
        cell9 = findView(R.id.layout9);
        cell10 = findView(R.id.layout10);
        cell11 = findView(R.id.layout11);

        tabLayout = findView(R.id.tabs);
        viewPager = findView(R.id.viewpager);
        llLoadAgain = findView(R.id.ll_load_again);
        llContent = findView(R.id.ll_content);
        btnLoadAgain = findView(R.id.btn_load_again);
        // Only the solar title is shown. `setSelectedDate` still fills the lunar title view even
        // though it stays hidden.
        titleLunarText.setVisibility(View.GONE);
        todayLayout.setVisibility(View.VISIBLE);
        // Tapping the title opens the picker on the currently selected day, not on the real today.
        titleDateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(calendar.getTime());
            }
        });

        // Run last because `setupViewPager` uses `tabLayout`, `viewPager` and the banner views
        // found above.
        setupViewPager();
    }


    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container) {
        return inflater.inflate(R.layout.fragment_second, container, false);
    }


    @Override
    protected void onActivityReady() {
        super.onActivityReady();
        // The `calendar` returned is the field itself after `selectDate` has rendered it, so
        // `updateDetails` runs a second time for the same day.
        if (activity instanceof MainActivity) {
            updateDetails(refreshSelectedDate());
        }
    }



    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }


    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("SecondFragment"); //统计页面
    }

    /**
     * Pairs with `onPause`, so each period the page is in the foreground is reported as one page
     * visit under the same name.
     */
    @Override
    public void onResume() {


        super.onResume();
        MobclickAgent.onPageStart("SecondFragment"); //统计页面

    }

    @Override
    public void selectDate(int year, int month, int day) {
        onDateSelected(year, month, day);
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, day);
        updateDetails(date);
    }

    private void onDateSelected(int year, int month, int day) {
        // With any other host, both the title and the `calendar` field are left unchanged.
        if(activity instanceof MainActivity) {
            setSelectedDate(year, month, day, false);
        }
    }
    /**
     * Kept for the title line only; `updateDetails` builds its own `LunarDate` from the `Calendar`
     * it is given.
     */
    private LunarDate lunarDate;
    private int displayMode;

    /**
     * fromCalendar true shows the title with dots, such as "year.3.5" for month index 2; false shows
     * the 年/月/日 form. The month is 0-based here and is shifted up by one for display and for
     * LunarDate.
     */
    public void setSelectedDate(int year, int month, int day, boolean fromCalendar) {
        // The mode is stored even when the year check below returns early.
        if (fromCalendar)
            displayMode = 0;
        else
            displayMode = 1;
        // An out-of-range year leaves the field, the today button and the title as they were,
        // although `selectDate` still rebuilds the details for that date.
        if (year > maxYear || year < minYear) {
            return;
        }
        calendar.set(year, month, day);
        // The today button is hidden while the selected day is already today, because tapping it
        // would change nothing.
        if (FileUtil.isToday(calendar.getTime())) {
            todayButton.setVisibility(View.GONE);
        } else {
            todayButton.setVisibility(View.VISIBLE);
        }
        String text = year + "." + (month + 1) + "." + day;
        lunarDate = new LunarDate(year, month + 1, day);
        if (displayMode == 1) {
            text = year + "年" + (month + 1) + "月" + day + "日";
        }
        titleDateText.setText(text);
        titleLunarText.setText(lunarDate.getLunarTitle());
    }

    /**
     * Re-renders the day already in the field, for example after the field was moved by `add` in
     * the stepping methods.
     */
    public Calendar refreshSelectedDate() {
        selectDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    private void goToToday() {
        Calendar date = Calendar.getInstance();
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        // The field is set here as well as in `selectDate`, because `onDateSelected` updates it
        // only for a `MainActivity` host.
        calendar.set(year, month, day);
        selectDate(year, month, day);
    }

    public void showPreviousDay() {
        // `add` rolls across month and year ends. For example, stepping back from the first day of
        // 1901 gives the last day of 1900, which the check below replaces with the last day of
        // 2100.
        calendar.add(Calendar.DATE, -1);
        int year = calendar.get(Calendar.YEAR);
        if (year > maxYear) {
            calendar.set(minYear, 0, 1);

        } else if (year < minYear) {
            calendar.set(maxYear, 11, 31);
        }
        System.err.println(calendar.toString());
        refreshSelectedDate();
    }

    public void showNextDay() {
        // Stepping forward from the last day of 2100 gives the first day of 2101, which wraps to
        // the first day of 1901.
        calendar.add(Calendar.DATE, 1);
        int year = calendar.get(Calendar.YEAR);
        if (year > maxYear) {
            calendar.set(minYear, 0, 1);

        } else if (year < minYear) {
            calendar.set(maxYear, 11, 31);
        }
        System.err.println(calendar.toString());
        refreshSelectedDate();
    }

    private void showDatePicker(Date date) {
        int colorPrimary = getResources().getColor(R.color.colorPrimary);
        final a picker = new a(getActivity());
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String formatDate = sdf.format(date);
        // The initial value is the selected day in yyyy-MM-dd form, the same dash-joined layout
        // the wheel callbacks rebuild below.
        picker.v(formatDate);
        Calendar instance = Calendar.getInstance();
        // 得到当前选中日期的calendar实例
        instance.setTime(date);
        int year = instance.get(Calendar.YEAR);
        // The month is shifted to 1-based, matching the 12 and 1 used for the range ends below.
        // For example, `Calendar` month index 2 becomes 3.
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);

        picker.f(true);
        picker.F(true);
        picker.y(c.a.a.c.a.c(getActivity(), 10));
        picker.t(Color.parseColor("#BBBBBB"));
        picker.s("回到今天");

        picker.u(colorPrimary);
        picker.w(colorPrimary);
        picker.x(colorPrimary);
        picker.D(colorPrimary);
        picker.E(colorPrimary);
        picker.C(colorPrimary);

        picker.u0(maxYear, 12, 31);
        picker.v0(minYear, 1, 1);

        // Keeps the initial position inside the range set just above. A year past either end is
        // clamped to that end's day.
        if (year > maxYear) {
            picker.w0(maxYear, 12, 31);
        } else if (year < minYear) {
            picker.w0(minYear, 1, 1);
        } else {
            picker.w0(year, month, day);
        }
        picker.B(false);
        picker.q0(false);

        picker.s0(new a.h() {

            @Override
            public void b(String yearText, String monthText, String dayText) {
                int year = Integer.parseInt(yearText);
                int month = Integer.parseInt(monthText) - 1;
                int day = Integer.parseInt(dayText);
                selectDate(year, month, day);
            }
        });

        // Each callback rebuilds the same dash-joined string, replacing the first, second or third
        // part with the changed `item`. The other two parts come from `j0`, `i0` and `f0`.
        picker.t0(new a.g_2() {

            @Override
            public void b(int index, String item) {
                picker.v(item + "-" + picker.i0() + "-"
                        + picker.f0());
            }

            @Override
            public void a(int index, String item) {
                picker.v(picker.j0() + "-"
                        + item + "-" + picker.f0());
            }

            @Override
            public void c(int index, String item) {
                picker.v(picker.j0() + "-" + picker.i0()
                        + "-" + item);
            }
        });

        picker.k();
        picker.m().setOnClickListener(new View.OnClickListener() {

            // Jumps to the real today through `goToToday` and then calls `a` on the picker,
            // whatever date the wheels show.
            @Override
            public void onClick(View v) {
                goToToday();
                picker.a();
            }
        });
    }

    private void updateDetails(Calendar calendar) {
        // This `calendar` parameter shadows the field. Callers pass either the field or a fresh
        // instance built in `selectDate`.
        LunarDate lunarDate = new LunarDate(calendar);
        String date = lunarDate.getLunarDateText();
        // Keeps only the tail of the lunar text: five characters when it contains the leap marker
        // 闰, four otherwise, so the leap marker stays visible.
        if (date.contains("闰"))
            date = date.substring(date.length() - 5);
        else
            date = date.substring(date.length() - 4);
        String typefaceUrl = "fonts/kt.ttf";// 设置字体样式
        // The font is loaded from assets again on every date change.
        Typeface kt = Typeface.createFromAsset(getActivity().getAssets(), typefaceUrl);
        tv_date.setTypeface(kt);
        tv_date.setText(date);
        // The red span runs from index 3 to the end of the text, so with a two-character week name
        // and a space it starts at "第".
        SpannableString weekText = new SpannableString(
                LunarDate.weekNames[calendar.get(Calendar.DAY_OF_WEEK)] + " "
                        + "第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周");

        weekText.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#FF0000")), 3,
                weekText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_year_date.setText(weekText);

        tv_year.setText(lunarDate.getYearText());
        Map<String, String> jiYi = FileUtil.getYiJi(lunarDate);
        // When `getYiJi` returns null, both views keep the previous day's text; a missing or empty
        // entry shows 无 instead.
        if (jiYi != null) {
            String yi = jiYi.get("yi");
            String ji = jiYi.get("ji");
            if (yi != null && yi.length() > 0) {
                tx_yi.setText(yi);
            } else {
                tx_yi.setText("无");
            }
            if (ji != null && ji.length() > 0) {
                tx_ji.setText(ji);
            } else {
                tx_ji.setText("无");
            }
        }
        String dirStr = FileUtil.getDirections(lunarDate);
        // Entries are separated by "&", and each holds a label and a value separated by "—". A
        // part like "财神—X" sets the 财神 direction view to "X". The label text picks the view, and a
        // part with no dash would fail at index 1.
        String[] split = dirStr.split("&");
        for (int i = 0; i < split.length; i++) {
            String str = split[i];
            String[] split2 = str.split("—");
            String names = split2[1];
            if (str.contains("财神")) {
                tv_dirct_cai.setText(names);
            } else if (str.contains("喜神")) {
                tv_dirct_xi.setText(names);
            } else if (str.contains("福神")) {
                tv_dirct_fu.setText(names);
            } else if (str.contains("生门")) {
                tv_dirct_sheng.setText(names);
            }
        }
        String wxStr = FileUtil.getWuXing(lunarDate);
        tx_wuxing.setText(wxStr);

        String chongsha = FileUtil.getChongSha(lunarDate);
        tx_chongsha.setText(chongsha);
        String zhishen = FileUtil.getZhiShen(lunarDate);
        tx_zhishen.setText(zhishen);
        String shieShen = FileUtil.getShiErShen(lunarDate);
        tx_shieshen.setText(shieShen);

        String pengzuValue = FileUtil.getPengZu(lunarDate)
                .replaceAll("\n", "");// 彭祖百忌
        tx_pengzu.setText(pengzuValue);
        Map<String, String> jiXiong = FileUtil.getJiXiongShen(lunarDate);
        if (jiXiong != null) {
            String jishen = jiXiong.get("js");
            String xiongshen = jiXiong.get("xs");
            if (jishen != null && jishen.length() > 0) {
                tx_jishen.setText(jishen);
                // A tap shows the full text in a long toast. The empty branch clears the listener
                // so a tap cannot show the previous day's text.
                tx_jishen.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(activity, jishen, Toast.LENGTH_LONG)
                                .show();
                    }
                });
            } else {
                tx_jishen.setText("无");
                tx_jishen.setOnClickListener(null);
            }
            if (xiongshen != null && xiongshen.length() > 0) {
                tx_xiongshen.setText(xiongshen);
                tx_xiongshen.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(activity, xiongshen, Toast.LENGTH_LONG)
                                .show();
                    }
                });
            } else {
                tx_xiongshen.setText("无");
                tx_xiongshen.setOnClickListener(null);
            }

        }
        String taishenString = FileUtil.getTaiShen(lunarDate);
        tx_taishen.setText(taishenString);
        String xxString = FileUtil.getXingXiu(lunarDate);
        tx_xingxiu.setText(xxString);
        // The twelve cells are bound in index order; each one reads its own entry from the per-day
        // luck array.
        bindHourCell(0, cell0, lunarDate);
        bindHourCell(1, cell1, lunarDate);
        bindHourCell(2, cell2, lunarDate);
        bindHourCell(3, cell3, lunarDate);
        bindHourCell(4, cell4, lunarDate);
        bindHourCell(5, cell5, lunarDate);
        bindHourCell(6, cell6, lunarDate);
        bindHourCell(7, cell7, lunarDate);
        bindHourCell(8, cell8, lunarDate);
        bindHourCell(9, cell9, lunarDate);
        bindHourCell(10, cell10, lunarDate);
        bindHourCell(11, cell11, lunarDate);
    }

    /**
     * Fills one of the twelve hour cells; the current hour of today is highlighted in red.
     */
    public void bindHourCell(int index, View group, LunarDate lunarDate) {
        TextView topText = group.findViewById(R.id.tv_top);
        TextView bottomText = group.findViewById(R.id.tv_bottom);
        // Names are read at `index + 1`, so cell 0 shows `hourNames[1]`.
        topText.setText(LunarDate.hourNames[index + 1]);
        // An entry equal to 1 shows 吉, and any other value shows 凶. The luck array is fetched
        // again for each of the twelve cells.
        bottomText.setText(FileUtil.getHourLuck(lunarDate)[index] == 1 ? "吉" : "凶");
        // Red marks a cell only when it is the current hour and the shown day is today. All other
        // cells are reset to dark gray, so a highlight does not carry over after a date change.
        if (FileUtil.getCurrentHourIndex() == index && FileUtil.isToday(lunarDate.getTime())) {//设置颜色
            bottomText.setTextColor(Color.RED);
            topText.setTextColor(Color.RED);
            group.findViewById(R.id.line).setBackgroundColor(Color.RED);
        } else {
            bottomText.setTextColor(Color.DKGRAY);
            topText.setTextColor(Color.DKGRAY);
            group.findViewById(R.id.line).setBackgroundColor(Color.DKGRAY);
        }
    }

    private View cell0;
    private View cell1;
    private View cell2;
    private View cell3;
    private View cell4;
    private View cell5;
    private View cell6;
    private View cell7;
    private View cell8;
    private View cell9;
    private View cell10;
    private View cell11;
    private TextView tv_date;
    private TextView tv_year;
    private TextView tv_year_date;
    private TextView tx_yi;
    private TextView tx_ji;
    private TextView tv_dirct_cai;
    private TextView tv_dirct_xi;
    private TextView tv_dirct_fu;
    private TextView tv_dirct_sheng;
    private TextView tx_wuxing;
    private TextView tx_chongsha;
    private TextView tx_zhishen;
    private TextView tx_shieshen;
    private TextView tx_pengzu;
    private TextView tx_jishen;
    private TextView tx_taishen;
    private TextView tx_xiongshen;
    private TextView tx_xingxiu;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout llLoadAgain;
    private LinearLayout llContent;
    private TextView btnLoadAgain;
    private ViewPagerIndicatorAdapter adapter;

    private void setupViewPager() {
        // Each inner list from `NewsCategories` becomes one tab. Its element at index 1 is used as
        // the tab title.
        adapter = new ViewPagerIndicatorAdapter(getChildFragmentManager(), new NewsCategories().getCategories());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // The network is checked once, at setup. The retry listener is attached only when that
        // check finds no connection.
        if (FileUtil.isNetworkAvailable(activity)) {
            llLoadAgain.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        } else {
            llLoadAgain.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
            btnLoadAgain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // On success, the banner is swapped for the content and the current tab's
                    // fragment is asked to load its data again. Otherwise the banner stays up.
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

    private CategoryFragment getCategoryFragment() {
        // Returns the tab the pager last made primary, or the first tab before any has been made
        // primary.
        return (CategoryFragment) adapter.getPrimaryFragment();
    }

    /*
     * Class to handle adding categories to the ViewPager
     */

    public class ViewPagerIndicatorAdapter extends FragmentPagerAdapter {

        /**
         * Each inner list is one category and is passed whole to its fragment. `getPageTitle`
         * reads index 1 of it.
         */
        private List<List<String>> categories;
        private List<Fragment> fragments = new ArrayList<>();
        private Fragment primaryFragment;

        public ViewPagerIndicatorAdapter(FragmentManager fragmentManager, List<List<String>> categories) {
            super(fragmentManager);
            this.categories = categories;
            // Fragments are built up front, one per category in list order, so `getItem` hands
            // back these same instances rather than new ones.
            for (List<String> category : categories) {
                CategoryFragment fragment = new CategoryFragment();
                fragment.withArguments(category);
                fragments.add(fragment);
            }

        }

        Fragment getPrimaryFragment() {

            if (primaryFragment == null) {
                // Before the pager has called `setPrimaryItem`, falls back to position 0 so the
                // retry button still reaches a fragment.
                primaryFragment = getItem(0);
            }
            return primaryFragment;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return categories.get(position).get(1);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the visible page's fragment so `requestData` from the retry button goes to
            // the tab on screen.
            primaryFragment = (Fragment) object;

        }
    }
}
