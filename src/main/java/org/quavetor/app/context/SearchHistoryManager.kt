/*
 * Keeps search keys as one newline-joined string in "disclose_search", newest first, each key
 * once.
 */
package org.quavetor.app.context

import android.content.Context
import org.quavetor.lib.utils.AppUtil

/**
 * 搜索历史：最新的在前，不重复
 */
object SearchHistoryManager {
    private const val KEY = "search_history"
    private const val SEPARATOR = "\n"

    private val sp
        get() = AppUtil.context.getSharedPreferences("disclose_search", Context.MODE_PRIVATE)

    /**
     * Null before the first save or after clear; empty parts are dropped.
     */
    fun getKeys(): List<String>? = sp.getString(KEY, null)?.split(SEPARATOR)?.filter { it.isNotEmpty() }

    fun saveKey(key: String) {
        if (key.isBlank()) return
        // Example: saving a then b stores "b\na"; saving a again moves it to the front, giving
        // "a\nb".
        val keys = listOf(key) + (getKeys() ?: emptyList()).filter { it != key }
        sp.edit().putString(KEY, keys.joinToString(SEPARATOR)).apply()
    }

    fun clear() {
        sp.edit().remove(KEY).apply()
    }
}
