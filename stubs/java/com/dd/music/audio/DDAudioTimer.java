// Stand-in for the com.dd.music audio module (not available): while a track plays, sends a message
// with what == 256 to every registered Handler once a second, so views can show the progress.
package com.dd.music.audio;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DDAudioTimer {

    public static final int MSG_TICK = 256;
    private static final long INTERVAL_MS = 1000;

    private static DDAudioTimer instance;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (Handler handler : handlers) {
                handler.sendEmptyMessage(MSG_TICK);
            }
            timerHandler.postDelayed(this, INTERVAL_MS);
        }
    };

    public static synchronized DDAudioTimer getInstance() {
        if (instance == null) {
            instance = new DDAudioTimer();
        }
        return instance;
    }

    public void putHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    void start() {
        if (!running) {
            running = true;
            timerHandler.post(tick);
        }
    }

    void stop() {
        running = false;
        timerHandler.removeCallbacks(tick);
    }
}
