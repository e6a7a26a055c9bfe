/*
 * Searches for institutions by keyword and lists the results, each row with a subscribe button. A
 * search starts either from the "key_word" extra in onCreate or from the search button, and both
 * paths run NetTask3 with tag 5. Subscribe clicks run NetTask3 with tag 9 and a Subscription.
 * Results return through bindData, which replaces the list for tag 5 and, for tag 9, adjusts the
 * subscriber count of the clicked row. mPosition and mIsSubscribed carry the clicked row and the
 * requested state from the button handler to bindData, so only the latest click is tracked.
 */
package com.lanterex.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.HotKeyAdapter;
import com.lanterex.activity.widget.AutomaticWrapViewGroup;
import com.lanterex.base.App;
import com.lanterex.entry.Institution;
import com.lanterex.entry.Subscription;
import com.lanterex.http.IBindData3;
import com.lanterex.http.NetTask3;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.SubscribeManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.MLog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 全国政务-搜索
 */
public class GovSearchActivity extends MActivity implements IBindData3{
	/**
	 * Current results. Each tag 5 response replaces the list outright, and it is shared with the
	 * adapter through setData.
	 */
	private ArrayList<Institution> subscribeList = new ArrayList<Institution>();

	/**
	 * State asked for by the last subscribe click: true means subscribe and false unsubscribe.
	 * refreshSubscribeCount reads it.
	 */
	private boolean mIsSubscribed;
	
	/**
	 * Row index of the last subscribe click. It is checked against the list size before use,
	 * because a new search may have replaced the list in the meantime.
	 */
	private int mPosition;

	/*** 搜索词 */
	public static final String KEYWORD = "keyword";

	public static final String FLAG = "flag";

    String keyWord = "";

	private String flag = "";

	private EditText searchEt;
    private View search_bg;
	private ImageView iv1;
	private TextView searchBtn;
	private View empty_view;
	private ScrollView hotKeyLayout;
	private AutomaticWrapViewGroup lv;
	private HotKeyAdapter adapter;

	PullToRefreshListView lsitView;

