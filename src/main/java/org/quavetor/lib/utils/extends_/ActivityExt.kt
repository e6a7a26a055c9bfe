/*
 * Reads launch-intent extras by key for an Activity: hasParam reports whether the key is present,
 * and getParams picks the typed Intent getter from the reified type argument, returning the
 * caller's default when the intent or key is missing.
 */
package org.quavetor.lib.utils.extends_

import android.app.Activity
import android.os.Parcelable

fun Activity.hasParam(key: String): Boolean {
    if (intent != null) {
        return intent.hasExtra(key)
    }
    return false
}

inline fun <reified T> Activity.getParams(key: String, def: T? = null): T? {
    if (null == intent) {
        return def
    }
    // The default is returned here before any typed read, so getParams<Int>("count", 5) yields 5
    // when the extra is absent.
    if (!intent.hasExtra(key)) {
        return def
    }
    // Dispatch matches the exact KClass of T, so only String, Boolean, Float, Int, Long and
    // Parcelable subtypes are read; any other type throws IllegalArgumentException.
    return when (T::class) {
        String::class -> {
            intent.getStringExtra(key) ?: def as String
        }
        Boolean::class -> {
            intent.getBooleanExtra(key, def as? Boolean ?: false)
        }
        Float::class -> {
            intent.getFloatExtra(key, def as? Float ?: 0f)
        }
        Int::class -> {
            intent.getIntExtra(key, def as? Int ?: 0)
        }
        Long::class -> {
            intent.getLongExtra(key, def as? Long ?: 0)
        }
        else -> {
            if (Parcelable::class.java.isAssignableFrom(T::class.java)) {
                intent.getParcelableExtra<Parcelable>(key)!!
            } else {
                throw IllegalArgumentException("argument error")
            }
        }
    } as T
}
