/*
 * Downloads a remote file into the public Downloads folder through the system DownloadManager, and
 * separately derives a lowercase file extension from a URL's path. downloadImage builds and
 * enqueues the request, shows a toast, then registers a DownloadBroadcastReceiver for the
 * download-complete broadcast, passing it the manager and the id returned by enqueue.
 */
package unnamed

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment

import androidx.core.content.ContextCompat

import com.lorlator.axik.core.utils.showToast

import java.util.Locale

/**
 * Reads only the path, so the query and fragment are ignored: "/a/b.JPG?s=1" gives "jpg". Returns
 * null when the file name has no dot or parsing throws.
 */
fun getImageExtensionFromUrl(url: String): String? {
    return try {
        val uri = Uri.parse(url)
        uri.path?.let { path ->
            val lastDot = path.lastIndexOf('.')
            // The dot must come after the last slash, so "/a.b/file" gives null rather than
            // "b/file".
            if (lastDot > path.lastIndexOf('/')) {
                path.substring(lastDot + 1).lowercase(Locale.ROOT)
            } else null
        }
    } catch (e: Exception) {
        null
    }
}

fun downloadImage(context: Context, name: String, url: String) {
    val request = DownloadManager.Request(Uri.parse(url)).apply {
        setTitle(name)
        setDescription(url)
        // The name is used both as the title and as the saved file name, so any extension must
        // already be part of it.
        setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
        setAllowedNetworkTypes(
            DownloadManager.Request.NETWORK_WIFI or
                    DownloadManager.Request.NETWORK_MOBILE
        )
        setNotificationVisibility(
            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
        )
    }

    val downloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    // The returned id is passed to the receiver below together with the manager.
    val downloadId = downloadManager.enqueue(request)

    context.showToast("开始下载")

    val receiver =
        DownloadBroadcastReceiver(downloadManager, downloadId)


    ContextCompat.registerReceiver(
        context,
        receiver,
        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
        ContextCompat.RECEIVER_EXPORTED
    )
}
