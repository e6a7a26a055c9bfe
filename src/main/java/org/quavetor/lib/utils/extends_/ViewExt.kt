/*
 * Glide loading helpers for ImageView, plus small helpers for text drawables, date text and
 * logging.
 */
package org.quavetor.lib.utils.extends_

import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private fun options(placeholder: Int, cache: Boolean): RequestOptions {
    var options = RequestOptions()
    // A placeholder of 0 means none. Otherwise the same picture also shows on load errors and for
    // a null url.
    if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder).fallback(placeholder)
    // Without caching the image is fetched anew on every load, skipping both the disk and the
    // memory cache.
    if (!cache) options = options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
    return options
}

/** radius in px; 0 for square corners */
fun ImageView.loadImage(context: Context, url: String?, placeholder: Int, cache: Boolean, radius: Int) {
    val request = Glide.with(context).load(url).apply(options(placeholder, cache))
    (if (radius > 0) request.transform(RoundedCorners(radius)) else request).into(this)
}

/**
 * Caching is off by default. Loading through the fragment ties the request to its lifecycle.
 */
fun ImageView.loadImage(fragment: Fragment, url: String?, placeholder: Int = 0, cache: Boolean = false) {
    Glide.with(fragment).load(url).apply(options(placeholder, cache)).into(this)
}

fun TextView.drawableLeft(resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
}

/** milliseconds as "yyyy-MM-dd HH:mm:ss" */
fun Long.toDateText(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(this))

/**
 * Debug and error logs share the tag "quavetor".
 */
fun logd(msg: String) {
    Log.d("quavetor", msg)
}

fun loge(msg: String) {
    Log.e("quavetor", msg)
}
