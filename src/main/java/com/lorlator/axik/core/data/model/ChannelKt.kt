@file:JvmName("ChannelKt")

package com.lorlator.axik.core.data.model

import com.lorlator.axik.core.utils.LanguageManager

// Channel name in the current UI language
val Channel.localName: String
    get() = if (LanguageManager.isUg()) nameUg else name
