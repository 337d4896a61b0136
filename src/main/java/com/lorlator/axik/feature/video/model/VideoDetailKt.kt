@file:JvmName("VideoDetailKt")

package com.lorlator.axik.feature.video.model

import com.lorlator.axik.core.utils.LanguageManager

// 根据语言获取标题
val VideoDetail.localTitle: String
    get() = if (LanguageManager.isUg()) titleUg else title

// 根据语言获取海报
val VideoDetail.localImage: String
    get() = if (LanguageManager.isUg()) image else (imageZh?.takeIf { it.isNotBlank() } ?: image)

// 根据语言获取描述
val VideoDetail.localDesc: String
    get() = if (LanguageManager.isUg()) descUg else desc

// 根据语言获取内容
val VideoDetail.localContent: String
    get() = if (LanguageManager.isUg()) contentUg else content

// 根据语言获取类型
val VideoDetail.localTypeName: String
    get() = if (LanguageManager.isUg()) typeNameUg else typeName

// 根据语言获取地区
val VideoDetail.localAreaName: String
    get() = if (LanguageManager.isUg()) areaNameUg else areaName
