/*
 * A Handler that only stores the given Context; CycleViewPager overrides its message handling.
 */
package com.lanterex.activity.widget.cycleviewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;

	public CycleViewPagerHandler(Context context) {
		super();
		this.context = context;
	}    

}
