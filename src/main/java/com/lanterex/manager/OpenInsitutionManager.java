/*
 * Lets one activity trigger a callback in another through a broadcast. register creates a
 * HomeTabReceiver for the activity's class-specific action and returns it, and the caller hands
 * that receiver back to unregister later. sendBroadReceiver broadcasts the action built from a
 * target class, so only receivers registered by an activity of that class call OpenCallBack.open.
 * The singleton also holds two flags that callers set and read.
 */
package com.lanterex.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 处理打开政务中心ibox类
 * 
 */
public class OpenInsitutionManager {

	public static final String ACTION = "com.peopledailychina.opengovcenter";
	private static OpenInsitutionManager manager;

	private OpenInsitutionManager() {
		super();
	}

	public static OpenInsitutionManager getInstance() {
		if (manager == null) {
			manager = new OpenInsitutionManager();
		}

		return manager;
	}

	public BroadcastReceiver register(Activity activity, OpenCallBack c) {

		HomeTabReceiver r = new HomeTabReceiver(c);

		// The action is the class name followed by ACTION, so sendBroadReceiver(activity, X.class)
		// reaches only receivers registered from an X activity.
		IntentFilter filter = new IntentFilter(getAction(activity.getClass()));
		activity.registerReceiver(r, filter);
		return r;
	}

	public void unregister(Activity activity, BroadcastReceiver receiver) {
		// Null arguments are ignored, and any exception from unregistering is swallowed, so an
		// unknown or already removed receiver does not crash the caller.
		if (activity == null|| receiver == null)return;

		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private String getAction(Class<?> activity) {
		return activity.getName() + ACTION;
	}

	public void sendBroadReceiver(Activity activity, Class<?> mainClass) {
		Intent intent = new Intent(getAction(mainClass));
		activity.sendBroadcast(intent);
	}

	class HomeTabReceiver extends BroadcastReceiver {

		private OpenCallBack openCallBack;

		public HomeTabReceiver(OpenCallBack callBack) {
			openCallBack = callBack;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// A receiver built with a null callback receives the broadcast and does nothing.
			if (openCallBack != null) {
				openCallBack.open();
			}
		}

	}

	public interface OpenCallBack {
		public void open();
	}

	private boolean isOpen = false;
	private boolean isCreate = false;

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isCreate() {
		return isCreate;
	}

	public void setCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	
}
