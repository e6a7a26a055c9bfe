package com.lanterex.activity.ui.subject;

import com.lanterex.entry.NewsGroup;
import com.lanterex.entry.Result;

import java.util.List;

/**
 * Callback from SubjectAreaPresenter. Both methods get the parsed list plus the paging info that
 * says whether more data exists.
 */
public interface SubjectAreaImpl {
    /**
     * 首次加载
     *
     * @param newsGroupResult 列表数据
     * @param result          分页信息
     */
    public void onFetchData(List<NewsGroup> newsGroupResult, Result result);

    /**
     * 加载更多
     *
     * @param newsGroupResult 列表数据
     * @param result          分页信息
     */
    public void onFetchMoreData(List<NewsGroup> newsGroupResult, Result result);

}
