/*
 * Reacts to network-change broadcasts with one-time toasts and a download confirmation dialog.
 * Three flags stop repeats. The disconnect toast shows once until a connection returns, the
 * mobile-network toast shows once until Wi-Fi is seen, and the dialog shows once until it is
 * dismissed. When a media download is running on mobile data, the download is paused and the
 * dialog asks whether to continue or stop it.
 */
package com.lanterex.activity.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterex.activity.R;
import com.lanterex.activity.widget.LocalDialog;
import com.lanterex.base.App;
import com.lanterex.entry.TopChannel;
import com.lanterex.manager.MediaDownLoadManager;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.channel.ChannelDataUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class NetStateReceiver extends BroadcastReceiver{
	/**
	 * Set when the dialog is shown and cleared by its dismiss listener.
	 */
	private boolean notShowDialog;
	private boolean notShowMobileConnect;
	private boolean notShowDisconnectNet;
	private boolean isTingSubject;
	private Context  context;

	public NetStateReceiver(Context context){
		this.context = context;
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		// Refreshed on every broadcast, so the mobile toast follows whichever top channel is
		// current at that moment.
		isTingSubject = isTingChannel();
		if(CommonUtils.isNetworkConnected(App.getInstance())){
			notShowDisconnectNet=false;
			if(CommonUtils.isWifiConnected(  App.getInstance())){
				notShowMobileConnect=false;
			}
			// An active download takes priority: on mobile data it raises the dialog, and the
			// channel-specific toast is skipped.
			if (MediaDownLoadManager.getInStance(10).isTaskDownloading()) {

				if (CommonUtils.isMobileNetworkConnected(App.getInstance())) {
					initDialog();
				}
			} else if(CommonUtils.isMobileNetworkConnected(App.getInstance())&&isTingSubject){
				if(!notShowMobileConnect){
					ToastUtils.show(App.getInstance(), "当前非wifi网络");
					notShowMobileConnect=true;
				}
			}
		}else{
			if(!notShowDisconnectNet){
				ToastUtils.show(App.getInstance(), "网络连接已断开");
				notShowDisconnectNet=true;
			}
		}
		
	}
	/**
	 * Builds a centered short toast from the night or day tip layout, chosen by StyleManager, with
	 * msg in its message text view.
	 */
	public void showMyToast(String msg) {
		View layout=null;
		if(StyleManager.getInstance().isNightMode()){
			layout = LayoutInflater.from(context).inflate(R.layout.only_one_tip_dialog_night, null);
		}else{
			layout = LayoutInflater.from(context).inflate(R.layout.only_one_tip_dialog, null);
		}
		TextView tv = (TextView)layout.findViewById(R.id.tip_one_btn_dialog_msg);
		tv.setText(msg);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	/**
	 * True only when a current top channel exists and its category id is the string "5"; a null
	 * channel gives false.
	 */
	public boolean isTingChannel() {
		TopChannel data=ChannelDataUtils.getInstance().getCurrentTopChannel();

		if( null!=data&&"5".equals(data.getCategory_id()) ){
			return true;
		}else{
			return false;
		}
	}
	private void initDialog() {

		final LocalDialog dm_alert_dialog = new LocalDialog(context,
				R.style.dm_alert_dialog);
		Button left_btn = dm_alert_dialog.getLeft_btn();
		Button right_btn = dm_alert_dialog.getRight_btn();

		dm_alert_dialog.getTitle().setText(
				"当前非WIFI网络,下载可能消耗较多流量，是否继续");
		left_btn.setText("继续");
		right_btn.setText("取消");
		// A new dialog is built on each call, so isShowing is false here, and notShowDialog is
		// what prevents a second dialog while one is open.
		if (!dm_alert_dialog.isShowing()&&!notShowDialog) {
			dm_alert_dialog.show();
			notShowDialog = true;
			// The download is paused as the dialog opens; the left button resumes it and the right
			// button stops it.
			MediaDownLoadManager.getInStance(10).pauseDownload();
		}

		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dm_alert_dialog.dismiss();
				MediaDownLoadManager.getInStance(10)
						.continueDownload();
			}
		});
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dm_alert_dialog.dismiss();
				MediaDownLoadManager.getInStance(10)
						.stopDownload();
			}
		});

		dm_alert_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the flag on any dismissal, including from the button handlers, lets a
				// later mobile broadcast ask again.
				notShowDialog = false;
			}
		});
	}
}
