/*
 * Builds a fixed list of 14 categories, each a two-element list holding the type key and then the
 * display title, kept in array order.
 */
package com.lorvidor.calendar.ad;

import java.util.ArrayList;
import java.util.List;

public class NewsCategories {
    private List<List<String>> categories;

    public NewsCategories() {
        buildCategories();
    }

    private void buildCategories() {
        String[] titles = new String[]{ "头条", "社会", "娱乐", "体育", "时尚", "国内", "国际", "汽车", "军事", "科技", "财经", "游戏", "笑话", "健康" };
        String[] types = new String[]{ "toutiao", "shehui", "yule", "tiyu", "shishang", "guonei", "guoji", "qiche", "junshi", "keji", "caijing", "youxi", "xiaohua", "jiankang" };
        categories = new ArrayList<>();

        // Index i pairs types[i] with titles[i], so entry 0 is [toutiao, 头条]; the bound 14 equals
        // the length of both arrays.
        for (int i = 0; i < 14; i++) {
            List<String> category = new ArrayList<>();
            category.add(types[i]);
            category.add(titles[i]);
            categories.add(category);
        }
    }

    /**
     * Returns the stored list itself, so changes made by one caller are seen by later callers.
     */
    public List<List<String>> getCategories() {
        if (categories == null) buildCategories();
        return categories;
    }
}