	SearchResultAdapter mAdapter;
	/**
	 * key is the term sent to NetTask3; maxId is cleared on each new search.
	 */
	String key, maxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNextBtn();
        setTitle(R.string.search_text);
        initView();
        // A non-empty "key_word" extra fills the box and starts a search at once.
        key = getIntent().getStringExtra("key_word");
        if (!CheckUtils.isEmptyStr(key)) {
            searchEt.setText(key);
            getdata();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows read their subscription state from SubscribeManager in getView, so redrawing on
        // return picks up changes made on other screens.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void initView() {
        searchEt = (EditText) findViewById(R.id.searchEt);
        search_bg = findViewById(R.id.searchBg);
        iv1 = (ImageView) findViewById(R.id.iv1);
        searchBtn = (TextView) findViewById(R.id.searchBtn);

        // Inflated without a parent and added beside the list below, because ListView.setEmptyView
        // only toggles a view that is already in the hierarchy.
        empty_view = LayoutInflater.from(this).inflate(R.layout.search_empty, null);
        StyleManager.getInstance().setBackgound(empty_view);

        lsitView = (PullToRefreshListView) findViewById(R.id.list_view);

        ListView view = lsitView.getListView();

        // The list's own custom empty view is removed first, so only this one can show.
        if (lsitView.getCustomEmptyView() != null) {
            ((ViewGroup) view.getParent()).removeView(lsitView.getCustomEmptyView());
        }
        // Starts hidden; the ListView shows it whenever the adapter count is 0.
        empty_view.setVisibility(View.GONE);
        ((ViewGroup) view.getParent()).addView(empty_view);

        view.setEmptyView(empty_view);
        StyleManager.getInstance().setBackgound(lsitView);
        StyleManager.getInstance().setItemTitleTextColor(searchEt);

        // Only pull-from-end is enabled, so refreshes come from the footer and reach getMoreData.
        lsitView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lsitView.setVisibility(View.VISIBLE);
        mAdapter = new SearchResultAdapter(mContext);
        lsitView.setAdapter(mAdapter);

        // The adapter keeps this list reference; bindData calls setData again after it replaces
        // subscribeList.
        mAdapter.setData(subscribeList);

        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // An empty box makes getdata do nothing.
                key = searchEt.getText().toString();
                getdata();
            }
        });

        lsitView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the row's id, name and wap URL as extras.
                Institution mInstitution = (Institution) parent.getItemAtPosition(position);
                MLog.s("---" + mInstitution.toString());
                if (mInstitution != null) {
                    Intent detail = new Intent(GovSearchActivity.this,
                            InstitutionDetailActivity.class);
                    detail.putExtra("institution_id", mInstitution.getId());
                    detail.putExtra("institution_name", mInstitution.getName());
                    detail.putExtra("institution_url", mInstitution.getWap_url());
                    startActivity(detail);
                    overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
                }
            }
        });
        lsitView.setOnRefreshListener(mRefreshListener);
    }

    PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A header pull starts a fresh search; a footer pull requests more results.
            if (lsitView.isHeaderShown()) {
                getdata();
            } else if (lsitView.isFooterShown()) {
                getMoreData();
            }
        }
    };


    /**
     * Starts a NetTask3 request with tag 5 for key, and its result returns through bindData with
     * that tag. Both a new search and a footer pull use it.
     */
    public void getMoreData() {
        new NetTask3(this, 5).execute(key);
    }

    public void getdata() {
        // Ignores an empty key. Otherwise it clears maxId and shows the progress indicator, which
        // bindData hides.
        if (!CheckUtils.isEmptyStr(key)) {
            maxId = null;
            showProgress();
            getMoreData();
        }
    }

    @Override
    protected void next() {

    }

    @Override
    protected View getCenterView() {
        // The night or day layout is chosen once, at inflation, from isNightMode.
        return isNightMode?inflater.inflate(R.layout.gov_search_layout_night, null):inflater.inflate(R.layout.gov_search_layout, null);
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    public void bindData(int tag, Object object) {

        // Every task result, including a null one or an unknown tag, ends the refresh animation
        // and the progress indicator first.
        lsitView.onRefreshComplete();
        hideProgress();
        if (object != null) {
            if (tag == 5) {
                // A tag 5 result replaces the whole list, and the adapter is pointed at the new
                // object.
                subscribeList = (ArrayList<Institution>) object;

                mAdapter.setData(subscribeList);
                mAdapter.notifyDataSetChanged();
            } else if(object != null && tag == 9){
                // A non-null tag 9 result confirms the subscribe change, and only then does the
                // clicked row's count change.
                refreshSubscribeCount();
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    // 刷新订阅数
    public void refreshSubscribeCount() {
        // Does nothing when mPosition is past the end of the list, for example when a later search
        // returned fewer rows.
        if (subscribeList == null || subscribeList.size() <= mPosition) {
            return;
        }
        Institution cityInfo = subscribeList.get(mPosition);
        if (cityInfo != null) {
            int subnum = 0;
            // A missing or non-numeric count is treated as 0. Example: "12" becomes 13 after a
            // subscribe and 11 after an unsubscribe, while "0" stays 0 after an unsubscribe
            // because the count is never lowered below zero.
            try {
                subnum = Integer.parseInt(cityInfo.getSubnum());
            } catch (Exception e) {
            }

            if (mIsSubscribed) {
                subnum++;
            } else {
                if (subnum > 0) {
                    subnum--;
                }
            }
            // Written back as a string, so getView shows it on the following notifyDataSetChanged.
            cityInfo.setSubnum(subnum + "");
        }

    }

    /**
     * Renders Institution rows from the list passed to setData, keeping that reference rather than
     * a copy.
     */
    public class SearchResultAdapter extends BaseAdapter {
        private ArrayList<Institution> modes;

        private Context context;

        public SearchResultAdapter(Context context) {
            super();
            this.context = context;
        }

        public void setData(ArrayList<Institution> modes) {

            this.modes = modes;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView then shows the empty view.
            return (modes != null && modes.size() > 0) ? modes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (modes != null && modes.size() > 0) ? modes.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder tag, so each call sets colours and content
            // again for the new position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.search_result_item,
                        null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.sum = (TextView) convertView.findViewById(R.id.sum);
                holder.add = (Button) convertView.findViewById(R.id.add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StyleManager.getInstance().setItemTitleTextColor(holder.title);
            if (StyleManager.getInstance().isNightMode()) {
                holder.sum.setTextColor(App.getInstance().getResources().getColor(R.color.night_gov_sub));

            } else {
                holder.sum.setTextColor(App.getInstance().getResources().getColor(R.color.ask_text_gray));
            }
            if (modes != null && modes.size() > 0) {
                final Institution cityInfo = modes.get(position);
                if (cityInfo != null) {
                    final String id = cityInfo.getId();
                    holder.title.setText(cityInfo.getName());
                    String num = cityInfo.getSubnum();
                    if (CheckUtils.isNoEmptyStr(num)) {
                        holder.sum.setText("订阅数:" + num);
                    } else {
                        holder.sum.setVisibility(View.INVISIBLE);
                    }
                    // Subscription state is looked up by id in SubscribeManager on each bind
                    // rather than stored on the row.
                    final boolean isSubscribed = SubscribeManager.getInstance().query(id);

                    // There are four button backgrounds: night or day, each in a subscribed or
                    // unsubscribed form.
                    if (StyleManager.getInstance().isNightMode()) {
                        if (isSubscribed) {
                            holder.add.setBackgroundResource(R.drawable.hadsubscribe_night);
                        } else {
                            holder.add.setBackgroundResource(R.drawable.subscribe_night);
                        }
                    } else {
                        if (isSubscribed) {
                            holder.add.setBackgroundResource(R.drawable.hadsubscribe);
                        } else {
                            holder.add.setBackgroundResource(R.drawable.subscribe);
                        }
                    }
                    holder.add.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            // position and isSubscribed are captured from this bind; the tag 9
                            // result later uses mPosition to pick the row.
                            mPosition = position;
                            // A subscribed row's click ends the subscription (is_del "1").
                            mIsSubscribed = !isSubscribed;
                            Subscription temp = new Subscription(id, cityInfo.getName(), "", cityInfo.getWap_url(),
                                    cityInfo.getStrlikes());
                            // Example: on an unsubscribed row, mIsSubscribed becomes true and
                            // is_del "0" is sent.
                            temp.setIs_del(mIsSubscribed ? "0" : "1");
                            // Sent as a separate tag 9 task, so the button's look changes only on
                            // the next redraw, after bindData calls notifyDataSetChanged.
                            new NetTask3(GovSearchActivity.this, 9).execute(temp);
                        }
                    });
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView sum;
            Button add;
        }


    }


    /**
     * Exposes the search box to code outside the activity.
     */
    public EditText getSearchEt() {
        return searchEt;
    }
}
