package com.pelnelix.ventures.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What every share carries: its content (the text of a text share, the file path of a picture
 * share). Subclasses write these base fields first and then their own.
 */
public class TMBaseShare implements Parcelable {
    private String content;

    public TMBaseShare() {
    }

    /**
     * Reads in the same order writeToParcel writes. Subclass fields must be read after this
     * constructor returns.
     */
    public TMBaseShare(Parcel parcel) {
        content = parcel.readString();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Subclasses that add fields write them after this call, in the order their Parcel
        // constructor reads them.
        parcel.writeString(content);
    }
}
