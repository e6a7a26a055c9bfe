/*
 * Static helpers that read parameter values out of a URL query string and look up the app's label;
 * isNewJS relies on getValueByName.
 */
package com.quavovik.tm_new_time.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppUtil {
    public static boolean isNewJS(String url){
        String chart_isnewjs = AppUtil.getValueByName(url, "isNewJS");
        String patrol_is_collect = AppUtil.getValueByName(url, "isnewjs");
        // True when either spelling of the flag has the value exactly "1".
        return "1".equals(chart_isnewjs) || "1".equals(patrol_is_collect) ? true : false;
    }
    /** 根据字符串获得其拼接的值 */
    public static String getValueByName(String url,String value) {
        // Without a '?', the whole string is split as parameters.
        int begin = url.indexOf("?");
        if (begin != -1) {
            url = url.substring(begin+1);
        }
        String content ="";
        String[] catches = url.split("&");
        for (String str : catches) {
            // Matches by substring, so the first pair containing the name wins. For example,
            // "a?x=2&isNewJS=1" gives "1". No match returns "".
            if (str.contains(value)) {
                content = str.replace(value + "=","");
                break;
            }
        }
        return content;
    }

    public static String getAppName(Context context) {
        String appName = "示例应用";
        try {
            // Any lookup failure keeps the default name.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            return appName;
        }
        return appName;
    }
}
