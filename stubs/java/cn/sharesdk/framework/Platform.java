// Stand-in for ShareSDK (not served): a share and sign-in target, known by its name. Signing in
// (showUser) reaches no service here: it only keeps the listener, which hears nothing unless the
// account's answer is handed to it; the account's data is kept in getDb().
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    /** The action code that share callbacks carry. */
    public static final int ACTION_SHARE = 9;

    /** The action code that sign-in (user info) callbacks carry. */
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /** Asks the platform for the signed-in account (user null: the one signing in). */
    public void showUser(String user) {
    }

    /** Forgets the account signed in, so the next sign-in asks again. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public PlatformDb getDb() {
        return db;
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
