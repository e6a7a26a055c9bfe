/*
 * Shows the user agreement page: on creation it hides the next button and sets the title, and it
 * supplies a day or night agreement layout as the only content, with no bottom view.
 */
package com.lanterex.activity.ui;

import android.os.Bundle;
import android.view.View;

import com.lanterex.activity.R;

/**
 * 用户协议页
 */
public class ProtocolActivity extends MActivity {
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("intent_name");
		hideNextBtn();
		setTitle(R.string.user_agreement);
	}

	@Override
	protected View getCenterView() {
		View centerView = null;
		if(isNightMode){
			centerView = inflater.inflate(R.layout.protocal_layout_night, null);
			return centerView;
		}
		centerView = inflater.inflate(R.layout.protocal_layout, null);
		return centerView;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void next() {

	}

}
