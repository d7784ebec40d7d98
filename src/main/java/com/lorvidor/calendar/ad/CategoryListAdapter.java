/*
 * Supplies rows for an AdapterView, mixing news entries with ad slots. setItems and appendItems
 * drop entries whose url is already present and insert an empty CategoryItem before every sixth
 * entry. getView renders any image-less item as an ad cell, and other items get a one-image or
 * three-image layout. Ad views come from a TTNativeExpressAd pool or a NativeExpressADView pool:
 * AdConfig.isUseTtAd picks the pool and AdConfig.hasAd can hide ads entirely. Each ad cell takes a
 * random view from the chosen pool, moves it into its own container and renders it.
 */
package com.lorvidor.calendar.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.enneahedron.calendar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class CategoryListAdapter extends BaseAdapter {

    private Activity activity;
    private Context context;
    /**
     * Holds real entries and placeholder entries side by side; getView tells them apart only by
     * image count.
     */
    private List<CategoryItem> items = null;
    private List<TTNativeExpressAd> ttAds;      // 广告对象 头条
    private List<NativeExpressADView> nativeAds;// 广告对象 腾讯
    /**
     * Cleared by the cancel button and never set back to true in this class, so each ad row bound
     * afterwards keeps adLayout hidden.
     */
    private boolean adsVisible = true;// 是否展示广告
    private LayoutInflater inflater;
    private String logTag;

    public NativeExpressADView getRandomNativeAd() {
        // Returns null when the pool is unset or empty; otherwise it picks a uniform random index,
        // so the same view can be chosen for several rows.
        if(this.nativeAds ==null){
            return null;
        }
        if (this.nativeAds.size() > 0) {
            Random ra = new Random();
            int index = ra.nextInt(this.nativeAds.size());
            System.err.println(index + "????????????????????????????????????????2");

            return this.nativeAds.get(index);
        }
        return null;
    }


    //获取随机头条ad
    public TTNativeExpressAd getRandomTtAd() {
        // Same selection rule as getRandomNativeAd, applied to the ttAds pool.
        if(this.ttAds ==null){
            return null;
        }
        if (this.ttAds.size() > 0) {
            Random ra = new Random();
            int index = ra.nextInt(this.ttAds.size());
            System.err.println(index + "????????????????????????????????????????2");

            return this.ttAds.get(index);
        }
        return null;
    }

    /**
     * 追加到尾部
     * @param newItems
     */
    public void appendItems( List<CategoryItem> newItems){
        // i counts every incoming entry, duplicates included, so placeholders follow input
        // positions: with 7 new entries they go before entries 0 and 6, and if entry 0 is already
        // present, neither it nor its placeholder is added.
        int i=0;
        for(CategoryItem m : newItems){
            // contains uses CategoryItem.equals, so the check is by url; an incoming entry with a
            // null url matches any placeholder already in the list. Neither this method nor
            // setItems calls notifyDataSetChanged.
            if(!items.contains(m)) {//去重
                if(i % 6 ==0){//广告位
                    items.add(new CategoryItem());
                }
                items.add(m);
            }
            i++;
        }
    }

    /**
     * 插入广告数据
     *
     * @param newItems
     */
    public void setItems(List<CategoryItem> newItems) {
        // The first pass drops later entries with the same url and keeps the first occurrence in
        // its original order.
        List<CategoryItem> tmp =new ArrayList<>();
        for(int i=0; i< newItems.size();i++) {
            CategoryItem m =newItems.get(i);
            if(!tmp.contains(m)){
                tmp.add(m);
            }
        }

        this.items = new ArrayList<>();
        // The second pass puts a placeholder before entries 0, 6, 12 and so on: 13 entries become
        // 16 rows, with placeholders at positions 0, 7 and 14.
        int i=0;
        for(CategoryItem m : tmp){
            if(i % 6 ==0){//广告位
                this.items.add(new CategoryItem());
            }
            this.items.add(m);
            i++;
        }

    }
    /**
     * 插入广告数据
     *
     * @param availableAds
     */
    public void setNativeAds(List<NativeExpressADView> availableAds) {
        // Replaces the pool reference and redraws, so visible ad rows pick a view from the new
        // pool.
        nativeAds = availableAds;
        this.notifyDataSetChanged();
    }

    public void setTtAds(List<TTNativeExpressAd> mTTAdList) {
        this.ttAds = mTTAdList;
        this.notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        // Returns 0 rather than failing if items is null, though the constructor already sets an
        // empty list.
        return items !=null? items.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById. One inflated
     * layout holds the ad, single-image and three-image variants, and getView shows one of them by
     * visibility.
     */
    class ViewHolder {
        RelativeLayout adLayout;//广告布局
        LinearLayout adMelon;//广点通广告容器

        LinearLayout layoutOne;//单图布局
        LinearLayout layoutThree;//多图布局

        LinearLayout adContainer;//广告容器
        TextView contentText;
        ImageView bitmap;
        LinearLayout bitmapLayout;
        TextView authorName1;
        TextView publishTime1;

        TextView newTitle;
        ImageView bitmap1;
        ImageView bitmap2;
        ImageView bitmap3;
        TextView authorName;
        TextView publishTime;


        Button cancelButton;
    }

    /**
     * 构造函数
     *
     * @param activity
     * @param context
     */
    public CategoryListAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        // The constructor initialises AdConfig so that hasAd and isUseTtAd can be read in getView.
        AdConfig.init(context);
        this.inflater = LayoutInflater.from(this.context);
        this.items = new ArrayList<CategoryItem>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CategoryItem item = (CategoryItem) getItem(position);
        Log.d("CategoryFragment","System.currentTimeMillis()2:"+System.currentTimeMillis());
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recycler_view_layout, null);
            holder = new ViewHolder();

            holder.adMelon = convertView.findViewById(R.id.ad_melon);//广点通广告

            holder.adLayout = convertView.findViewById(R.id.ad);//广告布局
            holder.layoutOne = convertView.findViewById(R.id.one);//单图布局
            holder.layoutThree = convertView.findViewById(R.id.three);//多图布局

            holder.adContainer = convertView.findViewById(R.id.iv_ad);//广告容器


            holder.contentText = convertView.findViewById(R.id.item_content);//新闻标题

            holder.bitmap = convertView.findViewById(R.id.item_bitmap);//单图图片
            holder.bitmapLayout= convertView.findViewById(R.id.ll_bitmap);//单图图片布局
            holder.authorName1 = convertView.findViewById(R.id.author_name1);//单图布局作者
            holder.publishTime1 = convertView.findViewById(R.id.publish_time1);//单图布局日期

            holder.newTitle = convertView.findViewById(R.id.new_title);//多图标题
            holder.bitmap1 = convertView.findViewById(R.id.item_bitmap_1);//多图图片1
            holder.bitmap2 = convertView.findViewById(R.id.item_bitmap_2);//多图图片2
            holder.bitmap3 = convertView.findViewById(R.id.item_bitmap_3);//多图图片3

            holder.authorName = convertView.findViewById(R.id.author_name);//作者
            holder.publishTime = convertView.findViewById(R.id.publish_time);//发布日期
            holder.cancelButton = convertView.findViewById(R.id.cbtn);


            convertView.setTag(holder);
        } else {
            // A recycled row keeps the visibilities of the item it showed last, which is why every
            // branch below sets all three layouts again.
            holder = (ViewHolder) convertView.getTag();
        }
        // Zero images selects the ad branch, both for placeholders and for any real entry without
        // images; 1 or 2 images select the single-image layout, and 3 or more the three-image
        // layout.
        int imgCnt = item.getImages().size() ;
        Log.d("CategoryRecycleAdapter","1"+logTag);
        if(imgCnt ==0){
            if (adsVisible) {
                holder.adLayout.setVisibility(View.VISIBLE);
            } else {
                holder.adLayout.setVisibility(View.GONE);
            }
            holder.adMelon.setVisibility(View.GONE);//腾讯广告
            holder.layoutOne.setVisibility(View.GONE);
            holder.layoutThree.setVisibility(View.GONE);

            // With ads switched off, the whole row is hidden and the method returns before any ad
            // view is chosen.
            if(!AdConfig.hasAd()){
                holder.adLayout.setVisibility(View.GONE);
                holder.adMelon.setVisibility(View.GONE);//腾讯广告
                holder.layoutOne.setVisibility(View.GONE);
                holder.layoutThree.setVisibility(View.GONE);
                return convertView;
            }
            View adView = null;
            TTNativeExpressAd mTTAd = null;

            // The flag is read again after the view is attached, so both reads must agree for
            // render to be called on the matching ad type.
            if (AdConfig.isUseTtAd()){
                holder.cancelButton.setVisibility(View.VISIBLE);//取消显示广告按钮
                // The holder is stored in the button's tag so the click hides the layout of
                // whichever row the button belongs to at that moment.
                holder.cancelButton.setTag(holder);//取消显示广告按钮
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ViewHolder clickedHolder = (ViewHolder) v.getTag();
                        clickedHolder.adLayout.setVisibility(View.GONE);
                        v.setVisibility(View.GONE);
                        // This also affects rows bound later; the steps below still attach an ad
                        // into their hidden layout.
                        adsVisible = false;
                    }
                });

                mTTAd = getRandomTtAd();//获取随机头条ad

                if(mTTAd != null) {
                    adView = mTTAd.getExpressAdView();//获取头条广告View
                }
            }else {
                adView =getRandomNativeAd();//获取腾讯广告View
            }

            // With an empty or unset pool, the row keeps whatever the container already held.
            if(adView ==null){
                return convertView;
            }
            // If the chosen view is already shown here, returning avoids removing it and rendering
            // it again.
            if(holder.adContainer.getChildCount() >0 && holder.adContainer.getChildAt(0) ==adView){//避免重复添加
                return convertView;
            }
            if(holder.adContainer.getChildCount() >0){
                holder.adContainer.removeAllViews();
            }

            // A view can have only one parent, and the random pick may sit in another row's
            // container, so it is detached from there first; that row then shows an empty
            // container until it is bound again.
            if(adView.getParent() !=null){
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            holder.adContainer.addView(adView);
            if (AdConfig.isUseTtAd()){
                if (mTTAd != null) {
                    mTTAd.render();

                    // The callback captures the holder of the row being bound now, and a dislike
                    // choice empties that row's container.
                    mTTAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            holder.adContainer.removeAllViews();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onShow() {
                        }
                    });
                }
            }else {
                ((NativeExpressADView) adView).render();
            }

            return convertView;
        }else {
            holder.adLayout.setVisibility(View.GONE);
            // One or two images use only the first image.
            if(imgCnt <3) {//如果图片小于3  就是单图布局

                holder.layoutOne.setVisibility(View.VISIBLE);
                holder.layoutThree.setVisibility(View.GONE);
                holder.adMelon.setVisibility(View.GONE);

                holder.contentText.setText(item.getTitle());
                // An empty first URL hides the picture area instead of showing the default
                // drawable.
                if (TextUtils.isEmpty(item.getImages().get(0))) {
                    holder.bitmapLayout.setVisibility(View.GONE);
                } else {
                    holder.bitmapLayout.setVisibility(View.VISIBLE);
                    // The same drawable stands in while loading, for an empty URI and on failure;
                    // loaded images are cached in memory and on disk.
                    ImageLoader.getInstance().displayImage(item.getImages().get(0), holder.bitmap, new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.image_item_griw_default)
                            .showImageForEmptyUri(R.drawable.image_item_griw_default)
                            .showImageOnFail(R.drawable.image_item_griw_default)
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .build());
                }
                holder.authorName1.setText(item.getSource());
                holder.publishTime1.setText(item.getDate());
            }else{
                holder.layoutOne.setVisibility(View.GONE);
                holder.layoutThree.setVisibility(View.VISIBLE);
                holder.adMelon.setVisibility(View.GONE);

                holder.newTitle.setText(item.getTitle());
                // Only the first three images are shown; any further entries in the list are
                // ignored.
                ImageLoader.getInstance().displayImage(item.getImages().get(0), holder.bitmap1, new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.image_item_griw_default)
                        .showImageForEmptyUri(R.drawable.image_item_griw_default)
                        .showImageOnFail(R.drawable.image_item_griw_default)
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build());
                ImageLoader.getInstance().displayImage(item.getImages().get(1), holder.bitmap2, new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.image_item_griw_default)
                        .showImageForEmptyUri(R.drawable.image_item_griw_default)
                        .showImageOnFail(R.drawable.image_item_griw_default)
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build());
                ImageLoader.getInstance().displayImage(item.getImages().get(2), holder.bitmap3, new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.image_item_griw_default)
                        .showImageForEmptyUri(R.drawable.image_item_griw_default)
                        .showImageOnFail(R.drawable.image_item_griw_default)
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build());
                holder.authorName.setText(item.getSource());
                holder.publishTime.setText(item.getDate());

            }

        }



        // Only the news branches reach this line; ad rows return inside their own branch.
        return convertView;
    }
}
