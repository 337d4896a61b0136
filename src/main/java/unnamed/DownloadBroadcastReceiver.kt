package unnamed

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorlator.axik.core.utils.showToast

/**
 * Waits for the end of one DownloadManager download, registered by downloadImage: tells whether
 * it succeeded, then unregisters itself. Completions of other downloads are ignored.
 */
class DownloadBroadcastReceiver(
    private val downloadManager: DownloadManager,
    private val downloadId: Long
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return
        val status = downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) else null
        }
        context.showToast(if (status == DownloadManager.STATUS_SUCCESSFUL) "下载完成" else "下载失败")
        context.unregisterReceiver(this)
    }
}
