package com.pelnelix.ventures.share.bean;

/**
 * One item of the share sheet: its icon and its name.
 */
public class TMSharePlatformIcon {
    private int icon;
    /**
     * A CharSequence, so styled text keeps its spans.
     */
    private CharSequence text;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
