/*
 * Copies a Uri's content to the fixed cache file "temp_image.jpg" and wraps it as a multipart part
 * named partName. Every call overwrites that same file, and any exception or unopenable stream
 * returns null.
 */
package com.lorlator.axik.core.utils

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

fun UriToMultipart(context: Context, uri: Uri, partName: String): MultipartBody.Part? {
    return try {
        val inputStream = context.contentResolver.openInputStream(uri) ?: return null
        val file = File(context.cacheDir, "temp_image.jpg")
        inputStream.use { input ->
            FileOutputStream(file).use { input.copyTo(it) }
        }
        // No media type is passed here, so the part carries no Content-Type.
        val requestBody = file.asRequestBody()
        MultipartBody.Part.createFormData(partName, file.name, requestBody)
    } catch (e: Exception) {
        null
    }
}
