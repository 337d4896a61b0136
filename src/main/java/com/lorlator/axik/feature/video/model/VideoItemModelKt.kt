@file:JvmName("VideoItemModelKt")

package com.lorlator.axik.feature.video.model

import com.lorlator.axik.core.utils.LanguageManager

/**
 * Under Uyghur, titleUg is returned even when empty, with no fallback to title; localDesc behaves
 * the same.
 */
val VideoItemModel.localTitle: String
    get() = if (LanguageManager.isUg()) titleUg else title

// Non-Uyghur locales prefer the Chinese image when one is provided.
val VideoItemModel.localImage: String
    get() {
        return if (LanguageManager.isUg()) image else imageZh?.takeIf { it.isNotBlank() } ?: image
    }

val VideoItemModel.localDesc: String
    get() = if (LanguageManager.isUg()) descUg else desc

val VideoItemModel.localVideosCount: Int?
    get() = videosCount
