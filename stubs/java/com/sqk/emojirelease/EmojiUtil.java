// Stand-in for the emoji keyboard com.sqk.emojirelease (not served): shows text that may hold emoji. The emoji here are
// Unicode characters, which a TextView draws as they are.
package com.sqk.emojirelease;

import android.content.Context;
import android.widget.TextView;

import java.io.IOException;

public class EmojiUtil {

    public static void handlerEmojiText(TextView textView, String content, Context context) throws IOException {
        textView.setText(content);
    }
}
