/*
 * Shows one AdvancedStyleData block, parsed from the "data" intent extra, as a list in a
 * RecyclerView through DiscoverAdvancedAdapter, and routes item taps by jump type. onCreate runs
 * initView before initData because initData fills the list and notifies the adapter that initView
 * created. showTitle and hideTitle toggle the header_ic view, and the back row finishes the
 * activity.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.quavovik.tm_own_find.Adapter.advanced.DiscoverAdvancedAdapter;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.base.FindBaseActivity;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.AppUtil;
import com.quavovik.tm_own_find.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdvancedMoreActivity extends FindBaseActivity implements View.OnClickListener,TitleChange{

    private static final String TAG = DiscoverAdvancedMoreActivity.class.getSimpleName();
    private final Gson gson = new Gson();
    /**
     * This is the same list instance handed to the adapter, so it is changed in place and then the
     * adapter is notified.
     */
    private List<AdvancedStyleData> advancedStyleDataList;
    private DiscoverAdvancedAdapter discoverAdvancedAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_advanced_more);
        setTheme(R.style.BlueTheme);
        initView();
        initData();
        StatusBarUtil.translucentStatusBar(this, true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Extras are expected to be present; without a "data" string the list stays empty.
        String json = bundle.getString("data");
        if(json != null){
            AdvancedStyleData styleData = gson.fromJson(bundle.getString("data"),AdvancedStyleData.class);
            // Clearing before adding keeps exactly one block in the list.
            advancedStyleDataList.clear();
            advancedStyleDataList.add(styleData);
            discoverAdvancedAdapter.notifyDataSetChanged();
        }
    }

    private void initView(){
        RecyclerView rvDiscoverAdvanced = findViewById(R.id.rvDiscoverAdvanced);
        advancedStyleDataList = new ArrayList<>();
        discoverAdvancedAdapter = new DiscoverAdvancedAdapter(this, advancedStyleDataList, true);
        rvDiscoverAdvanced.setLayoutManager(new LinearLayoutManager(this));
        rvDiscoverAdvanced.setAdapter(discoverAdvancedAdapter);
        // Item params become a flat JSON object of key and value pairs. Jump type 1 opens the
        // WeChat app path, type 0 does nothing, and any other type goes to clickService with a
        // flag of 1 for type 2 and 0 otherwise; for example, type 3 passes 0.
        discoverAdvancedAdapter.setOnDiscoverAdvancedItemClickListener((object, position) -> {
            AdvancedStyleData.DataBean item = (AdvancedStyleData.DataBean) object;
            JsonObject param = new JsonObject();
            if (item.getParams() != null) {
                for (AdvancedStyleData.DataBean.ParamsBean p : item.getParams()) {
                    param.addProperty(p.getKey(), p.getValue());
                }
            }
            if (item.getJump_type() == 1) {
                AppUtil.goWxApp(this, param);
            } else if (item.getJump_type() != 0) {
                AppUtil.clickService(this, item.getJump_type() == 2 ? 1 : 0, item.getContent_id(), item.getText(),
                        item.getJump_url(), item.getAndroid_url(), param);
            }
        });
        findViewById(R.id.back_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then only the back row is acted on here.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.back_rl) {
            finish();
        }
    }

    @Override
    protected void initTheme(){
        super.initTheme();
    }

    @Override
    public void showTitle() {
        findViewById(R.id.header_ic).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitle() {
        findViewById(R.id.header_ic).setVisibility(View.GONE);
    }
}
