package com.lanterex.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanterex.entry.CommentBlock;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * Base of an interview room's comment list: the hot comments above the chat, both as the poller
 * last sent them. While the page shows, its poller runs (startLive; stopLive(true) when it goes);
 * pulling down asks for the newest at once.
 */
public abstract class BaseInterviewFragment extends BaseRoomFragment {

    protected ArrayList<CommentBlock> hotList = new ArrayList<CommentBlock>();
    protected ArrayList<CommentBlock> chatList = new ArrayList<CommentBlock>();
    protected InterviewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is made before super.onCreateView, because configAdapter returns this field
        // and would give null before it.
        adapter = new InterviewAdapter();
        // The adapter keeps these same lists, not copies. Changes to hotList or chatList show
        // after notifyDataSetChanged.
        adapter.setHotList(hotList);
        adapter.setChatList(chatList);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after super.onCreateView, since initView uses listView.
        initView();
        return view;
    }

    /**
     * Sets the list up once it exists: pulling down only.
     */
    protected void initView() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public BaseAdapter configAdapter() {
        return adapter;
    }

    /**
     * The hot comments, then the chat (newest first).
     */
    public static class InterviewAdapter extends BaseAdapter {

        private ArrayList<CommentBlock> hotList = new ArrayList<CommentBlock>();
        private ArrayList<CommentBlock> chatList = new ArrayList<CommentBlock>();

        public void setHotList(ArrayList<CommentBlock> hotList) {
            this.hotList = hotList == null ? new ArrayList<CommentBlock>() : hotList;
            notifyDataSetChanged();
        }

        public void setChatList(ArrayList<CommentBlock> chatList) {
            this.chatList = chatList == null ? new ArrayList<CommentBlock>() : chatList;
            notifyDataSetChanged();
        }

        /**
         * The newest chat comment's id: the poller asks for those after it.
         */
        public String getSinceId() {
            // An empty chat gives "".
            return chatList.isEmpty() ? "" : chatList.get(0).getComment_id();
        }

        /**
         * The oldest chat comment's id.
         */
        public String getMaxId() {
            return chatList.isEmpty() ? "" : chatList.get(chatList.size() - 1).getComment_id();
        }

        @Override
        public int getCount() {
            return hotList.size() + chatList.size();
        }

        @Override
        public CommentBlock getItem(int position) {
            // Hot comments take the first positions and the rest index chatList. With 2 hot
            // comments, position 5 is chatList item 3.
            return position < hotList.size() ? hotList.get(position) : chatList.get(position - hotList.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return BaseLiveFragment.getCommentView(getItem(position), convertView, parent);
        }
    }
}
