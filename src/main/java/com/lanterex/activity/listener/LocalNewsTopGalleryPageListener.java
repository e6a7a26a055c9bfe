/*
 * Keeps a looping top gallery's indicator dots, title, tag badge and statistics in step with the
 * selected page. The ViewPager position is reduced modulo pageCount, so an adapter that reports
 * more positions than real items still maps onto groupDatas and indicators. Both of these must
 * hold at least pageCount entries. onPageSelected drives everything: it highlights the dot,
 * records the chosen index in the template's shared position map under the first item's id, shows
 * the title and reports the view.
 */
package com.lanterex.activity.listener;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.template.BaseTypeFocusLocalTemplate;
import com.lanterex.entry.GroupData;
import com.lanterex.manager.SystemManager;
import com.lanterex.utils.StatisticUtils;

import java.util.ArrayList;

public class LocalNewsTopGalleryPageListener implements ViewPager.OnPageChangeListener {
	private TextView mTitle;
	private TextView mStatusFlag;
	private Context context;
	/**
	 * Must be non-zero, since every page index is taken modulo it.
	 */
	private int pageCount = 0;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators;
	private View textView;
	private ArrayList<GroupData> groupDatas;
	public LocalNewsTopGalleryPageListener(Context context, int pageCount,
			ImageView[] indicators, LinearLayout indicatorLayout,
			TextView mStatusFlag, TextView mTitle,View textView,
			ArrayList<GroupData> groupDatas) {
		this.pageCount = pageCount;
		this.indicators = indicators;
		this.indicatorLayout = indicatorLayout;
		this.mStatusFlag = mStatusFlag;
		this.mTitle = mTitle;
		this.context = context;
		this.textView = textView;
		this.groupDatas = groupDatas;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		int currentItem = state % pageCount;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// With pageCount 3, position 7 gives 7 % 3 = 1, the second item.
		int currentItem = position % pageCount;
		setIndicator(currentItem);
		
		if(groupDatas.get(currentItem) !=null){
			// Keyed by the first item's id rather than the selected one's, so one gallery keeps
			// one entry, overwritten on each new selection.
			BaseTypeFocusLocalTemplate.currentPos.put(groupDatas.get(0).getId(), currentItem);
		}
		GroupData groupData = groupDatas.get(currentItem);
		textView.setVisibility(View.VISIBLE);
		mTitle.setText(groupData.getShort_title() + "");
		StatisticUtils.setNewsDb("NEWS", groupData.getCategory_id(),  
				SystemManager.CHANNEL_NAME,groupData.getId(), groupData.getShort_title(), "DEFAULT");
		// The badge is hidden when the item has no tags, so a recycled view never keeps a previous
		// item's tag.
		if (groupData != null && !TextUtils.isEmpty(groupData.getTags())) {
			mStatusFlag.setText(groupData.getTags());
			mStatusFlag.setVisibility(View.VISIBLE);
		} else {
			mStatusFlag.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets all pageCount dots to the unselected drawable, then marks selectedPosition, which
	 * must be below pageCount.
	 */
	private void setIndicator(int selectedPosition) {
		// 循环设置当前页的标记图
		for (int i = 0; i < pageCount; i++) {
			indicators[i].setBackgroundResource(R.drawable.seconddian);
		}
		indicators[selectedPosition].setBackgroundResource(R.drawable.dian);
	}
}
