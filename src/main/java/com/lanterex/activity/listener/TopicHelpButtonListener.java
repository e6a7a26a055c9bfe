/*
 * Handles a like-style button on a topic. When online, it bumps the displayed count at once,
 * stores the new text on the GroupData, and sends the item's id and type through NetTask3. Nothing
 * happens while offline.
 */
package com.lanterex.activity.listener;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lanterex.base.App;
import com.lanterex.entry.GroupData;
import com.lanterex.http.NetTask3;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.StringUtils;
import com.lanterex.utils.MLog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class TopicHelpButtonListener implements View.OnClickListener {

    private Context context;
    private GroupData data;
    private TextView count;

    public TopicHelpButtonListener(Context context, GroupData data, TextView count) {
        this.context = context;
        this.data = data;
        this.count = count;
    }

    @Override
    public void onClick(final View v) {
        NBSEventTrace.onClickEvent(v);
        if (CommonUtils.isNetworkConnected(App.getInstance())) {
            // The button is disabled and re-enabled 3000 ms later by a Handler on the clicking
            // thread, so repeat taps within three seconds are ignored.
            v.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    v.setEnabled(true);
                }
            }, 3000);

            String count_txt = "";
            try {
                count_txt = count.getText().toString();
                // A count such as "12" becomes 13 and then passes through formatCommentCount;
                // empty text starts the count at "1".
                if (CheckUtils.isNoEmptyStr(count_txt)) {
                    int format_count = Integer.parseInt(count.getText().toString());
                    format_count += 1;
                    count_txt = format_count + "";
                } else {
                    count_txt = "1";
                }
                count_txt = StringUtils.formatCommentCount(count_txt);
                count.setText(count_txt);
                data.setLikes_count(count_txt);

            } catch (Exception e) {
                // If the text is not a plain integer, parseInt throws and the view and data keep
                // their old count, yet the request below is still sent.
                MLog.printStackTrace(e);
            }

            new NetTask3(context, 31).execute(data.getId(), data.getType());
        }
    }
}
