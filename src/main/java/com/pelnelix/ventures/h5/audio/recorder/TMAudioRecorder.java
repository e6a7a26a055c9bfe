/*
 * Records one voice clip at a time for a web page through a single shared MediaRecorder.
 * startRecordAudio checks the permission, prepares an AAC file in the cache and, given a limit,
 * schedules autoStop on the main thread. stopRecordAudio, called by that timer, by the page, or by
 * the next start, stops and releases the recorder and hands the result JSON to the listener saved
 * at start. recorder being non-null marks a recording in progress.
 */
package com.pelnelix.ventures.h5.audio.recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * Records one voice clip for a web page. When the recording ends (at its longest duration or by
 * stopRecordAudio) the listener hears {code 0, file_path, duration (seconds)}; when it can't be
 * made, {code 2, message}.
 */
public class TMAudioRecorder {
    public static final int CODE_RECORDER_ERROR = 2;

    /**
     * One recorder for the whole app, so a second page starting a clip ends the first one's clip.
     */
    private static TMAudioRecorder instance;

    /**
     * The main-thread handler that runs the automatic stop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startedAt;
    private OnRecordListener listener;
    /**
     * Kept as one field so removeCallbacks can cancel exactly this pending stop.
     */
    private final Runnable autoStop = this::stopRecordAudio;

    public interface OnRecordListener {
        void onRecordFinished(JsonObject callbackJson);
    }

    public static synchronized TMAudioRecorder getInstance() {
        if (instance == null) {
            instance = new TMAudioRecorder();
        }
        return instance;
    }

    /**
     * Starts recording; maxDuration in seconds (0: until stopRecordAudio). A recording still
     * running is ended first.
     */
    public void startRecordAudio(Context context, int maxDuration, OnRecordListener onRecordListener) {
        // Ends and reports a clip still running to its own listener before the new one begins.
        stopRecordAudio();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Without permission the new listener is told at once and no file is created.
            onRecordListener.onRecordFinished(error("没有录音权限"));
            return;
        }
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        file = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On any setup failure the recorder is released and set to null, so no recording
            // counts as running.
            recorder.release();
            recorder = null;
            onRecordListener.onRecordFinished(error("录音失败：" + e.getMessage()));
            return;
        }
        // Set only after start succeeded, so a failed start never leaves a listener behind.
        listener = onRecordListener;
        startedAt = SystemClock.elapsedRealtime();
        if (maxDuration > 0) {
            // Converted with long arithmetic; 60 seconds posts the stop 60000 ms later.
            handler.postDelayed(autoStop, maxDuration * 1000L);
        }
    }

    /**
     * Ends the recording, if one runs, and reports it.
     */
    public void stopRecordAudio() {
        // Cancelled first, so an earlier timer can't stop a later clip.
        handler.removeCallbacks(autoStop);
        if (recorder == null) {
            return;
        }
        // Taken before finally clears the field, so the report still reaches this clip's listener.
        OnRecordListener current = listener;
        JsonObject callbackJson;
        try {
            recorder.stop();
            callbackJson = new JsonObject();
            callbackJson.addProperty("code", 0);
            callbackJson.addProperty("file_path", file.getAbsolutePath());
            // Rounded to whole seconds and sent as a string; 2600 ms gives "3" and 400 ms gives
            // "0".
            callbackJson.addProperty("duration", String.valueOf(Math.round((SystemClock.elapsedRealtime() - startedAt) / 1000.0)));
        } catch (RuntimeException e) {
            // stopped before any audio arrived: no clip
            file.delete();
            callbackJson = error("录音时间太短");
        } finally {
            // Released in every case, so the microphone is freed even when stop failed.
            recorder.release();
            recorder = null;
            listener = null;
        }
        // Called after the state is reset, so the listener may start a new clip from inside the
        // callback.
        current.onRecordFinished(callbackJson);
    }

    private static JsonObject error(String message) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", CODE_RECORDER_ERROR);
        jsonObject.addProperty("message", message);
        return jsonObject;
    }
}
