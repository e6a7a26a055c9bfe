package com.lanterex.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.entry.CommentBlock;
import com.lanterex.manager.StyleManager;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * Base of a live room's comment list (chat, live). While the page shows, its poller runs
 * (startLive; stopLive(true) when it goes): the comments it brings come newest first at the top.
 * While the user reads further down (selcetion: the first row shown), new ones wait in listNew
 * and join the list once the user is back at the top. Pulling down asks for the newest at once.
 */
public abstract class BaseLiveFragment extends BaseRoomFragment {

    /** Seconds between two polls. */
    protected int seconds;
    /** The first row the list shows. */
    protected int selcetion;
    /** Comments that came while the user read further down. */
    protected ArrayList<CommentBlock> listNew = new ArrayList<CommentBlock>();
    protected LiveAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new LiveAdapter();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    /**
     * Sets the list up once it exists: pulling down only, and the first row shown followed.
     */
    protected void initView() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also runs when the list lays out or its data changes, not only when the
                // user scrolls.
                selcetion = firstVisibleItem;
                // Waiting comments join only when the first row is at the top, so rows do not
                // shift under a reader further down.
                if (selcetion == 0 && !listNew.isEmpty()) {
                    adapter.addNewList(new ArrayList<CommentBlock>(listNew));
                    // The list is cleared after merging, so each waiting comment joins once.
                    listNew.clear();
                }
            }
        });
    }

    @Override
    public BaseAdapter configAdapter() {
        return adapter;
    }

    /**
     * The row of a comment: who wrote it and what.
     */
    static View getCommentView(CommentBlock comment, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A layout is inflated only for a new row. Text and style are set on every bind, so
            // recycled rows show the right comment.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_comment_item, parent, false);
        }
        TextView user = convertView.findViewById(R.id.room_comment_user);
        TextView content = convertView.findViewById(R.id.room_comment_content);
        user.setText(comment.getUser_name());
        content.setText(comment.getContent());
        StyleManager.getInstance().setItemTitleTextColor(content);
        StyleManager.getInstance().setItemBackground(convertView);
        return convertView;
    }

    /**
     * The room's comments: the top ones (pinned) first, then the others, newest first.
     */
    public static class LiveAdapter extends BaseAdapter {

        private final ArrayList<CommentBlock> topList = new ArrayList<CommentBlock>();
        /**
         * This is null until the first comments come, and again after cleanList. getCount,
         * getSinceId and getMaxId treat null as empty.
         */
        private ArrayList<CommentBlock> list;

        public ArrayList<CommentBlock> getList() {
            return list;
        }

        /**
         * Puts comments that came (newest first) above those shown; one already shown is skipped.
         */
        public void addNewList(ArrayList<CommentBlock> newList) {
            ArrayList<CommentBlock> merged = new ArrayList<CommentBlock>();
            for (CommentBlock comment : newList) {
                // A comment is checked against those already shown. One with a null id is always
                // added.
                if (comment != null && indexOf(comment.getComment_id()) < 0) {
                    merged.add(comment);
                }
            }
            if (list != null) {
                // New comments go above the old ones, keeping newest first.
                merged.addAll(list);
            }
            list = merged;
            notifyDataSetChanged();
        }

        private int indexOf(String commentId) {
            if (list == null || commentId == null) {
                return -1;
            }
            for (int i = 0; i < list.size(); i++) {
                if (commentId.equals(list.get(i).getComment_id())) {
                    return i;
                }
            }
            return -1;
        }

        public void cleanList() {
            list = null;
            notifyDataSetChanged();
        }

        public void cleanTopList() {
            topList.clear();
            notifyDataSetChanged();
        }

        /**
         * The newest comment's id: the poller asks for those after it.
         */
        public String getSinceId() {
            // The newest comment is at index 0.
            return list == null || list.isEmpty() ? "" : list.get(0).getComment_id();
        }

        /**
         * The oldest comment's id.
         */
        public String getMaxId() {
            return list == null || list.isEmpty() ? "" : list.get(list.size() - 1).getComment_id();
        }

        @Override
        public int getCount() {
            return topList.size() + (list == null ? 0 : list.size());
        }

        @Override
        public CommentBlock getItem(int position) {
            // Top comments take the first positions. With 1 top comment, position 3 is list item
            // 2.
            return position < topList.size() ? topList.get(position) : list.get(position - topList.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCommentView(getItem(position), convertView, parent);
        }
    }
}
