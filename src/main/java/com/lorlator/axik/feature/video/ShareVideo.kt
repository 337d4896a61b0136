/*
 * Shares a video as a web page through WxShareManager, using the app name when the title is blank
 * and no thumbnail when the image is blank, then reports the outcome in toasts.
 */
package com.lorlator.axik.feature.video

import android.content.Context
import android.widget.Toast

import com.lorlator.axik.R
import com.lorlator.axik.core.share.WxShareManager
import com.lorlator.axik.feature.video.model.VideoDetail
import com.lorlator.axik.feature.video.model.localDesc
import com.lorlator.axik.feature.video.model.localImage
import com.lorlator.axik.feature.video.model.localTitle

suspend fun shareVideo(video: VideoDetail?, context: Context) {
    // A null video or blank image leaves shareImage null, so no thumbnail bitmap is loaded.
    val shareImage = video?.localImage
        ?.takeIf { it.isNotBlank() }
    val shareThumb = shareImage
        ?.let { WxShareManager.loadThumbBitmap(it) }

    val shareTitle = video?.localTitle
        ?.takeIf { it.isNotBlank() }
        ?: context.getString(R.string.app_name)

    val ok = WxShareManager.shareWebPage(
        context = context,
        url = "https://share.example",
        title = shareTitle,
        description = video?.localDesc ?: "",
        thumb = shareThumb,
        scene = WxShareManager.SCENE_SESSION
    ) { result ->
        val text = if (result.isSuccess) {
            context.getString(R.string.share_success)
        } else if (result.isCancel) {
            context.getString(R.string.share_cancel)
        } else {
            // When errMsg is null, the failure text shows errCode as a string instead.
            context.getString(
                R.string.share_failed,
                result.errMsg ?: result.errCode.toString()
            )
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    // A false return gets its own launch-failed toast, separate from the result callback.
    if (!ok) {
        Toast.makeText(context, R.string.share_launch_failed, Toast.LENGTH_SHORT).show()
    }
}
