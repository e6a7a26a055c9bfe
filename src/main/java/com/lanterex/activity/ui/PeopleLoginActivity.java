/*
 * Collects a user name and password and signs in through UserCenterWebController, which reports
 * back through this activity's UserCenterResultListener callbacks. Text watchers keep the login
 * button enabled only while both fields hold text, and focus listeners show each field's clear
 * icon and check the name when its field loses focus. A login click disables the button and runs
 * both checks through showTip, which sets the flags login() reads, then sends the request only if
 * both pass. On success the user is saved and the screen finishes with RESULT_OK, and any other
 * outcome re-enables the button and shows an error tip.
 */
package com.lanterex.activity.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.manager.usercenter.UserCenterManager;
import com.lanterex.manager.usercenter.Utils.ViewUtils;
import com.lanterex.manager.usercenter.controller.UserCenterResultListener;
import com.lanterex.manager.usercenter.controller.UserCenterWebController;
import com.lanterex.manager.usercenter.entry.UserCenterResponse;
import com.lanterex.manager.usercenter.entry.UserCenterResult;
import com.lanterex.pdframework.util.CheckUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PeopleLoginActivity extends MActivity implements View.OnClickListener,
		UserCenterResultListener {
	
	/**
	 * Result codes of checkUserName and checkPassWord, compared in the showTip switches. Each code
	 * pairs with a tip string below, and the RIGHT tips are empty.
	 */
	private static final int PASSWORD_IS_NOT_RIGTH = 5;
	private static final int PASSWORD_IS_NULL = 4;
	private static final int USERNAME_IS_NOT_RIGHT = 3;
	private static final int USERNAME_IS_NULL = 2;
	private static final int USERNAME_IS_RIGHT = 1;
	private static final int PASSWORD_IS_RIGHT = 6;
	
	private static final String USERNAME_IS_NULL_TIP = "用户名不能为空!";
	private static final String USERNAME_IS_NOT_RIGHT_TIP = "您输入的用户名不正确!";
	private static final String PASSWORD_IS_NULL_TIP = "密码不能为空!";
	private static final String PASSWORD_IS_NOT_RIGTH_TIP = "密码为6-16位字母或数字!";
	private static final String USERNAME_IS_RIGHT_TIP = "";
	private static final String PASSWORD_IS_RIGHT_TIP = "";
	
	private Button mLoginView;
	private AutoCompleteTextView mUserNameView;
	private EditText mPasswordView;
	private View name_lay;
	private View password_lay;
	private ImageView name_delete;
	private ImageView password_delete;
	
	private TextView tipsView;
	
	private String userName;
	private String password;
	
	/**
	 * Set as side effects of checkUserName and checkPassWord, and read by login() right after
	 * showTip has refreshed them.
	 */
	private   boolean isRightUserName = false;
	private boolean isRightPassword = false; 

	private UserCenterWebController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The activity is passed twice and implements UserCenterResultListener, whose callbacks
		// appear below.
		controller = new UserCenterWebController(this, this);
		initViews();
		setListener();
				
	}
	
	private void initViews() {
		hideNextBtn();
		setTitle( getResources().getString(R.string.user_login_text));
		mLoginView = (Button)findViewById(R.id.login);
		// Starts disabled because both fields start empty, and the text watchers enable it once
		// both hold text.
		mLoginView.setEnabled(false);
		mUserNameView = (AutoCompleteTextView) findViewById(R.id.username);
		mPasswordView = (EditText) findViewById(R.id.password);
		name_lay = findViewById(R.id.people_login_name_lay);
		password_lay = findViewById(R.id.people_login_password_lay);
		name_delete = (ImageView) findViewById(R.id.people_login_layout_name_delete);
		password_delete = (ImageView) findViewById(R.id.people_login_layout_password_delete);
		
		tipsView = (TextView) findViewById(R.id.people_login_layout_tips);		
	}
	
	private void setListener() {
		mLoginView.setOnClickListener(this);
		name_delete.setOnClickListener(this);
		password_delete.setOnClickListener(this);
		mUserNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Leaving the name field checks it and shows a tip. Gaining focus shows the clear
				// icon only if the field already has text.
				if(!hasFocus) {
					showTip(mUserNameView.getText().toString());
					name_delete.setVisibility(View.GONE);
				} else {
					if(CheckUtils.isNoEmptyStr(mUserNameView.getText().toString()))
						name_delete.setVisibility(View.VISIBLE);
					else{
						name_delete.setVisibility(View.GONE);
					}
				}
				
	            name_lay.setSelected(hasFocus);
				
			}
		});
		
		mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				password_lay.setSelected(hasFocus);
				if(hasFocus){
					if(CheckUtils.isNoEmptyStr(mPasswordView.getText().toString()))
						password_delete.setVisibility(View.VISIBLE);
				else{
					password_delete.setVisibility(View.GONE);
				}
				}else{
					password_delete.setVisibility(View.GONE);
				}
			}
		});
		
		mUserNameView.addTextChangedListener(new TextWatcher() {
			// Holds the text captured in onTextChanged so that afterTextChanged can hide the clear
			// icon when it is empty.
			private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (CheckUtils.isEmptyStr(temp.toString())) {
					name_delete.setVisibility(View.GONE);

				} else {
					name_delete.setVisibility(View.VISIBLE);
				}
				
				String userName = mUserNameView.getText().toString();
				String password = mPasswordView.getText().toString();

				// Both watchers apply the same rule: the button is enabled only while neither
				// field is empty, whichever field changed.
				if (CheckUtils.isNoEmptyStr(userName)
						&& CheckUtils.isNoEmptyStr(password)) {
					mLoginView.setEnabled(true);
				} else {
					mLoginView.setEnabled(false);
				}
			}
		});
		
		mPasswordView.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (CheckUtils.isEmptyStr(temp.toString())) {
					password_delete.setVisibility(View.GONE);

				} else {
					password_delete.setVisibility(View.VISIBLE);
				}
				
				
				String userName = mUserNameView.getText().toString();
				String password = mPasswordView.getText().toString();

				if (CheckUtils.isNoEmptyStr(userName)
						&& CheckUtils.isNoEmptyStr(password)) {
					mLoginView.setEnabled(true);
				} else {
					mLoginView.setEnabled(false);
				}
			}
		});
	}
	
	
	
	
	@Override
	protected void back() {
		// Back does nothing while progress_layout is visible. onRequestStart calls showProgress,
		// and both result callbacks call hideProgress.
		if (progress_layout.getVisibility() != View.VISIBLE) {
			super.back();
		}
	}
	
	@Override
	protected void next() {

	}
	
	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		return isNightMode ? inflater.inflate(
				R.layout.login_people_layout_night, null)
				: inflater.inflate(R.layout.login_people_layout, null);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.login:
			// Disabled to block a second submit. login() re-enables it when a check fails, and the
			// result callbacks re-enable it after the request.
			mLoginView.setEnabled(false);
			login();
			break;
		case R.id.people_login_layout_name_delete:
			mUserNameView.setText("");
			break;
		case R.id.people_login_layout_password_delete:
			mPasswordView.setText("");
			break;

		default:
			break;
		}		
	}
	
	
	private int checkUserName(String userName){
		// Any name that CheckUtils sees as non-empty passes. The result is RIGHT or NULL, and
		// isRightUserName is set to match.
		int error = USERNAME_IS_RIGHT;
		if (CheckUtils.isEmptyStr(userName)) {
			error = USERNAME_IS_NULL;
			isRightUserName = false;
		}else {
			isRightUserName = true;
		}
		
		return error;
	}
	
	
	private int checkPassWord(String password) {
	    // The initial value is always replaced: an empty password gives PASSWORD_IS_NULL, any
	    // other gives PASSWORD_IS_RIGHT, and isRightPassword follows.
	    int error = PASSWORD_IS_NOT_RIGTH;
		if (CheckUtils.isEmptyStr(password)) {
			error = PASSWORD_IS_NULL;
			isRightPassword = false;
		}else{
			error = PASSWORD_IS_RIGHT;
			isRightPassword = true;
		}
		
		return error;
	}
	
	/**
	 * Checks only the name and is used when the name field loses focus. A valid name hides the tip
	 * and clears its text.
	 */
	private  void showTip(String userName) {
		switch (checkUserName(userName)) {
		case USERNAME_IS_RIGHT:
			tipsView.setVisibility(View.INVISIBLE);
			tipsView.setText(USERNAME_IS_RIGHT_TIP);
			break;
		case USERNAME_IS_NULL:
			ViewUtils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NULL_TIP);
			break;

		case USERNAME_IS_NOT_RIGHT:
			ViewUtils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NOT_RIGHT_TIP);
			break;
		}		
	}

	private  void showTip(String userName ,String password) {
		switch (checkUserName(userName)) {
		case USERNAME_IS_RIGHT:
			// The password is checked only after the name passes, so an empty name leaves
			// isRightPassword as the previous check set it.
			switch (checkPassWord(password)) {
			
			case PASSWORD_IS_NULL:
				ViewUtils.showTipsWarning(tipsView);
				tipsView.setText(PASSWORD_IS_NULL_TIP);
				break;

			case PASSWORD_IS_NOT_RIGTH:
				ViewUtils.showTipsWarning(tipsView);
				tipsView.setText(PASSWORD_IS_NOT_RIGTH_TIP);
				break;
			case PASSWORD_IS_RIGHT:
				tipsView.setVisibility(View.INVISIBLE);
				tipsView.setText(PASSWORD_IS_RIGHT_TIP);
				break;
			default:
				tipsView.setVisibility(View.INVISIBLE);
				tipsView.setText(PASSWORD_IS_RIGHT_TIP);
				break;
			}

			break;
		case USERNAME_IS_NULL:
			ViewUtils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NULL_TIP);
			break;

		case USERNAME_IS_NOT_RIGHT:
			ViewUtils.showTipsWarning(tipsView);
			tipsView.setText(USERNAME_IS_NOT_RIGHT_TIP);
			break;
		}
	}
	
	

	private void login() {

		userName = mUserNameView.getText().toString();
		password = mPasswordView.getText().toString();
		
		// showTip must run first, because it calls the checks that set both flags tested on the
		// next line.
		showTip(userName, password);
		if(isRightUserName && isRightPassword) {
		   controller.peopleLogin(userName, password);
		}else{
			mLoginView.setEnabled(true);
		}		
	}

    

	@Override
	public void onRequestStart(String msg) {
		showProgress();

	}

	@Override
	public void onRequestFinish(int type, UserCenterResult result) {
		hideProgress();
		mLoginView.setEnabled(true);

		String appResult = result.getResult();
		UserCenterResponse appResponse = result.getResponseObj();

		if (TextUtils.isEmpty(appResult)) {
			// An empty result is handled like status 4000 and shows the generic failure tip.
			onRequestFail(type, 4000);
		} else {
			if (appResult.equals("success") && appResponse != null) {

				// The user is saved with the response and "0" before RESULT_OK is set and the
				// screen closes.
				UserCenterManager.saveUser(this.getApplicationContext(), appResponse, "0");
				setResult(RESULT_OK);
				this.finish();
			} else if (appResult.equals("fail") || appResult.equals("to_check")) {
				// For fail or to_check, the server's message is shown only when present. Otherwise
				// the tip is left as it was.
				if (appResponse != null && CheckUtils.isNoEmptyStr(appResponse.getErrorMsg())) {
				    ViewUtils.showTipsWarning(tipsView);
				    tipsView.setText(appResponse.getErrorMsg());
				}
			} else {
				onRequestFail(type, 4000);
			}
		}

	}

	@Override
	public void onRequestFail(int type, int statusCode) {
		hideProgress();
		mLoginView.setEnabled(true);
		// Only 2000 and 4000 show a tip. Any other status code just hides the progress and
		// re-enables the button.
		switch (statusCode) {
		case 2000:
			ViewUtils.showTipsWarning(tipsView);
			tipsView.setText(getString(R.string.error_web_notify_text));
			break;
		case 4000:
			ViewUtils.showTipsWarning(tipsView);
			tipsView.setText("登录失败");
			break;
		}

	}

}
