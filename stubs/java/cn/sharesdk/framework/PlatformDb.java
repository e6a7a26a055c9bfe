// Stand-in for ShareSDK (not served): the data of the account signed in on a platform, by key.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    /** "m", "f" or null. */
    public String getUserGender() {
        return get("gender");
    }

    void clear() {
        values.clear();
    }
}
