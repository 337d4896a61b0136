/*
 * Gson-mapped gift entry with a display name that depends on the app language.
 */
package com.lorlator.axik.feature.gift.model

import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.utils.LanguageManager

data class GiftItem(
    val id: Int = 0,
    val name: String = "",
    @SerializedName("name_ug") val nameUg: String = "",
    val image: String = "",
    @SerializedName("win_rate") val winRate: Float = 0f,
    val sort: Int = 0,
    val months: Int = 0,
    val type: String = ""
) {
    /**
     * This is computed on every read, so it follows language switches; an empty nameUg yields
     * name.
     */
    val localName: String get() = if (LanguageManager.isUg()) nameUg.ifEmpty { name } else name
}
