/*
 * Actor record parsed by Gson with defaults for missing fields, plus a language-dependent display
 * name.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.utils.LanguageManager

data class Actor(
    val id: Int? = null,
    val image: String = "",
    val name: String = "",
    @SerializedName("name_ug")
    val nameUg: String = "",

)

val Actor.localName: String
    get() {
        // Returns nameUg when LanguageManager.isUg() is true, otherwise name; either may be empty.
        return if (LanguageManager.isUg()) {
            nameUg
        } else {
            name
        }
    }
