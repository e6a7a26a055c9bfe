/*
 * Runs one speech-to-text pass with Android's SpeechRecognizer and passes the first recognised
 * phrase, trimmed, to a VoiceCallBack. create stores the context and callback and must come before
 * start; until then, start does nothing. start builds the recognizer on first use, or cancels a
 * pass already running, and then listens for free-form speech tagged zh-CN with a single result.
 * The inner Listener destroys the recognizer after each result or error, so the next start builds
 * a new one, and it shows a toast when nothing usable came back.
 */
package com.lanterex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.lanterex.activity.R;
import com.lanterex.pdframework.util.ToastUtils;

import java.util.ArrayList;

/**
 * Voice input through the device's speech recognizer: start() listens, and the words heard go to
 * the callback.
 */
public class VoiceUtils {

    private Context context;
    private VoiceCallBack callBack;
    private SpeechRecognizer recognizer;

    /**
     * Both values are only stored here; the recognizer itself is created lazily in start.
     */
    public void create(Context context, VoiceCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Listens for one phrase (call on the main thread); says so when the device has no speech
     * recognizer or nothing was understood.
     */
    public void start() {
        // Without create having been called there is no context to build a recognizer or show a
        // toast, so the call is ignored.
        if (context == null) {
            return;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            ToastUtils.show(context, R.string.lanterex_base_voice_unavailable);
            return;
        }
        // An existing recognizer is reused, but the pass it is running is cancelled first, so only
        // one listening session is active at a time.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        } else {
            recognizer.cancel();
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        // Only the best match is requested; onResults reads just the first entry.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        recognizer.startListening(intent);
    }

    private class Listener implements RecognitionListener {

        @Override
        public void onResults(Bundle results) {
            // Released before the result is handled, so the recognizer is gone even if the
            // callback throws, and the next start creates a fresh one.
            release();
            ArrayList<String> words = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Empty, null or whitespace-only text counts as nothing heard; for example a result of
            // "  " trims to length 0 and leads to the toast instead of the callback.
            if (words != null && !words.isEmpty() && words.get(0) != null && words.get(0).trim().length() > 0) {
                if (callBack != null) {
                    callBack.onClickConfirm(words.get(0).trim());
                }
            } else {
                ToastUtils.show(context, R.string.lanterex_base_voice_nothing);
            }
        }

        @Override
        public void onError(int error) {
            // Every error code is treated the same: the recognizer is destroyed and the user sees
            // the same toast as for an empty result.
            release();
            ToastUtils.show(context, R.string.lanterex_base_voice_nothing);
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * Sets the field back to null after destroy, so start knows that it must build a new
     * recognizer.
     */
    private void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    public interface VoiceCallBack {
        void onClickConfirm(String text);
    }
}
