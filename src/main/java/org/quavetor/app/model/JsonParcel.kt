package org.quavetor.app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * The models travel in Intents and Bundles as their JSON, the form the server sends them in.
 */
abstract class JsonParcelable : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The whole object goes as one JSON string made by Gson, not field by field. Fields Gson
        // skips do not travel.
        dest.writeString(gson.toJson(this))
    }

    companion object {
        val gson = Gson()
    }
}

inline fun <reified T> jsonCreator() = object : Parcelable.Creator<T> {
    // reified T hands Gson the concrete class. Each model still needs its own @JvmField CREATOR,
    // or Android cannot read it back.
    override fun createFromParcel(source: Parcel): T = JsonParcelable.gson.fromJson(source.readString(), T::class.java)
    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}
