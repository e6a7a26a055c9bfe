package com.lanterex.manager;

/**
 * What a download of media tells its caller.
 */
public class DownloadManager {

    public interface IDownloadFinishListener {

        /**
         * Saved: nick is what was downloaded (the item's title), path the file.
         */
        void onSuccess(String nick, String path);

        void onStart();

        /**
         * Gives no reason and no path.
         */
        void onFail();
    }
}
