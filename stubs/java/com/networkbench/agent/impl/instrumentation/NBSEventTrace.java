// Stand-in for the Tingyun APM agent (not served): the hooks its plugin put into click and touch
// handlers; nothing is traced.
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

public class NBSEventTrace {

    public static void onClickEvent(View view) {
    }

    public static void onTouchEvent(View view, MotionEvent event) {
    }
}
