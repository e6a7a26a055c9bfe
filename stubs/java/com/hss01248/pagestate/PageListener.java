// Stand-in for PageStateManager (hss01248, not served): called when the user asks to load the page again.
package com.hss01248.pagestate;

import android.view.View;

public interface PageListener {

    void onRetry(View retryView);
}
