@file:JvmName("IndexCateModelKt")

package com.lorlator.axik.core.data.model

import com.lorlator.axik.core.utils.LanguageManager

/** Name in the current language (name_ug/name). */
val IndexCateModel.localName: String
    get() = if (LanguageManager.isUg()) nameUg else name
