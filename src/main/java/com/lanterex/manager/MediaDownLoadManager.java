/*
 * Media files are named by an MD5 of their url, written to a ".part" file beside them and renamed
 * once complete, so an existing final file means "downloaded". downLoad turns each item into a
 * Task and enqueue adds it unless it is saved, already known or the queue is full. startWorker
 * keeps at most one thread running work, which peeks the queue head, marks it current, runs fetch,
 * then removes it and posts onSuccess or onFail. The queue, current, paused and worker are shared
 * under the instance's lock, while Task.cancelled is volatile for the lock-free read in fetch.
 */
package com.lanterex.manager;

import android.os.Handler;
import android.os.Looper;

import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsGroup;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.FileUtils;
import com.lanterex.utils.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.LinkedList;

/**
 * Downloads the audio and video of news items into the app's files, one after another on a worker
 * thread, so they play without network. A download can be paused (the part fetched is kept and
 * continued later) or stopped (the queue is dropped). The listeners hear on the main thread.
 */
public class MediaDownLoadManager {

    /**
     * Besides the kind of media, the type names the directory, as "media_" plus the type.
     */
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_VIDEO = "video";

    /** getStatus: not downloaded, being downloaded (or waiting), downloaded. */
    public static final int STATUS_NONE = 0;
    /**
     * Covers both the running task and the ones still waiting in the queue.
     */
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DONE = 2;

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    private static MediaDownLoadManager instance;

    /**
     * The running task stays in the queue until it ends, so it counts toward this limit too.
     */
    private final int maxTasks;
    private final LinkedList<Task> queue = new LinkedList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null between tasks; work sets and clears it under the lock.
     */
    private Task current;
    private boolean paused;
    /**
     * Set back to null when work exits, so startWorker knows to start a new thread.
     */
    private Thread worker;

    private MediaDownLoadManager(int maxTasks) {
        this.maxTasks = maxTasks;
    }

    /**
     * The one manager; maxTasks (set by the first call) is how many downloads may wait at once.
     */
    public static synchronized MediaDownLoadManager getInStance(int maxTasks) {
        // Later calls get this instance and their maxTasks is ignored.
        if (instance == null) {
            instance = new MediaDownLoadManager(maxTasks);
        }
        return instance;
    }

    private static class Task {
        final String url;
        final String type;
        final String nick;
        final DownloadManager.IDownloadFinishListener listener;
        /**
         * Written by stopDownload on the caller's thread and read by fetch on the worker thread
         * without the lock, hence volatile.
         */
        volatile boolean cancelled;

        Task(String url, String type, String nick, DownloadManager.IDownloadFinishListener listener) {
            this.url = url;
            this.type = type;
            this.nick = nick;
            this.listener = listener;
        }
    }

    /**
     * The file a downloaded media of url is kept in.
     */
    public static File getFile(String url, String type) {
        // Example: ".../clip.mp4" becomes the hex digest plus ".mp4"; ".../v/123" has no dot after
        // the last slash and keeps the bare digest.
        String name = md5(url);
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        // dot > slash keeps the dot inside the last path segment; the limit allows a dot plus at
        // most four characters.
        if (dot > slash && url.length() - dot <= 5) {
            name += url.substring(dot).split("[?#]")[0];
        }
        return new File(FileUtils.getFileUrl("media_" + type, name));
    }

    private static File getPartFile(File file) {
        return new File(file.getAbsolutePath() + ".part");
    }

    /**
     * Whether downloads are running or waiting (and not paused).
     */
    public synchronized boolean isTaskDownloading() {
        return !paused && (current != null || !queue.isEmpty());
    }

    /**
     * Holds the downloads; the running one stops where it is and goes on with continueDownload.
     */
    public synchronized void pauseDownload() {
        // Only sets the flag; fetch sees it at its next read and the task stays at the queue head
        // with its part file.
        paused = true;
    }

    public synchronized void continueDownload() {
        paused = false;
        // Does nothing when a worker thread is still alive.
        startWorker();
    }

    /**
     * Drops every download, waiting or running; each is told it failed.
     */
    public void stopDownload() {
        LinkedList<Task> dropped;
        // The queue is copied and cleared under the lock; callbacks are posted afterwards.
        synchronized (this) {
            dropped = new LinkedList<>(queue);
            queue.clear();
            if (current != null) {
                // The running fetch returns false at its next read, and work then skips this task.
                current.cancelled = true;
                dropped.add(current);
            }
            // Cleared so that later downloads start again.
            paused = false;
        }
        for (Task task : dropped) {
            // Deleting the part files makes a later download start from byte zero.
            getPartFile(getFile(task.url, task.type)).delete();
            notifyFail(task);
        }
    }

    public synchronized int getStatus(String url, String type) {
        if (CheckUtils.isEmptyStr(url)) {
            return STATUS_NONE;
        }
        // A saved file wins over any queue state.
        if (getFile(url, type).exists()) {
            return STATUS_DONE;
        }
        if (current != null && url.equals(current.url)) {
            return STATUS_DOWNLOADING;
        }
        for (Task task : queue) {
            if (url.equals(task.url)) {
                return STATUS_DOWNLOADING;
            }
        }
        return STATUS_NONE;
    }

