@file:JvmName("TvModelKt")

package com.lorlator.axik.feature.tv.model

import com.lorlator.axik.core.utils.LanguageManager

val TvModel.localTitle: String get() = if (LanguageManager.isUg()) titleUg else title
val TvModel.localDesc: String get() = if (LanguageManager.isUg()) descUg else desc
/**
 * Content is nullable; a missing text in the chosen language becomes empty.
 */
val TvModel.localContent: String get() = (if (LanguageManager.isUg()) contentUg else content) ?: ""
