// Stand-in for the emoji keyboard com.sqk.emojirelease (not served): one emoji, as the text it inserts.
package com.sqk.emojirelease;

public class Emoji {

    private final String mContent;

    public Emoji(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
