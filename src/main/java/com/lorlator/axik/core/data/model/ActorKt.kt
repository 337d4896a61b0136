@file:JvmName("ActorKt")

package com.lorlator.axik.core.data.model

import com.lorlator.axik.core.utils.LanguageManager

val Actor.localName: String
    get() {
        // Picks nameUg whenever isUg() is true, even if it is empty; there is no fallback to name.
        return if (LanguageManager.isUg()) {
            nameUg
        } else {
            name
        }
    }
