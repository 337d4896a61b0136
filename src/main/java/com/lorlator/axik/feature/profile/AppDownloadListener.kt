package com.lorlator.axik.feature.profile

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.lorlator.axik.feature.profile.model.AppModel

/**
 * App 下载进度监听器实现
 *
 * @param item 应用模型，用于更新 UI 状态
 * @param context 上下文对象
 */
class AppDownloadListener(
    private val item: AppModel,
    private val context: Context
) : DownloadProgressListener {
    /**
     * 下载进度更新回调
     *
     * @param progress 当前下载进度百分比
     */

    override fun onProgressUpdate(progress: Int) {
        // The value is stored as given and is not clamped to 0..100.
        item.progress.intValue = progress
        Log.d("Download下载", "onProgressUpdate: ${progress}%")
    }

    /**
     * 下载完成回调
     *
     * 将进度设置为 100%
     */
    override fun onComplete() {
        // Forces 100 even if the last update reported less.
        item.progress.intValue = 100
        Log.d("Download下载", "下载完成")
    }

    /**
     * 下载错误回调
     *
     * @param error 错误异常
     */
    override fun onError(error: Exception) {
        // Progress keeps its last value here. Toast needs a thread with a Looper, so this callback
        // must run on one.
        Log.d("Download下载", "错误$error")
        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
    }
}
