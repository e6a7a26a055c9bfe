package org.quavetor.app.ui

import androidx.core.content.FileProvider

/**
 * 分享拍摄的照片给相机（authority: 包名.ui.DiscloseFileProvider）；另起一类，与应用的其他FileProvider并存
 */
class DiscloseFileProvider : FileProvider()
