/*
 * Shares the video as a web page through WxShareManager, using the app name when the title is
 * missing or blank and an empty description when there is none. A Toast reports the outcome,
 * either from the result callback or when the launch fails.
 */
package com.lorlator.axik.feature.tv

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast

import com.lorlator.axik.R
import com.lorlator.axik.core.share.WxShareManager
import com.lorlator.axik.feature.tv.model.TvModel
import com.lorlator.axik.feature.tv.model.localDesc
import com.lorlator.axik.feature.tv.model.localTitle

/** 分享当前视频到微信，并把结果回馈到 Toast。 */
suspend fun tvMenuGridShare(video: TvModel?, context: Context) {
    // The thumbnail stays null, with no load attempted, when the video is null or its image is
    // blank.
    val thumb: Bitmap? = video?.image?.takeIf { it.isNotBlank() }?.let { WxShareManager.loadThumbBitmap(it) }
    val title = video?.localTitle?.takeIf { it.isNotBlank() } ?: context.getString(R.string.app_name)
    val desc = video?.localDesc ?: ""
    val launched = WxShareManager.shareWebPage(
        context = context,
        url = "https://share.example",
        title = title,
        description = desc,
        thumb = thumb,
        scene = WxShareManager.SCENE_SESSION,
    ) { result ->
        val msg = when {
            // Success is checked first, then cancel; any other result shows errMsg, or errCode
            // when errMsg is null.
            result.isSuccess -> context.getString(R.string.share_success)
            result.isCancel -> context.getString(R.string.share_cancel)
            else -> context.getString(R.string.share_failed, result.errMsg ?: result.errCode.toString())
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
    if (!launched) {
        Toast.makeText(context, R.string.share_launch_failed, Toast.LENGTH_SHORT).show()
    }
}
