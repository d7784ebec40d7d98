/*
 * Pull-to-refresh list of category articles with native ads mixed in by the adapter.
 * CategoryPresenter loads pages and calls back setCategories, replaceCategories, appendCategories
 * or showLoadError; each moves its work to uiHandler's thread and resets loadState, which blocks a
 * new refresh or load-more while one is pending. BaseFragment's hooks start the first load on
 * first show and redisplay the data on each show. The view is inflated once and reused across
 * onCreateView calls.
 */
package com.lorvidor.calendar.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.enneahedron.calendar.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvidor.calendar.util.FileUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 该类用于加载分类文章列表
 */
public class CategoryFragment extends BaseFragment {

    protected View contentView;
    protected View loadingView;
    protected View reloadView;
    private PullToRefreshListView refreshListView;
    private CategoryListAdapter categoryAdapter;
    private CategoryPresenter categoryLoader;
    private List<CategoryItem> categories = new ArrayList<>();
    /**
     * STATE_REQUEST while a presenter request is pending; pull-to-refresh and the last-item
     * listener return early in that state.
     */
    private int loadState = STATE_NORMAL;
    private final static int STATE_NORMAL = 2;
    private final static int STATE_REQUEST = 1;
    private NativeExpressAD gdtAd;
    private List<NativeExpressADView> gdtAdViews;
    private List<TTNativeExpressAd> csjAds;

    private static final int DATA_CHANGED = 0;
    private static final int LOAD_ERROR = 1;
    private static final int APPEND_DATA = 2;
    /**
     * Built without a Looper argument, so it runs on the thread that creates the fragment; the
     * callback methods compare against this looper to decide whether to repost.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_CHANGED: //数据请求完成后
                    reloadView.setVisibility(View.GONE);
                    // The sort relies on CategoryItem ordering; the full list is then handed to
                    // the adapter.
                    Collections.sort(categories);
                    categoryAdapter.setItems(categories);
                    categoryAdapter.notifyDataSetChanged();
                    refreshListView.onRefreshComplete();
                    // The loading overlay stays up 500 ms longer than the list refresh before it
                    // is hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 500);
                    break;
                case APPEND_DATA:
                    Collections.sort(categories);
                    categoryAdapter.appendItems(categories);
                    categoryAdapter.notifyDataSetChanged();
                    break;
                case LOAD_ERROR:
                    // The reload view appears only when the network is unavailable; other errors
                    // just stop the spinner and the refresh.
                    if (!FileUtil.isNetworkAvailable(getActivity())) {
                        reloadView.setVisibility(View.VISIBLE);
                    }
                    loadingView.setVisibility(View.GONE);
                    refreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * getArguments must be set, normally through withArguments, or this call fails; a missing
     * "_type" key gives "".
     */
    public String getCategoryType() {
        return this.getArguments().getString("_type", "");
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (visible) {
            showCategories();
        }
    }

    @Override
    protected void onFirstShow() {
        loadCategories();
    }

