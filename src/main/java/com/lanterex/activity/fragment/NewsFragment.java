/*
 * A list fragment that loads no data itself: its data hooks are empty, and it hands loading to
 * three controllers, one each for file, refresh and load-more, through the config methods. When
 * the style changes it redraws the list rows and restyles the list.
 */
package com.lanterex.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.controller.BaseListController;
import com.lanterex.activity.controller.NewsGroupResultFileController;
import com.lanterex.activity.controller.NewsGroupResultMoreController;
import com.lanterex.activity.controller.NewsGroupResultWebController;

public class NewsFragment extends BaseListFragment {

	@Override
	public BaseAdapter configAdapter() {
		return null;
	}
	
	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
	}

	@Override
	public void getData() {
	}

	@Override
	public void getFileData() {
	}

	@Override
	public void getRefreshData() {
	}

	@Override
	public void getMoreData() {
	}

	@Override
	public BaseListController configFileController() {
		return new NewsGroupResultFileController(this);
	}

	@Override
	public BaseListController configRefreshController() {
		return new NewsGroupResultWebController(this);
	}

	@Override
	public BaseListController configMoreController() {
		return new NewsGroupResultMoreController(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void OnStyleChange() {
		super.OnStyleChange();
		// The cast expects the adapter from getAdapter to be a NewsSingleItemAdapter. The null
		// check skips the redraw when no adapter has been set, since configAdapter here supplies
		// none.
		NewsSingleItemAdapter adapter=(NewsSingleItemAdapter) getAdapter();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		// The rows are redrawn first, then setListview and changeLocalStyle restyle the list
		// container and the fragment's own views for the new style.
		setListview();
		changeLocalStyle();
	}


}
