/*
 * Holds password helpers for the registration screen. checkPassword accepts 6 to 16 letters or
 * digits and writes a matching Chinese warning into a tips view. changePasswordMode switches an
 * input between masked and plain text by the public isHiden flag, setting the button text and a
 * day or night drawable. Neither method changes isHiden, so callers flip it before calling.
 */
package com.lanterex.activity.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.manager.usercenter.Utils.ViewUtils;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.StatisticUtils;

public class RegisterActivity extends MActivity {

	private static final String PASSWOED_ONLY = "密码只能包括数字或字母";
	private static final String PASSWORD_IS_NULL = "请填写密码!";
	private static final String PASSWPRD_NOT_RIGHT = "密码为6-16位数字和字母!";
	private static final String PASSWORD_LESS_SIX = "密码至少为6位数字或字母";

	/**
	 * When true, changePasswordMode masks the password and labels the button "显示"; when false, it
	 * shows the text and labels it "隐藏".
	 */
	public boolean isHiden = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 检查用户输入的密码是否合法
	 * 
	 * @param tipsView
	 * @param password
	 */
	public boolean checkPassword(TextView tipsView, String password) {
		boolean isCorrect = false;
		if (CheckUtils.isEmptyStr(password)) {
			ViewUtils.showTipsWarning(tipsView);
			tipsView.setText(PASSWORD_IS_NULL);
		} else {
			// The warning is shown before the regex check and hidden again only on success, so
			// every failure path leaves it visible.
			ViewUtils.showTipsWarning(tipsView);
			String reg = "[a-zA-Z0-9]{6,16}";
			if (password.matches(reg)) {
				tipsView.setVisibility(View.INVISIBLE);
				tipsView.setText("");
				isCorrect = true;
			} else {
				// 密码只包含数字或字母
				if (password.matches("[a-zA-Z0-9]{0,5}")
						|| password.matches("[a-zA-Z0-9]{17,100}")) {
					// Only alphanumeric passwords of length 0 to 5 or 17 to 100 reach here, so
					// exactly one branch sets the text: "abc12" (length 5) gets the too-short
					// message, a 20-character one gets the 6-16 message; "abc_123" fails both
					// patterns and gets the letters-or-digits message.
					if (password.length() < 6) {
						tipsView.setText(PASSWORD_LESS_SIX);
					} else if (password.length() > 16) {
						tipsView.setText(PASSWPRD_NOT_RIGHT);
					}

				} else {
					tipsView.setText(PASSWOED_ONLY);
				}
			}
		}

		return isCorrect;
	}

	/**
	 * 更改显示密码的模式
	 * 
	 * @param passwordMode
	 *            按钮View
	 * @param mPassword
	 *            密码输入框
	 */
	public void changePasswordMode(TextView passwordMode, EditText mPassword,
			boolean isChange) {
		if (passwordMode != null && mPassword != null) {
			if(isNightMode){
				if (isHiden) {
					// isChange only decides whether the click is logged, so passing false applies
					// the mode without recording a statistic.
					if(isChange){
						StatisticUtils.setClickDb("REG_HIDEPWD_BTN");
					}
					passwordMode.setText("显示");
					passwordMode.setBackgroundResource(R.drawable.btn_hide_per_night);
					mPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				} else {
					if(isChange){
						StatisticUtils.setClickDb("REG_SHOWPWD_BTN");
					}
					passwordMode.setText("隐藏");
					passwordMode.setBackgroundResource(R.drawable.btn_hide_nor_night);
					mPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}
			}else{
				if (isHiden) {
					if(isChange){
						StatisticUtils.setClickDb("REG_HIDEPWD_BTN");
					}
					passwordMode.setText("显示");
					passwordMode.setBackgroundResource(R.drawable.btn_hide_per);
					mPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				} else {
					if(isChange){
						StatisticUtils.setClickDb("REG_SHOWPWD_BTN");
					}
					passwordMode.setText("隐藏");
					passwordMode.setBackgroundResource(R.drawable.btn_hide_nor);
					mPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}

			}
			

			// 设置光标位置始终保持在输入框的最后
			if (CheckUtils.isEmptyStr(mPassword.getText().toString())) {
				// Both branches place the cursor at the end of the text, so switching modes does
				// not leave it mid-password.
				mPassword.setSelection(0);
			} else {

				mPassword.setSelection(mPassword.getText().toString().length());
			}
		}

	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return null;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

}
