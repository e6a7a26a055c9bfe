/*
 * Shows the news list of one institution and lets the user subscribe or unsubscribe from the title
 * bar's next button. onCreate reads the id and name from intent extras, sets the title, and calls
 * initView. initView embeds a NewsFragment for that id and refreshes it 100 ms later. next() sends
 * a NetTask3 request with tag 9. When it answers, bindData calls checkSubscribed, which queries
 * SubscribeManager again and swaps the button icon. onResume also runs checkSubscribed, so the
 * icon follows changes made on other screens.
 */
package com.lanterex.activity.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.lanterex.activity.R;
import com.lanterex.activity.fragment.NewsFragment;
import com.lanterex.entry.Result;
import com.lanterex.entry.Subscription;
import com.lanterex.http.IBindData3;
import com.lanterex.http.NetTask3;
import com.lanterex.manager.SubscribeManager;
import com.lanterex.manager.channel.ChannelDataUtils;

/**
 * 
 * @ClassName: InstitutionActivity
 * @Description: (机构详情)
 * 
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class InstitutionActivity extends MActivity implements IBindData3 {

    boolean isSubscribed;
    String id;
    String name;

    NewsFragment newsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            id = getIntent().getStringExtra("institution_id");
            name = getIntent().getStringExtra("institution_name");
            setTitle(name);

            setNextBtnSize(48, 30);
            // Caches the state from SubscribeManager at creation; checkSubscribed overwrites it on
            // every resume and after each subscription reply.
            isSubscribed = SubscribeManager.getInstance().query(id);
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkSubscribed();
    }

    public void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        // The key joins a fixed prefix with the id, so id "42" gives "tagId42".
        bundle.putString("key", "tagId" + id);
        bundle.putString("categoryid", id);
        bundle.putString("pDir", null);
        bundle.putString("type", "2");
        newsFragment.setArguments(bundle);
        // Stores the id as the current tag in the shared ChannelDataUtils singleton before the
        // fragment is attached.
        ChannelDataUtils.getInstance().setCurrentTagId(id);
        transaction.add(R.id.my_l, newsFragment);
        transaction.commit();

        // commit() is asynchronous, so the first refresh waits 100 ms on the current thread's
        // Handler, giving the fragment time to attach first.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                newsFragment.refreshData(false);
            }
        }, 100);
    }

    protected void next() {
        showProgress();
        Subscription temp = new Subscription(id, name, "", "", "");
        // Queries again instead of trusting the field, so the request matches the latest state: a
        // subscribed id sends is_del "1" and an unsubscribed one sends "0".
        boolean isSubscribed = SubscribeManager.getInstance().query(id);
        if (isSubscribed) {
            temp.setIs_del("1");
        } else {
            temp.setIs_del("0");
        }

        // Tag 9 lets bindData recognise this reply.
        NetTask3 task = new NetTask3(this, 9);
        task.execute(temp);
    }

    @Override
    protected View getCenterView() {
        View centerView = inflater.inflate(R.layout.institution_layout, null);
        return centerView;
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    public void bindData(int tag, Object object) {
        hideProgress();
        // The progress indicator is hidden for any reply, but the icon refreshes only for a
        // non-null tag 9 result.
        if (object != null && 9 == tag) {
            Result result = (Result) object;
            checkSubscribed();
        }
    }

    public void checkSubscribed() {
        isSubscribed = SubscribeManager.getInstance().query(id);
        if (isSubscribed) {
            changeNextImage(R.drawable.del);
        } else {
            changeNextImage(R.drawable.add);
        }
    }
}
