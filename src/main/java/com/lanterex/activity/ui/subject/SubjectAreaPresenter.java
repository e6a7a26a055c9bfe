/*
 * Loads area news pages from the content API and hands them to the view through SubjectAreaImpl.
 * getData asks for the first page with the topic and area ids; getMoreData sends the same keys
 * plus "maxid" as a paging cursor. Each request builds its own DDWebCache with caching turned off
 * and parses the reply as NewsGroupResult. In onFinish a first page is passed on only when its
 * list is non-null, while a next page is always passed on, even as null, so the view can end its
 * spinner.
 */
package com.lanterex.activity.ui.subject;

import com.lanterex.DDWebCache.DDRequestConfig;
import com.lanterex.DDWebCache.DDWebCache;
import com.lanterex.DDWebCache.DDWebCacheCallback;
import com.lanterex.entry.NewsGroup;
import com.lanterex.entry.NewsGroupResult;
import com.lanterex.entry.Result;

import java.util.HashMap;
import java.util.List;

public class SubjectAreaPresenter {

    /**
     * The view to notify; it is set once in the constructor and used from both request callbacks.
     */
    private SubjectAreaImpl subjectAreaImpl;

    public SubjectAreaPresenter(SubjectAreaImpl impl) {
        this.subjectAreaImpl = impl;
    }

    /**
     * 获取数据
     *
     * @param topicId 专题id
     * @param areaid  选区id
     */
    public void getData(String topicId, String areaid) {
        // A new cache object per call, so two quick calls run as two independent requests and each
        // reports on its own.
        DDWebCache<List<NewsGroup>> webCache = new DDWebCache<>();
        DDRequestConfig config = new DDRequestConfig();
        config.setUrl("http://appapi.dailynews.example:80/content/getarealist");
        HashMap<String, String> hashMap = new HashMap();
        // The parameter keys are sent exactly as written, including the spelling "toipcid", so
        // renaming a key changes the request the server gets.
        hashMap.put("toipcid", topicId);//专题id
        hashMap.put("areaid", areaid);//选区id
        config.setParams(hashMap);
        // Caching is turned off, so the cache object's behaviour here comes only from the request
        // config set above.
        config.setNeedCache(false);
        webCache.getData("", config, NewsGroupResult.class,
                new DDWebCacheCallback<List<NewsGroup>>() {
                    @Override
                    public void onStart(List<NewsGroup> t, Source source) {

                    }

                    @Override
                    public void onLoading(List<NewsGroup> t, Source source) {

                    }


                    @Override
                    public void onFinish(String err, List<NewsGroup> t, Result result, Source source) {
                        // err is ignored and a null list is dropped, so a failed first load gives
                        // the view no callback at all.
                        if (t != null)
                            subjectAreaImpl.onFetchData(t, result);
                    }
                }
        );
    }


    /**
     * 获取更多数据
     *
     * @param topicId 专题id
     * @param areaid  选区id
     * @param maxId   最大id
     */
    public void getMoreData(String topicId, String areaid, String maxId) {
        DDWebCache<List<NewsGroup>> webCache = new DDWebCache<>();
        DDRequestConfig config = new DDRequestConfig();
        config.setUrl("http://appapi.dailynews.example:80/content/getarealist");
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("toipcid", topicId);//专题id
        hashMap.put("areaid", areaid);//选区id
        // Cursor taken from the adapter; the response for this key is appended after the rows
        // already shown.
        hashMap.put("maxid", maxId);//最大id
        config.setParams(hashMap);
        config.setNeedCache(false);
        webCache.getData("", config, NewsGroupResult.class,
                new DDWebCacheCallback<List<NewsGroup>>() {
                    @Override
                    public void onStart(List<NewsGroup> t, Source source) {

                    }

                    @Override
                    public void onLoading(List<NewsGroup> t, Source source) {

                    }


                    @Override
                    public void onFinish(String err, List<NewsGroup> t, Result result, Source source) {
                        // The view is always told when the page ends; a failed page arrives as
                        // null so the load-more spinner completes.
                        subjectAreaImpl.onFetchMoreData(t, result);
                    }
                }
        );
    }

}
