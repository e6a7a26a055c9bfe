package com.pelnelix.ventures.usercenter.server.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One block of the user centre's page config: the header (type "header", with its style and
 * shortcuts), a banner or a menu, each with its entries.
 */
public class NewFunctionBean implements Serializable {
    private String type;
    private String style_type;
    private String img_src;
    private String title;
    private String desc_text;
    /**
     * Null when the block has no data key.
     */
    private List<DataBean> data;

    public String getType() {
        return type;
    }

    public String getStyle_type() {
        return style_type;
    }

    public String getImg_src() {
        return img_src;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc_text() {
        return desc_text;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * An entry: its text and icon, and where it leads (jump_type 1 a screen of the app by
     * inner_page_id, otherwise the jump_url or android_url page); a switch entry shows a switch.
     */
    public static class DataBean implements Serializable {
        private String text;
        private String img_src;
        private int jump_type;
        private int inner_page_id;
        private String jump_url;
        private String android_url;
        /**
         * True when the key is absent: Gson runs the field initialisers through the default
         * constructor, so only an explicit false sets it.
         */
        private boolean show = true;
        /**
         * False when absent; only an explicit true marks a switch entry.
         */
        private boolean is_switch;

        public String getText() {
            return text;
        }

        public String getImg_src() {
            return img_src;
        }

        public int getJump_type() {
            return jump_type;
        }

        public int getInner_page_id() {
            return inner_page_id;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getAndroid_url() {
            return android_url;
        }

        public boolean isShow() {
            return show;
        }

        public boolean isIs_switch() {
            return is_switch;
        }
    }
}
