/*
 * Plain holder for one block of a parsed discover layout, with a nested DataBean for each entry
 * and a ParamsBean for each key/value pair an entry passes on. Fields keep the snake_case names of
 * the layout JSON's keys, and the getters repeat those names. Only data, banner_show and weather
 * have setters, so these are the only parts of a block that code can change after the block is
 * built.
 */
package com.quavovik.tm_own_find.server.bean;

import com.stx.xhb.androidx.entity.SimpleBannerInfo;

import java.util.List;

/**
 * One block of a discover layout, as the server's layout JSON gives it. "type" says which block it
 * is: header, banner, weather, recently_used, grid1, grid2, oblate_img, four_img, short_banner,
 * long_banner, big_img, card or tab.
 */
public class AdvancedStyleData {
    private String type;
    /**
     * Starts null, so a caller must check it before iterating; setData replaces the whole list
     * rather than merging entries into it.
     */
    private List<DataBean> data;
    /**
     * Primitive fields start at false or 0, so a block built without these values reads as hidden,
     * with no header and with zero rows.
     */
    private boolean is_show;
    private boolean show_header;
    private String header_text;
    private int banner_show;
    /**
     * Starts null; setWeather is the only way to fill or replace it, so a weather block shows
     * nothing until some caller sets it.
     */
    private WeatherData weather;
    private int style_type;
    private int title_type;
    private String title_text;
    private String title_img;
    private int max_row_num;
    private int row_num;
    private String img_src;
    private String background_color;

    public String getType() {
        return type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public boolean isShow_header() {
        return show_header;
    }

    public String getHeader_text() {
        return header_text;
    }

    public int getBanner_show() {
        return banner_show;
    }

    public void setBanner_show(int banner_show) {
        this.banner_show = banner_show;
    }

    public WeatherData getWeather() {
        return weather;
    }

    public void setWeather(WeatherData weather) {
        this.weather = weather;
    }

    public int getStyle_type() {
        return style_type;
    }

    public int getTitle_type() {
        return title_type;
    }

    public String getTitle_text() {
        return title_text;
    }

    public String getTitle_img() {
        return title_img;
    }

    public int getMax_row_num() {
        return max_row_num;
    }

    public int getRow_num() {
        return row_num;
    }

    public String getImg_src() {
        return img_src;
    }

    public String getBackground_color() {
        return background_color;
    }

    /**
     * One entry of a block: what it shows and where a tap leads (jump_type 0 nowhere, 1 a mini
     * program, 2 a native page by android_url, others the web page jump_url). It is also a banner
     * page, whose image is img_src.
     */
    public static class DataBean extends SimpleBannerInfo {
        private String text;
        private String img_src;
        /**
         * component_id has a setter but content_id does not, so only the component id of an entry
         * can be changed after it is built.
         */
        private String component_id;
        private String content_id;
        private int jump_type;
        private String jump_url;
        private String android_url;
        /**
         * Starts null rather than empty, so a caller that passes these pairs on must handle an
         * entry that has no params.
         */
        private List<ParamsBean> params;
        private int banner_status;
        private String tag_color;
        private String tag_text;
        private String num_text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImg_src() {
            return img_src;
        }

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public String getComponent_id() {
            return component_id;
        }

        public void setComponent_id(String component_id) {
            this.component_id = component_id;
        }

        public String getContent_id() {
            return content_id;
        }

        public int getJump_type() {
            return jump_type;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getAndroid_url() {
            return android_url;
        }

        public List<ParamsBean> getParams() {
            return params;
        }

        public int getBanner_status() {
            return banner_status;
        }

        public String getTag_color() {
            return tag_color;
        }

        public String getTag_text() {
            return tag_text;
        }

        public String getNum_text() {
            return num_text;
        }

        /**
         * This returns the same img_src that getImg_src returns, so setImg_src changes both the
         * image the entry shows and the image the banner loads.
         */
        @Override
        public Object getXBannerUrl() {
            return img_src;
        }

        /**
         * One parameter handed to the page a tap opens.
         */
        public static class ParamsBean {
            /**
             * Both strings start null and have no setters, so a caller should handle a pair that
             * lacks a key or a value.
             */
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