    /**
     * The reload button reloads when the network is up and otherwise only shows the reload view.
     * Only one ad network is loaded, chosen by AdConfig.isUseTtAd.
     */
    private void bindViews(View view) {
        loadingView = view.findViewById(R.id.fl_loading);
        reloadView = view.findViewById(R.id.ll_load_again);
        view.findViewById(R.id.btn_load_again).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (FileUtil.isNetworkAvailable(getActivity())) {
                            loadCategories();
                        } else {
                            reloadView.setVisibility(View.VISIBLE);
                        }
                    }
                });

        refreshListView = view.findViewById(R.id.rv_category_content);
        refreshListView.setPadding(0, 0, 0, 0);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setVerticalScrollBarEnabled(false);
        categoryAdapter = new CategoryListAdapter(getActivity(), getActivity());
        refreshListView.setAdapter(categoryAdapter);
        refreshListView.setOnItemClickListener(createItemClickListener());
        refreshListView.setOnRefreshListener(createRefreshListener());
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (loadState == STATE_REQUEST) {
                    return;
                }
                loadState = STATE_REQUEST;
                categoryLoader.loadMore();
            }
        });
        if (AdConfig.isUseTtAd()) {
            loadCsjAds();
        } else {
            loadGdtAds();
        }
    }

    /**
     * With no items yet, this starts a request instead of drawing, so an empty result leads to
     * another request.
     */
    private void showCategories() {
        if (categoryAdapter == null || categories == null || categories.size() == 0) {
            requestData(); //请求数据
            return;
        }
        uiHandler.sendEmptyMessage(DATA_CHANGED);
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the rest are shifted by one to reach the adapter item,
                // so position 3 opens adapter item 2. Items without images do not open a page.
                if (position > 0) {
                    CategoryItem item = (CategoryItem) categoryAdapter.getItem(position - 1);
                    if (item.getImages().size() == 0) { // 如果区域的图片没有就不跳转
                        return;
                    }
                    WebViewActivity.open(getActivity(), item.getUrl(), item.getTitle());
                }
            }
        };
    }

    private PullToRefreshBase.OnRefreshListener createRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh(PullToRefreshBase refreshView) {
                if (loadState == STATE_REQUEST) {
                    return;
                }
                loadState = STATE_REQUEST;
                categoryLoader.loadFirstPage();
            }

        };
    }

    /**
     * Ad width is the screen width in dp: 1080 px at density 3 gives 360, with a height of 300.
     * Ten ads are requested and, once loaded, are given to the adapter; the other callbacks only
     * log.
     */
    private void loadGdtAds() {
        final float scale = getResources().getDisplayMetrics().density;
        ADSize adSize = new ADSize((int) (getResources().getDisplayMetrics().widthPixels / scale), 300); // 广告宽高
        gdtAd = new NativeExpressAD(this.getActivity().getApplicationContext(), adSize, AdConfig.getNativeExpressPosId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.i("cccc", "onADLoaded: " + adList.size());
                gdtAdViews = adList;
                categoryAdapter.setNativeAds(gdtAdViews);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.i("cccc", "onRenderSuccess: " + adView.toString());
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.i("cccc", "onRenderFail: " + adView.toString());
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.i("cccc", "onADExposure: " + adView.toString());
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.i("cccc", "onADClicked: " + adView.toString());
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.i("cccc", "onADClosed: " + adView.toString());
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i(
                        "cccc",
                        String.format("onNoAD, error code: %d, error msg: %s",
                                adError.getErrorCode(),
                                adError.getErrorMsg()));
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.i("cccc", "onADLeftApplication: " + adView.toString());
            }
        });
        gdtAd.loadAD(10);
    }

    /**
     * Three ads are requested at the screen width in dp; a load error is ignored and the list
     * shows without them.
     */
    private void loadCsjAds() {
        final float scale = getResources().getDisplayMetrics().density;

        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(getActivity().getApplicationContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getTtNativeExpressId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize((int) (getResources().getDisplayMetrics().widthPixels / scale), 0)
                .setImageAcceptedSize((int) (getResources().getDisplayMetrics().widthPixels / scale), 300)
                .build();
        adNativeLoader.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                Log.d("CategoryFragment", "" + list.size());
                csjAds = list;
                categoryAdapter.setTtAds(csjAds);
            }
        });
    }

    /**
     * A new presenter replaces any earlier one on every call, unlike requestData, which reuses it.
     */
    public void loadCategories() {
        // 把分类读取出来
        categoryLoader = new CategoryPresenter(this);
        loadState = STATE_REQUEST;
        categoryLoader.refresh();
    }

    public void showLoadError() {
        loadState = STATE_NORMAL;
        uiHandler.sendEmptyMessage(LOAD_ERROR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * contentView is kept across view recreation; it is removed from its old parent first because
     * a view that still has a parent cannot be added to a new one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_category, container, false);
            bindViews(contentView);
            loadingView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    /**
     * Each loaded ad object of either network is destroyed here, not in onDestroyView, because the
     * cached view outlives view destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gdtAdViews != null) {
            for (NativeExpressADView adView : gdtAdViews) {
                adView.destroy();
            }
        }
        if (csjAds != null) {
            for (TTNativeExpressAd ad : csjAds) {
                ad.destroy();
            }
        }
    }

    //重置为初始状态
    public void resetLoadState() {
        loadState = STATE_NORMAL;
    }

    /**
     * The given items are copied into the fragment's own list, replacing its contents. Like
     * replaceCategories and appendCategories, it is called on NewsRepository's thread and does its
     * list work on the main thread, where uiHandler sorts the list.
     */
    public void setCategories(List<CategoryItem> categories) {
        // Calls from another thread are reposted to uiHandler's thread and handled there by the
        // same method, so the list is only touched on that thread.
        if (Looper.myLooper() != uiHandler.getLooper()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    setCategories(categories);
                }
            });
            return;
        }
        loadState = STATE_NORMAL;
        if (this.categories == null) {
            this.categories = new ArrayList<CategoryItem>();
        }
        this.categories.clear();
        this.categories.addAll(categories);
        showCategories();
    }

    public void requestData() {
        loadState = STATE_REQUEST;
        if (categoryLoader == null) {
            categoryLoader = new CategoryPresenter(this);
        }
        categoryLoader.refresh();
    }

    /**
     * The list needs at least two entries: index 0 becomes "_type" and index 1 becomes "_name".
     */
    public CategoryFragment withArguments(List<String> attributes) {
        Bundle bundle = new Bundle();
        bundle.putString("_type", attributes.get(0));
        bundle.putString("_name", attributes.get(1));
        this.setArguments(bundle);
        return this;
    }

    public void replaceCategories(List<CategoryItem> repCategories) {
        if (Looper.myLooper() != uiHandler.getLooper()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    replaceCategories(repCategories);
                }
            });
            return;
        }
        loadState = STATE_NORMAL;
        // A null or empty result leaves the current items alone. New items are drawn only while
        // the fragment is counted as shown; otherwise the next onVisibilityChanged shows them.
        if (repCategories != null && repCategories.size() != 0) {

            if (this.categories == null) {
                this.categories = new ArrayList<CategoryItem>();
            }

            this.categories.clear();
            this.categories.addAll(repCategories);
            if (isDataLoaded()) {
                showCategories();
            }
        }
    }

    public void appendCategories(List<CategoryItem> appendCategories) {
        if (Looper.myLooper() != uiHandler.getLooper()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    appendCategories(appendCategories);
                }
            });
            return;
        }
        loadState = STATE_NORMAL;
        // loadState is reset even when nothing is appended, so load-more can trigger again.
        if (appendCategories == null || appendCategories.size() == 0) {
            return;
        }
        if (this.categories == null) {
            this.categories = new ArrayList<CategoryItem>();
        }

        this.categories.addAll(appendCategories);
        uiHandler.sendEmptyMessage(APPEND_DATA);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name carries the category type, so each category tab is tracked as its own
        // page.
        MobclickAgent.onPageEnd("CategoryFragment_" + getCategoryType());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CategoryFragment_" + getCategoryType());
    }
}
