/*
 * Runs a main-screen tab that pairs a weather pager, with one page per saved city, and a tabbed
 * pager of news category pages. initView binds the views, wires the click handlers and both
 * pagers, then calls setupViewPager, which fills the news tabs and shows either the content or a
 * retry layout depending on network availability. Each time the fragment resumes inside
 * MainActivity, refreshCityList reads the cities from the database, and updateCityList keeps the
 * selected page, title and dot indicator in step. When no cities exist, it opens either the city
 * query screen or a permission screen. onActivityResult clears refreshNext so that the refresh
 * triggered on return from that screen is skipped.
 */
package com.lorvidor.calendar.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.enneahedron.calendar.R;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.MainActivity;
import com.lorvidor.calendar.ManagerCityActivity;
import com.lorvidor.calendar.QueryCityActivity;
import com.lorvidor.calendar.ad.CategoryFragment;
import com.lorvidor.calendar.ad.NewsCategories;
import com.lorvidor.calendar.data.City;
import com.lorvidor.calendar.data.CityDbHelper;
import com.lorvidor.calendar.ui.XCircleIndicator;
import com.lorvidor.calendar.util.Permissions;
import com.lorvidor.calendar.util.WeatherPagerAdapter;
import com.lorvidor.calendar.util.FileUtil;
import com.lorvidor.calendar.util.NetworkUtil;
import com.lorvidor.calendar.util.CityDbUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ThirdFragment extends BaseFragment {

    /**
     * Cities currently shown, in page order. It stays null until the first updateCityList, and
     * onPageSelected looks names up in it by page index.
     */
    private List<City> cityList;
    private WeatherPagerAdapter weatherAdapter;
    private ViewPager mainViewPager;
    private LinearLayout loadAgainLayout;
    private LinearLayout contentLayout;
    private XCircleIndicator pageIndicator;
    /**
     * Replaced by a new helper on every loadCities call.
     */
    protected CityDbHelper cityDatabase;
    TextView titleText;
    LinearLayout titleDateLayout;
    /**
     * When false, the next refreshCityList call only sets this back to true and returns without
     * loading.
     */
    public boolean refreshNext = true;

    TextView privacyPolicyView;
    TextView feedbackView;

    /**
     * Creates one CategoryFragment per category up front and keeps them in category order, so page
     * i is always category i.
     */
    public class ViewPagerIndicatorAdapter extends FragmentPagerAdapter {

        private List<List<String>> categories;
        private List<Fragment> fragments = new ArrayList<>();
        private Fragment currentFragment;

        public ViewPagerIndicatorAdapter(FragmentManager fm, List<List<String>> categories) {
            super(fm);
            this.categories = categories;
            for (List<String> category : categories) {
                CategoryFragment categoryFragment = new CategoryFragment();
                categoryFragment.withArguments(category);
                fragments.add(categoryFragment);
            }
        }

        /**
         * Returns the fragment the pager last reported as primary, or page 0 before any report
         * arrives, so a retry works even before the pager settles.
         */
        Fragment getPrimaryFragment() {
            if (currentFragment == null) {
                currentFragment = getItem(0);
            }
            return currentFragment;
        }

        @Override
        public int getCount() {
            return (fragments != null) ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each category list needs at least two entries, because the tab title is read from
            // index 1.
            return categories.get(position).get(1);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Remembers the visible page so that the retry button reloads the category the user is
            // looking at.
            currentFragment = (Fragment) object;
        }
    }


    /**
     * The cast holds because the adapter's constructor only ever adds CategoryFragment instances.
     */
    private CategoryFragment currentCategoryFragment() {
        return (CategoryFragment) indicatorAdapter.getPrimaryFragment();
    }

    private ViewPagerIndicatorAdapter indicatorAdapter;
    private ViewPager contentViewPager;
    private TabLayout tabLayout;
    private TextView loadAgainButton;

    /**
     * Must run after initView has bound contentViewPager, tabLayout and the load-again views.
     * Network availability is checked once here, and the retry listener is attached only when the
     * device is offline at setup.
     */
    private void setupViewPager() {
        indicatorAdapter = new ViewPagerIndicatorAdapter(getChildFragmentManager(), new NewsCategories().getCategories());
        contentViewPager.setAdapter(indicatorAdapter);
        tabLayout.setupWithViewPager(contentViewPager);
        tabLayout.setTabsFromPagerAdapter(indicatorAdapter);
        if (FileUtil.isNetworkAvailable(activity)) {
            loadAgainLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            loadAgainLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FileUtil.isNetworkAvailable(activity)) {
                        loadAgainLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        // Only the visible category requests its data again. Other tabs are left
                        // as they are.
                        currentCategoryFragment().requestData();
                    } else {
                        loadAgainLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    /**
     * Picks the city page to show after the list changes. For example, with old [A,B] showing B:
     * new [A,B,C] is larger, so the last index 2 is chosen; new [B,A] finds B at 0; new [A,C]
     * lacks B, so 0 is chosen. Nothing happens unless the host is MainActivity.
     */
    public void updateCityList(List<City> cities) {
        if (activity instanceof MainActivity) {
            int currentCityIndex = mainViewPager.getCurrentItem();
            if (cityList != null && cityList.size() != 0) {
                String currentCityName = cityList.get(currentCityIndex).getName();
                if (cityList.size() < cities.size()) {
                    // A larger list is assumed to mean a city was appended, so the new last page
                    // is selected.
                    currentCityIndex = cities.size() - 1;
                } else {
                    boolean containsCurrentCity = false;
                    for (int i = 0; i < cities.size(); i++) {
                        if (currentCityName.equals(cities.get(i).getName())) {
                            currentCityIndex = i;
                            containsCurrentCity = true;
                            break;
                        }
                    }
                    if (!containsCurrentCity) currentCityIndex = 0;
                }
            } else {
                currentCityIndex = 0;
            }
            this.cityList = cities;
            weatherAdapter.setCities(cities);
            weatherAdapter.setCurrentPosition(currentCityIndex);
            mainViewPager.setCurrentItem(currentCityIndex);
            // Keeps every city page alive off-screen. With a single city this passes 0, which
            // ViewPager raises to its minimum of 1.
            mainViewPager.setOffscreenPageLimit(weatherAdapter.getCount() - 1);
            pageIndicator.initIndicator(weatherAdapter.getCount(), currentCityIndex);
            // The dot indicator only appears when there is more than one city to swipe between.
            if(cityList.size()>1){
                pageIndicator.setVisibility(View.VISIBLE);
            }else{
                pageIndicator.setVisibility(View.GONE);
            }
            if(cityList.isEmpty()){
                setTitleText("--");
            }else {
                // The adapter's position was just set to currentCityIndex, so the title matches
                // the page selected above.
                setTitleText(cityList.get(weatherAdapter.getCurrentPosition()).getName());
            }
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected void initView() {
        // Every view must be bound here before setupViewPager runs at the end of this method,
        // because it uses these fields.
        mainViewPager = findView(R.id.main_viewpager);
        tabLayout = findView(R.id.tabs);
        contentViewPager = findView(R.id.viewpager);
        loadAgainLayout = findView(R.id.ll_load_again);
        contentLayout = findView(R.id.ll_content);
        loadAgainButton = findView(R.id.btn_load_again);
        titleText = findView(R.id.tvTitleDate);
        titleDateLayout = findView(R.id.llTitleDate);

        privacyPolicyView = findView(R.id.yxzc_tv);
        feedbackView = findView(R.id.yjfk_tv);
        // The feedback entry is always hidden, although its click handler below is still attached.
        feedbackView.setVisibility(View.GONE);
        // A static flag in FileUtil decides whether the privacy entry is shown.
        if(FileUtil.hidePrivacyEntry){
            privacyPolicyView.setVisibility(View.GONE);
        }else{
            privacyPolicyView.setVisibility(View.VISIBLE);
        }
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View layout = inflater.inflate(R.layout.suggest_dialog, null, false);
                final Dialog dialog=new Dialog(getActivity());
                TextView sureTv=layout.findViewById(R.id.sure_tv);
                sureTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), "感谢您提出宝贵的意见", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                Window dialogWindow = dialog.getWindow();
                dialog.setContentView(layout);
                dialog.setCancelable(true);
                dialogWindow.setGravity(Gravity.CENTER);
                dialog.show();

            }
        });
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View layout = inflater.inflate(R.layout.alert, null);
                // Because the dialog is not cancelable, only the button wired below closes it.
                Dialog dialog=new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
                        .setCancelable(false)
                        .setView(layout).show();
                TextView title = layout.findViewById(R.id.tv_title);
                title.setText("用户协议和隐私政策");
                final TextView content = layout.findViewById(R.id.tv_content);
                content.setText(R.string.calendar_content_privacy_protocol);
                // Makes the links embedded in the policy text respond to taps.
                content.setMovementMethod(LinkMovementMethod.getInstance());
                TextView quit = layout.findViewById(R.id.tv_quit);
                TextView ok = layout.findViewById(R.id.tv_cancle);
                quit.setVisibility(View.GONE);
                ok.setText("好的");
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        pageIndicator = findView(R.id.indicator);

        // Weather pages are managed by the activity's fragment manager, while the news pages use
        // the child fragment manager.
        weatherAdapter = new WeatherPagerAdapter(activity.getSupportFragmentManager());
        mainViewPager.setAdapter(weatherAdapter);

        mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // This relies on cityList lining up with the adapter's pages, which updateCityList
                // guarantees by setting both from the same list.
                setTitleText(cityList.get(i).getName());
                pageIndicator.setCurrentPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // At this point the adapter may hold no cities yet. updateCityList later rebuilds the
        // indicator with the real count.
        pageIndicator.initIndicator(weatherAdapter.getCount(), 0);
        pageIndicator.setCurrentPage(0);
        titleDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("1213124","1");
                // Per the toast shown, a network type of 0 is treated as no connection, and the
                // city manager is not opened.
                if(NetworkUtil.getNetworkType(getActivity())==0){
                    Toast.makeText(getActivity(), "您的网络不给力哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("1213124","2");
                Intent intent = new Intent(getActivity(), ManagerCityActivity.class);
                startActivity(intent);
            }
        });
        setupViewPager();
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_third, viewGroup, false);
    }

    @Override
    protected void onActivityReady() {
        super.onActivityReady();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Refreshes the city list only when hosted by MainActivity, matching the guard inside
        // updateCityList.
        if (activity instanceof MainActivity) {
            refreshCityList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the permission screen started in refreshCityList. The next
        // resume-triggered refresh is skipped, and a non-OK result stores ok2 so that later
        // empty-list refreshes go straight to the city query screen.
        if (requestCode == 0) {
            refreshNext = false;
            if (resultCode != Activity.RESULT_OK) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("showalert", Context.MODE_PRIVATE).edit();
                editor.putBoolean("ok2", true);
                editor.commit();
                Toast.makeText(getActivity(), "自动定位当前所处位置需要此设备的位置信息权限！如不想授予权限请手动选择城市!", Toast.LENGTH_LONG).show();
            }
            // Whatever the result, the user is sent on to choose a city manually.
            Intent intent = new Intent(getActivity(), QueryCityActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Page-end analytics here pair with the page-start call in onResume.
        MobclickAgent.onPageEnd("ThirdFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ThirdFragment");
    }

    /**
     * Cities come back sorted by orderIndex ascending, and that order becomes the weather page
     * order.
     */
    protected List<City> loadCities() {
        cityDatabase = new CityDbHelper(getActivity());
        return CityDbUtil.readCitiesWithWeather(cityDatabase.queryCities(null, null, null, "orderIndex ASC"));
    }


    public void refreshCityList() {
        // One refresh is skipped after returning from the permission request
        if (!refreshNext) {
            refreshNext = true;
            return;
        }
        // The database list replaces the pager contents, and cityList then holds that same list
        // for the empty check below.
        updateCityList(loadCities());
        System.err.println(cityList.toString());
        // An empty list means no city is saved yet, so the user is routed to choose or locate one.
        if (cityList.isEmpty()) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("showalert", Context.MODE_PRIVATE);
            boolean ok2 = sharedPreferences.getBoolean("ok2", false);
            // ok2 is set after a non-OK return from the permission screen, and from then on that
            // screen is bypassed.
            if (ok2) {
                Toast.makeText(getActivity(), "自动定位当前所处位置需要此设备的位置信息权限！如不想授予权限请手动选择城市!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), QueryCityActivity.class);
                startActivity(intent);
            } else {
                Intent permissions = new Intent(getActivity(), Permissions.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("APP_PERMISSIONS", Permissions.REQUIRED_PERMISSIONS);
                permissions.putExtras(bundle);
                // The result is delivered to onActivityResult with request code 0.
                startActivityForResult(permissions, 0);
            }

        }
    }

    /**
     * titleText is bound in initView, so this must not be called before that method runs.
     */
    public void setTitleText(String text) {
        titleText.setText(text);
    }

}
