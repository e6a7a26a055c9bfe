// Stand-in for Matisse fork com.sobey.matisse (not served): where a captured photo or video is stored (public or app
// storage) and the FileProvider authority that shares it with the camera app.
package com.sobey.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
