package com.lanterex.activity.adapter.template;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表模板-本地焦点图
 */
public class BaseTypeFocusLocalTemplate {

    /**
     * The page each local headline gallery was left on, by the id of the gallery's first item, so
     * a gallery shown again opens on the same page.
     */
    public static Map<String, Integer> currentPos = new HashMap<String, Integer>();
}
