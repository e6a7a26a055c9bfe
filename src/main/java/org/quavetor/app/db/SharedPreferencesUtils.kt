/*
 * Writes strings to the "disclose_sp" preferences; with a null context saveString does nothing.
 */
package org.quavetor.app.db

import android.content.Context

/**
 * 组件的本地存储（文件 disclose_sp）
 */
class SharedPreferencesUtils(private val context: Context?) {
    fun saveString(key: String, value: String) {
        context?.getSharedPreferences(NAME, Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply()
    }

    companion object {
        const val NAME = "disclose_sp"
    }
}
