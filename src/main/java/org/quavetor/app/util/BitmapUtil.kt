package org.quavetor.app.util

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import org.quavetor.lib.utils.AppUtil
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {
    /** downloads the picture at url into dir; cb gets the file's path, or null, on the main thread */
    fun saveBitMap(url: String, dir: String, cb: (String?) -> Unit) {
        // Built on the caller's thread but bound to the main looper, so cb always runs on the main
        // thread.
        val main = Handler(Looper.getMainLooper())
        Thread {
            val path = try {
                // submit().get() blocks until the download ends, which is why this runs on its own
                // thread.
                val bitmap = Glide.with(AppUtil.context).asBitmap().load(url).submit().get()
                // The name is the current time in milliseconds, so two saves in the same
                // millisecond write the same file.
                saveBitmap(bitmap, dir, "${System.currentTimeMillis()}.png")
            } catch (e: Exception) {
                // A failed download and a failed write both reach cb as null.
                null
            }
            main.post { cb(path) }
        }.start()
    }

    /** writes the bitmap as PNG to dir/name; the path, or null when it could not be written */
    fun saveBitmap(bitmap: Bitmap?, dir: String, name: String): String? {
        bitmap ?: return null
        return try {
            val file = File(dir, name)
            // A failed mkdirs is not checked here; it surfaces as the stream's exception, which
            // returns null.
            file.parentFile?.mkdirs()
            // PNG is lossless, so the quality value 100 has no effect.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
