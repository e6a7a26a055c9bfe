// Stand-in for CameraLibrary (cjt2325, not served): a click on one of JCameraView's buttons.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {

    void onClick();
}
