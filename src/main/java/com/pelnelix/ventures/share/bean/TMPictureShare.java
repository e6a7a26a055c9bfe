/*
 * Parcelable picture share. CREATOR rebuilds it through the Parcel constructor, and the base class
 * reads the content. This works because this class writes nothing of its own after the base
 * fields.
 */
package com.pelnelix.ventures.share.bean;

import android.os.Parcel;

/**
 * A picture share; the content is the path of the picture file.
 */
public class TMPictureShare extends TMBaseShare {
    public static final Creator<TMPictureShare> CREATOR = new Creator<TMPictureShare>() {
        @Override
        public TMPictureShare createFromParcel(Parcel parcel) {
            return new TMPictureShare(parcel);
        }

        @Override
        public TMPictureShare[] newArray(int size) {
            return new TMPictureShare[size];
        }
    };

    public TMPictureShare() {
    }

    /**
     * Reads must follow the order that TMBaseShare.writeToParcel writes.
     */
    public TMPictureShare(Parcel parcel) {
        super(parcel);
    }
}
