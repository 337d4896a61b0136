/*
 * Holds a short actor record; localName returns nameUg when LanguageManager.isUg() is true,
 * otherwise name.
 */
package com.lorlator.axik.feature.actor.model

import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.utils.LanguageManager

data class ActorItemModel(
    val id: Int? = null,
    val image: String = "",
    val name: String = "",
    @SerializedName(value = "name_ug")
    val nameUg: String = ""
)
val ActorItemModel.localName: String
    get() {
        return if (LanguageManager.isUg()) nameUg else name
    }
