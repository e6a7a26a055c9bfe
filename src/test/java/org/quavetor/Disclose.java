package org.quavetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanterex.activity.TestServer;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import org.quavetor.lib.constant.CommConstants;
import org.quavetor.lib.ui.SingleFmActivity;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What the disclose tests share: the host's theme, signing in at the server stand-in, opening a page the way the
 * module opens its pages (SingleFmActivity with the fragment's class name), and reading the texts a view shows.
 */
final class Disclose {
    private Disclose() {
    }

    /** the server stand-in up, and the colours the host saves at its start */
    static void host(Context context) {
        TestServer.start();
        TMSharedP.putString(context, "tm_sp", "tm_theme_color", "#2994FF");
        TMSharedP.putString(context, "tm_sp", "tm_title_text_color", "#333333");
        TMSharedPUtil.clearTMUser(context);
    }

    /** a report in column 1, category 11, by the member with this mobile */
    static org.quavetor.app.model.Disclose report(String content, String mobile) {
        org.quavetor.app.model.Disclose report = new org.quavetor.app.model.Disclose();
        report.setBurst_content(content);
        report.setSpecial_column_id("1");
        report.setCategory_id("11");
        report.setMobile(mobile);
        return report;
    }

    /** signs in at the server as the login page would, and keeps the member and token where the host keeps them */
    static TMUser signIn(Context context, String mobile, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TMServerConfig.BASE_URL + "/member/login/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("mobile=" + mobile + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        JsonObject data = new Gson().fromJson(body.toString("UTF-8"), JsonObject.class).getAsJsonObject("data");
        TMUser user = new Gson().fromJson(data, TMUser.class);
        TMSharedPUtil.saveTMUser(context, user);
        TMSharedPUtil.saveTMToken(context, data.get("token").getAsString());
        return user;
    }

    static SingleFmActivity open(Class<? extends Fragment> fragment, Bundle args) {
        return Robolectric.buildActivity(SingleFmActivity.class, intent(fragment, args)).setup().get();
    }

    /** what SingleFmActivity.start hands the activity for a fragment */
    static Intent intent(Class<? extends Fragment> fragment, Bundle args) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SingleFmActivity.class)
                .putExtra(CommConstants.PARAM_NAME, fragment.getName())
                .putExtra(CommConstants.PARAM_OBJ, args);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(com.lanterex.activity.R.id.fl_content);
    }

    /** the item at a position of a list, bound as the list binds it */
    @SuppressWarnings("unchecked")
    static View item(androidx.recyclerview.widget.RecyclerView list, int position) {
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** the texts a view and its children show, in order */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
