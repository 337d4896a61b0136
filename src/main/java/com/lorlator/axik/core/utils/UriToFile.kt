/*
 * Copies the content behind a Uri into a new, uniquely named ".jpg" temp file in the cache
 * directory and returns it. If the stream cannot be opened, the returned file is empty.
 */
package com.lorlator.axik.core.utils

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

fun uri2File(context: Context, uri: Uri): File {
    val inputStream = context.contentResolver.openInputStream(uri)

    val file = File.createTempFile("temp_image", ".jpg", context.cacheDir)
    inputStream?.use { input ->
        FileOutputStream(file).use { output ->
            val buffer = ByteArray(4 * 1024)
            var read: Int
            // read returns -1 at end of stream, and each chunk of up to 4096 bytes is written as
            // it is read.
            while (input.read(buffer).also { read = it } != -1) {
                output.write(buffer, 0, read)
            }
            output.flush()
        }
    }
    return file
}
