/*
 * Builds a two-tab collection screen: a tab indicator inside the title bar's center view switches
 * a ViewPager between two UserCollectionFragment pages, created with 1 and 2. The title bar's
 * right text view toggles edit mode on whichever page is current, and shows "取消" while editing and
 * "编辑" otherwise. onCreate must run initView before initFragment, because initFragment binds the
 * adapter to the pager and indicator that initView looks up. The fragments list is state shared by
 * these steps. The pager adapter keeps it in step with the instances the fragment manager actually
 * shows, and getCurrentFragment reads it at the pager's current index.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMDensity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.widget.TMTitleBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class UserCollectionV2Activity extends UCBaseActivity {

    private MagicIndicator magicCollection;
    private ViewPager vpCollection;
    private TextView tvEdit;
    /**
     * Pages in tab order. instantiateItem replaces entries, so index i holds the fragment shown at
     * pager position i.
     */
    private List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collection_v2);
        initView();
        changeTabsFont();
        initFragment();
    }


    private void initView() {
        final TMTitleBar titleBar = findViewById(R.id.title_bar);
        magicCollection = titleBar.getCenterCustomView().findViewById(R.id.magic_collection);
        // Tab labels. Their order must match the fragment order in initFragment, because a tab's
        // index is used directly as the pager position.
        final List<String> tabTitles = new ArrayList<String>();
        tabTitles.add("文章");
        tabTitles.add("视频");
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles.get(index));
                // Selected and normal colors are the same title bar color, so the tabs never
                // change color and only the line indicator marks the selection.
                simplePagerTitleView.setSelectedColor(titleBar.getCenterTextColor());
                simplePagerTitleView.setNormalColor(titleBar.getCenterTextColor());
                simplePagerTitleView.setOnClickListener(v -> {
                    // Tapping a tab first ends edit mode on the page being left and resets the
                    // label, so the new page never opens under a stale "取消" label.
                    if (getCurrentFragment().isEdit()) {
                        getCurrentFragment().changeEdit();
                    }
                    tvEdit.setText("编辑");
                    vpCollection.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The indicator is a 2dp line in the title text color.
                indicator.setLineHeight(TMDensity.dipToPx(context, 2f));
                indicator.setColors(titleBar.getCenterTextColor());
                return indicator;
            }
        });
        magicCollection.setNavigator(commonNavigator);
        vpCollection = (ViewPager) findViewById(R.id.collection_vp);
        tvEdit = titleBar.getRightTextView();
        // Toggles the current page's edit state and then reads it back to choose the label, so the
        // label follows the fragment's own state rather than a local flag.
        titleBar.getRightTextView().setOnClickListener(view -> {
            getCurrentFragment().changeEdit();
            if (getCurrentFragment().isEdit())
                tvEdit.setText("取消");
            else
                tvEdit.setText("编辑");
        });
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(UserCollectionFragment.newInstance(1));
        fragments.add(UserCollectionFragment.newInstance(2));

        // Only the visible page is resumed; the other page stays started but not resumed.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The manager can return a fragment it restored by tag instead of calling getItem,
                // so the list entry is replaced with that instance. getCurrentFragment then acts
                // on the fragment that is actually on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }
        };
        vpCollection.setAdapter(adapter);
        // There are two pages, so a limit of 2 keeps both alive, and a page's edit state survives
        // switching tabs.
        vpCollection.setOffscreenPageLimit(fragments.size());
        vpCollection.setCurrentItem(0);
        // Ties the indicator to the pager's scroll and selection events.
        ViewPagerHelper.bind(magicCollection, vpCollection);
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        // Recolors the edit label to the current title bar text color. tvEdit is assigned in
        // initView.
        tvEdit.setTextColor(TMColorUtil.getInstance().getTitleBarTextColor());
    }

    private UserCollectionFragment getCurrentFragment() {
        // The cast holds because both list entries are created as UserCollectionFragment, and
        // instantiateItem replaces them with the fragments shown at those positions.
        return ((UserCollectionFragment) fragments.get(vpCollection.getCurrentItem()));
    }

    /*
     * 更改字体
     */
    private void changeTabsFont() {
        // Only a stored value of 2 switches the tabs to the bundled Songti font. Any other value,
        // including the default 0, leaves the tabs as they are.
        SharedPreferences settingpreferences = getSharedPreferences("Typeface", MODE_PRIVATE);
        if (settingpreferences != null) {
            int typeinteger = settingpreferences.getInt("Typeface", 0);
            if (typeinteger == 2) {
                try {
                    ColorTransitionPagerTitleView titleView;
                    for (int i = 0; i < magicCollection.getChildCount(); i++) {
                        Typeface songti = Typeface.createFromAsset(getAssets(), "Songti.ttc");
                        titleView = (ColorTransitionPagerTitleView) magicCollection.getChildAt(i);
                        titleView.setTypeface(songti);
                        titleView.setTextColor(TMColorUtil.getInstance().getTitleBarTextColor());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