    /**
     * Downloads the group's media: each item's video, or else its audio. The listener hears
     * onStart at once, then onSuccess for each file saved (at once for one saved before), or
     * onFail.
     */
    public void downLoad(NewsGroup group, DownloadManager.IDownloadFinishListener listener) {
        if (group == null || group.getGroup_data() == null) {
            // A placeholder task carries the listener, so the caller still hears onFail.
            notifyFail(new Task("", TYPE_VIDEO, "", listener));
            return;
        }
        for (GroupData data : group.getGroup_data()) {
            if (data == null) {
                continue;
            }
            String url;
            String type;
            // Video is preferred; an item with neither link is skipped without a callback.
            if (CheckUtils.isNoEmptyStr(data.getVideo_link_1())) {
                url = data.getVideo_link_1();
                type = TYPE_VIDEO;
            } else if (CheckUtils.isNoEmptyStr(data.getAudio_link())) {
                url = data.getAudio_link();
                type = TYPE_AUDIO;
            } else {
                continue;
            }
            enqueue(new Task(url, type, data.getShort_title(), listener));
        }
    }

    private void enqueue(final Task task) {
        final File file = getFile(task.url, task.type);
        // A saved file gets onSuccess only, never onStart.
        if (file.exists()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (task.listener != null) {
                        task.listener.onSuccess(task.nick, file.getAbsolutePath());
                    }
                }
            });
            return;
        }
        synchronized (this) {
            // A duplicate is ignored silently, but once the queue is full any task gets onFail;
            // with maxTasks 3 and three waiting, a fourth fails.
            if (getStatus(task.url, task.type) == STATUS_DOWNLOADING || queue.size() >= maxTasks) {
                if (queue.size() >= maxTasks) {
                    notifyFail(task);
                }
                return;
            }
            queue.add(task);
            startWorker();
        }
        // Posted only for a task actually added, once per task.
        post(new Runnable() {
            @Override
            public void run() {
                if (task.listener != null) {
                    task.listener.onStart();
                }
            }
        });
    }

    private synchronized void startWorker() {
        // A live worker loops and picks up newly queued tasks itself.
        if (paused || (worker != null && worker.isAlive())) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, "media-download");
        worker.start();
    }

    private void work() {
        while (true) {
            Task task;
            synchronized (this) {
                if (paused || queue.isEmpty()) {
                    worker = null;
                    return;
                }
                // peek, not poll: the task stays in the queue while fetched, so getStatus and the
                // size limit count it and a pause leaves it first.
                task = queue.peek();
                current = task;
            }
            boolean done = fetch(task);
            synchronized (this) {
                current = null;
                // stopDownload already removed and notified this task.
                if (task.cancelled) {
                    continue;
                }
                // Paused before finishing: no callback, and continueDownload resumes from the part
                // file.
                if (!done && paused) {
                    worker = null;
                    return;
                }
                queue.remove(task);
            }
            if (done) {
                final Task finished = task;
                final String path = getFile(task.url, task.type).getAbsolutePath();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (finished.listener != null) {
                            finished.listener.onSuccess(finished.nick, path);
                        }
                    }
                });
            } else {
                // The part file is kept, so a later download of the same url resumes from it.
                notifyFail(task);
            }
        }
    }

    /**
     * Fetches the task's file, going on from a part fetched before; false when it failed, was
     * paused or stopped.
     */
    private boolean fetch(Task task) {
        File file = getFile(task.url, task.type);
        File part = getPartFile(file);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        HttpURLConnection connection = null;
        try {
            // Example: a 40000-byte part file sends "bytes=40000-".
            long start = part.exists() ? part.length() : 0;
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            // 206 means the server honoured the range, so bytes are appended; 200 sends the whole
            // body, which rewrites the part file from zero.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                MLog.s("media not downloaded (" + code + ") " + task.url);
                return false;
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(part, append);
            try {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked every 16 KiB chunk; what was written stays in the part file.
                    if (task.cancelled || isPaused()) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // The rename makes the final file exist, which getStatus and enqueue read as done.
            return !task.cancelled && part.renameTo(file);
        } catch (Exception e) {
            MLog.s("media not downloaded " + task.url + ": " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Read under the lock because paused is not volatile.
     */
    private synchronized boolean isPaused() {
        return paused;
    }

    private void notifyFail(final Task task) {
        post(new Runnable() {
            @Override
            public void run() {
                if (task.listener != null) {
                    task.listener.onFail();
                }
            }
        });
    }

    private void post(Runnable runnable) {
        // The handler is on the main looper, so every listener call runs on the main thread.
        mainHandler.post(runnable);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x keeps leading zeros, always giving 32 hex digits; the fallback is the string's
            // hash code.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
