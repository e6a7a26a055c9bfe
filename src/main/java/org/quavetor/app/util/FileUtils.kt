package org.quavetor.app.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtils {
    /** the file behind a file: or content: uri; a content uri without a file is copied to the cache */
    fun getPath(context: Context, uri: Uri): String? {
        // A uri without a scheme is taken as a plain file path.
        if (ContentResolver.SCHEME_FILE == uri.scheme || uri.scheme == null) return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            // A provider without a DATA column (index -1) or with a null value falls through to
            // the copy below.
            if (column >= 0 && it.moveToFirst() && !it.isNull(column)) return it.getString(column)
        }
        // A uri without a last segment gives a name ending in "-null".
        val copy = File(context.cacheDir, "${System.currentTimeMillis()}-${uri.lastPathSegment?.substringAfterLast('/')}")
        // Null when the provider opens no stream.
        return context.contentResolver.openInputStream(uri)?.use { input ->
            copy.outputStream().use { input.copyTo(it) }
            copy.absolutePath
        }
    }
}
