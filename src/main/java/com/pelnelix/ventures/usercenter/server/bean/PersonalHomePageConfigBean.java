package com.pelnelix.ventures.usercenter.server.bean;

import java.util.List;

/**
 * The tabs of a member's home page (getConfigList): each a title and the component it shows.
 */
public class PersonalHomePageConfigBean {
    /**
     * Null when the answer has no list key.
     */
    private List<Tab> list;

    public static class Tab {
        private String title;
        private String component_id;
    }
}
