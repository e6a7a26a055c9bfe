package com.pelnelix.ventures.bean;

/**
 * What the server hands out for one video upload: where to send the file, the credential for it
 * and the id the video will have.
 */
public class TMVideoToken {
    /**
     * The capitalised names match the server's keys; a parser matching by name needs this exact
     * case.
     */
    private String UploadAddress;
    private String UploadAuth;
    private String VideoId;

    public String getUploadAddress() {
        return UploadAddress;
    }

    public String getUploadAuth() {
        return UploadAuth;
    }

    public String getVideoId() {
        return VideoId;
    }
}
