// Stand-in for CameraLibrary (cjt2325, not served): told when the camera fails or audio may not be recorded.
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {

    void onError();

    void AudioPermissionError();
}
