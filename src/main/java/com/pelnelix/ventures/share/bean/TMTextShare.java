/*
 * Parcelable text share. CREATOR rebuilds it through the Parcel constructor, and the base class
 * reads the content back in the order writeToParcel wrote it.
 */
package com.pelnelix.ventures.share.bean;

import android.os.Parcel;

/**
 * A text share; the text is the content.
 */
public class TMTextShare extends TMBaseShare {
    public static final Creator<TMTextShare> CREATOR = new Creator<TMTextShare>() {
        @Override
        public TMTextShare createFromParcel(Parcel parcel) {
            return new TMTextShare(parcel);
        }

        @Override
        public TMTextShare[] newArray(int size) {
            return new TMTextShare[size];
        }
    };

    public TMTextShare() {
    }

    public TMTextShare(Parcel parcel) {
        super(parcel);
    }
}
