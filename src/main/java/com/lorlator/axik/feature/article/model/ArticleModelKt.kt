@file:JvmName("ArticleModelKt")

package com.lorlator.axik.feature.article.model

import com.lorlator.axik.core.utils.LanguageManager

/**
 * Checked on every read, so a language switch applies without reloading.
 */
val ArticleModel.localTitle get() = if(LanguageManager.isUg()) titleUg else title

val ArticleModel.localContent get() = if(LanguageManager.isUg()) contentUg else content
