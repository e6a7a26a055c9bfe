package com.lanterex.entry;

/**
 * A push message: its title and text, and the article it opens.
 */
public class NotificationEntry {

    /**
     * Unlike the other entries this class is not Serializable. It cannot be put into a Bundle or
     * Intent as a Serializable.
     */
    private String title;
    private String description;
    /**
     * No setter and no default: may be null, so check it before reading aid or newslink.
     */
    private CustomContent custom_content;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public CustomContent getCustom_content() {
        return custom_content;
    }

    /**
     * The article a push message opens.
     */
    public static class CustomContent {
        private String aid;
        private String content_type;
        private String tagId;
        private String newslink;

        public String getAid() {
            return aid;
        }

        public String getContent_type() {
            return content_type;
        }

        public String getTagId() {
            return tagId;
        }

        public String getNewslink() {
            return newslink;
        }
    }
}
