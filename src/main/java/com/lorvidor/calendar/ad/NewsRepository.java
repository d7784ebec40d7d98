/*
 * Fetches a page of news on a single background thread, parses the JSON reply into CategoryItem
 * entries and reports through a NewsCallback. fetchNews builds a request path from type and an
 * optional rowKey and passes it to ApiClient.fetch. On a successful reply it calls onRowKey before
 * onSuccess. Every callback runs on the executor thread, so a caller that touches views has to
 * move back to the main thread itself.
 */
package com.lorvidor.calendar.ad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsRepository {

    private static NewsRepository instance;
    /**
     * A single worker thread runs fetches one at a time, in the order they were submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private void runInBackground(Runnable task) {
        submitTask(null, task);
    }

    private void submitTask(String key, Runnable task) {
        try {
            if (executor != null) {
                // If submit throws, for example with a RejectedExecutionException, the exception
                // is only printed, the task never runs and the callback is never called.
                executor.submit(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static NewsRepository getInstance() {
        // Created on the first call and reused on every later call.
        if (instance == null) {
            instance = new NewsRepository();
        }
        return instance;
    }

    /**
     * 获取新闻
     */
    public void fetchNews(String type,String rowKey,NewsCallback<List<CategoryItem>> callback) {

        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String url ="getNews/?type=" + type + "&key=dftoutiao";

                    // A null rowKey leaves the paging parameter out; a non-null one, such as the
                    // value an earlier reply delivered through onRowKey, is appended.
                    if(rowKey!=null){
                        url +="&rowkey=" + rowKey;
                    }
                    System.out.println(url);
                    String json = ApiClient.fetch(url);
                    // A null or empty reply reports only onError, without onFailure.
                    if(json !=null&& json.length()!=0){
                        JSONObject root = new JSONObject(json);
                        // getBoolean, getJSONArray and getString throw JSONException when a key is
                        // missing, so one incomplete row drops the whole page and ends in the
                        // catch below.
                        if(root.getBoolean("succ")){
                            List<CategoryItem> rows = new ArrayList<>();

                            JSONArray arr = root.getJSONArray("data");
                            for(int i=0; i<arr.length(); i++){
                                JSONObject row = arr.getJSONObject(i);
                                CategoryItem item = new CategoryItem();
                                item.setDate(row.getString("date"));
                                item.setTitle(row.getString("title"));
                                item.setSource(row.getString("source"));
                                item.setCategory(row.getString("category"));
                                item.setUrl(row.getString("url"));

                                //图片是列表
                                List<String> imgs = new ArrayList<>();
                                JSONArray imgsArr = row.getJSONArray("imgList");
                                for(int j=0; j<imgsArr.length(); j++){
                                    imgs.add(imgsArr.getString(j));
                                }
                                item.setImages(imgs);
                                rows.add(item);
                            }
                            // The row key is delivered before the rows, so a callback can store it
                            // before it handles the page.
                            callback.onRowKey(root.getString("rowkey"));
                            callback.onSuccess(rows);
                        }else{
                            // A reply with succ false calls onFailure and then onError, so a
                            // callback that handles both sees the failure twice.
                            callback.onFailure("请求状态：失败！ ");
                            callback.onError("请求状态：失败！ ");
                        }

                    }else{
                        callback.onError("数据请求失败！ ");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Fetch and parse exceptions end here; getMessage can be null.
                    callback.onError(e.getMessage());
                }
            }
        });
    }




}
