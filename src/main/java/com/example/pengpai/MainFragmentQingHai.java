/*
 * Builds the start address from Function's domain plus a fixed path and hash route, followed by
 * the token and theme colour as a query. For example, token t and colour "#123456" give
 * "…#/newHomePage?auth_token=t&themeColor=123456".
 */
package com.example.pengpai;

import android.text.TextUtils;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class MainFragmentQingHai extends AskPoliticsBaseFragment {


    @Override
    String getLoadUrl() {
        StringBuilder loadUrl = new StringBuilder();
        String token = TMSharedPUtil.getTMToken(getContext());
        if (!TextUtils.isEmpty(token)) {
            loadUrl.append("?auth_token=");
            loadUrl.append(token);
        }
        String themeColor = TMSharedPUtil.getTMThemeColor(getContext()).replace("#", "");
        // Without a token, the colour starts the query with ?; otherwise it follows with &.
        if (TextUtils.isEmpty(loadUrl.toString())) {
            loadUrl.append("?themeColor=");
            loadUrl.append(themeColor);

        } else {
            loadUrl.append("&themeColor=");
            loadUrl.append(themeColor);
        }
        String url = new Function(getContext(), this).getDomain() + "/application/zx02fppxwwz_mttai/app/index.html#/newHomePage" + loadUrl;
        return url;
    }
}
