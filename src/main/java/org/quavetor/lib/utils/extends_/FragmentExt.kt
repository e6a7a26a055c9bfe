/*
 * Reads Fragment arguments by key the same way: hasParam checks containsKey, and getParams returns
 * the caller's default when the arguments are null or lack the key, otherwise does a typed Bundle
 * read chosen by the reified type.
 */
package org.quavetor.lib.utils.extends_

import android.os.Parcelable
import androidx.fragment.app.Fragment

fun Fragment.hasParam(key: String): Boolean {
    val arg = arguments
    if (null != arg) {
        return arg.containsKey(key)
    }
    return false
}

inline fun <reified T> Fragment.getParams(key: String, def: T? = null): T? {
    val arg = arguments
    if (null == arg) {
        return def
    }
    if (!arg.containsKey(key)) {
        return def
    }
    return when (T::class) {
        String::class -> {
            // Bundle.getString falls back to this default when the stored value is null, and a
            // null def becomes the empty string.
            arg.getString(key, def as? String ?: "")
        }
        Boolean::class -> {
            arg.getBoolean(key, def as? Boolean ?: false)
        }
        Float::class -> {
            arg.getFloat(key, def as? Float ?: 0f)
        }
        Int::class -> {
            arg.getInt(key, def as? Int ?: 0)
        }
        Long::class -> {
            arg.getLong(key, def as? Long ?: 0)
        }
        else -> {
            if (Parcelable::class.java.isAssignableFrom(T::class.java)) {
                arg.getParcelable<Parcelable>(key)!!
            } else {
                throw IllegalArgumentException("argument error")
            }
        }
    } as T
}
