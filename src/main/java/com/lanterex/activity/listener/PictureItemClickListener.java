/*
 * Opens the detail screen for a group item when it is clicked, passing which picture to start at.
 * The position arrives as a string, is parsed once in the constructor, and is reused on every
 * click. Each click reports the view to the NBS trace agent, then hands the group's category,
 * link, type and short title to DetailsDispatcher.
 */
package com.lanterex.activity.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanterex.entry.GroupData;
import com.lanterex.utils.MLog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

public class PictureItemClickListener implements View.OnClickListener {

	private Context context;
	private GroupData groupData;
	private int position;

	public PictureItemClickListener(Context context, GroupData groupData, String position) {
		this.context = context;
		this.groupData = groupData;
		// Empty input, null or the literal text "null" all mean position 0. Any other non-integer
		// text makes parseInt throw NumberFormatException here.
		if (TextUtils.isEmpty(position) || position.equals("null")) {
			this.position = 0;
		} else {
			this.position = Integer.parseInt(position);
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		onClickItem();
	}
	
	private void  onClickItem(){
		HashMap<String, String> extension = new HashMap<String, String>();
		MLog.i("onClickItem position=" + position);
		// start_position is one-based: a parsed position of 2 is sent as "3".
		extension.put("start_position",  (position + 1) + "");
		DetailsDispatcher.doJump(context, groupData.getCategory_id(), groupData.getNews_link(), groupData.getType(),
				groupData.getShort_title(), extension);
	}


}
