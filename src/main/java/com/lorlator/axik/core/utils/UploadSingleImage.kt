/*
 * Uploads one picked image. On the IO dispatcher, two concurrent tasks run: one reads the
 * content's display name and mime type, and the other copies its bytes into a temp file. That file
 * is then compressed with Compressor's default settings and posted as a multipart "file" part
 * through the Retrofit API service. Both temp files are deleted once they are no longer needed.
 */
package com.lorlator.axik.core.utils

import android.app.Application
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.lorlator.axik.core.data.model.Result
import com.lorlator.axik.core.data.model.UploadImageResponse
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody.Part.Companion.createFormData
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun UploadSingleImage(uri: Uri, application: Application): Result<UploadImageResponse> =
    withContext(Dispatchers.IO) {
        // Reads display name and mime type of the picked content
        val nameAndMimeTypeDefer = async<Pair<String, String>?> {
            application.contentResolver.query(
                uri,
                arrayOf(
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE
                ),
                null, null,
            )?.use { cursor ->
                val nameColIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val mimeTypeColIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)

                // A cursor with no rows, or a query that returns null, leaves this task's result
                // null, and the upload is then aborted below.
                if (cursor.moveToFirst()) {
                    val name = cursor.getString(nameColIndex)
                    // No such column (e.g. a FileProvider) or no value: the provider's getType, else
                    // JPEG, which Compressor writes
                    val mimeType = (if (mimeTypeColIndex < 0) null else cursor.getString(mimeTypeColIndex))
                        ?: application.contentResolver.getType(uri) ?: "image/jpeg"
                    return@async name to mimeType
                }
                return@async null
            }
        }
        // Copies the content into a temporary file
        val fileDefer = async<File?> {
            // If the provider cannot open a stream, this task yields null.
            application.contentResolver.openInputStream(uri)?.use {
                val file = File.createTempFile("uploadFile", null)
                // Deleted once compressed; deleteOnExit covers a failure before that.
                file.deleteOnExit()
                file.outputStream().use { out -> it.copyTo(out) }
                return@async file
            }
        }
        // Both tasks are already running, so waiting for the metadata first does not hold up the
        // copy.
        val nameAndMimeType = nameAndMimeTypeDefer.await()
        val originFile = fileDefer.await()
        // When either result is missing, the caller gets a thrown exception rather than a Result.
        if (nameAndMimeType == null || originFile == null) {
            throw Exception("文件创建失败")
        }
        val (name, mimeType) = nameAndMimeType
        // Compressor writes its output to a separate file, so the uncompressed copy can be deleted
        // right after this call.
        val file = Compressor.compress(application.applicationContext, originFile) {
            default()
        }
        originFile.delete()
        // The compressed bytes are read into memory and the file is deleted before the request is
        // sent. The part keeps the original display name and the resolved mime type.
        return@withContext RetrofitManger.apiService
            .postUpLoadImageApi(
                createFormData(
                    "file",
                    name,
                    file.readBytes().also { file.delete() }.toRequestBody(mimeType.toMediaType()),
                )
            )
    }
