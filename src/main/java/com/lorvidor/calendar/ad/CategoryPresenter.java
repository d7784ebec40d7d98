/*
 * Loads pages of news items for one category type from NewsRepository into a CategoryFragment.
 * Each request passes the cursor field; onRowKey stores the key for the next page and onFailure
 * sets it back to null. refresh and loadFirstPage clear the cursor first, and loadMore continues
 * from whatever cursor is stored. loadFirstPage also uses state to ignore calls while its own
 * request is running. The constructor requires a CategoryFragment with a non-empty category type.
 */
package com.lorvidor.calendar.ad;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.List;

public class CategoryPresenter {
    /**
     * 1 means idle and 2 means a first-page load is running; only loadFirstPage uses it, and it
     * returns to 1 only in onSuccess or onError.
     */
    private int state = 1;
    private CategoryFragment fragment;
    private String cursor = null;
    private String type;

    /**
     * 构造函数
     *
     * @param fragment CategoryFragment
     */
    public CategoryPresenter(Fragment fragment) {
        if (fragment instanceof CategoryFragment) {
            this.fragment = (CategoryFragment) fragment;
        } else {
            throw new UnsupportedOperationException("绑定错误的Fragment");
        }
        this.type = this.fragment.getCategoryType();
        if (TextUtils.isEmpty(this.type)) {
            throw new UnsupportedOperationException("CategoryFragment 必须实现ICategoryType接口，指定返回某一type类型");
        }
    }

    public void refresh() {
        cursor = null;
        // Starts over from a null cursor; results replace the fragment's list and errors show the
        // load error view.
        NewsRepository.getInstance().fetchNews(type, cursor, new NewsCallback<List<CategoryItem>>() {
            @Override
            public void onFailure(String error) {
                cursor = null;
            }

            @Override
            public void onRowKey(String key) {
                cursor = key;
            }

            @Override
            public void onSuccess(List<CategoryItem> data) {
                fragment.replaceCategories(data);
            }

            @Override
            public void onError(String error) {
                fragment.showLoadError();
            }
        });
    }

    public void loadMore() {
        // Sends whatever cursor the previous response stored, or null after a failure; errors only
        // reset the fragment's load state, keeping the items already shown.
        NewsRepository.getInstance().fetchNews(type, cursor, new NewsCallback<List<CategoryItem>>() {
            @Override
            public void onFailure(String error) {
                cursor = null;
            }

            @Override
            public void onRowKey(String key) {
                cursor = key;
            }

            @Override
            public void onSuccess(List<CategoryItem> data) {
                fragment.appendCategories(data);
            }

            @Override
            public void onError(String error) {
                fragment.resetLoadState();
            }
        });
    }

    public void loadFirstPage() {
        if (state == 2) return;

        state = 2;
        cursor = null;
        NewsRepository.getInstance().fetchNews(type, cursor, new NewsCallback<List<CategoryItem>>() {
            @Override
            public void onFailure(String error) {
                cursor = null;
            }

            @Override
            public void onRowKey(String key) {
                cursor = key;
            }

            @Override
            public void onSuccess(List<CategoryItem> data) {
                state = 1;
                // A null or empty first page is shown as a load error rather than as an empty
                // list.
                if (data != null && data.size() > 0) {
                    fragment.setCategories(data);
                } else {
                    fragment.showLoadError();
                }
            }

            @Override
            public void onError(String error) {
                state = 1;
                fragment.showLoadError();
            }
        });
    }
}
