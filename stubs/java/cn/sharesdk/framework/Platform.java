// Stand-in for ShareSDK (not served): a share target, known by its name.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    /** The action code that share callbacks carry. */
    public static final int ACTION_SHARE = 9;

    private final String name;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The content of one share, as handed to a customize callback before it is sent. */
    public static class ShareParams {

        private final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = new HashMap<>(params);
        }

        public HashMap<String, Object> toMap() {
            return params;
        }
    }
}
