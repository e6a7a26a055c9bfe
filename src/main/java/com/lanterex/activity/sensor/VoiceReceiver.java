/*
 * Forwards voice-search broadcasts to the SearchActivity given at construction. An intent with
 * VOICE_ACTION has its key_word extra passed to doSearch along with "1"; other actions are
 * ignored.
 */
package com.lanterex.activity.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanterex.activity.ui.SearchActivity;

public class VoiceReceiver extends BroadcastReceiver{
public static final String VOICE_ACTION = "com.peopledailychina.activity.ui.SearchActivity.VoiceReceiver";
private SearchActivity mContext;
public VoiceReceiver(SearchActivity context){
	super();
	mContext = context;
}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(VOICE_ACTION)){
			String key_word = intent.getStringExtra("key_word");
			mContext.doSearch(key_word,"1");
		}

		
	}

}
