/*
 * Gson-mapped record linking a gift to a user, with nickname, avatar and creation time kept as raw
 * strings.
 */
package com.lorlator.axik.feature.gift.model

import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.utils.LanguageManager

data class GiftRecordItem(
    val id: Int = 0,
    @SerializedName("gift_id") val giftId: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    val name: String = "",
    @SerializedName("name_ug") val nameUg: String = "",
    val image: String = "",
    val nickname: String = "",
    val avatar: String = "",
    @SerializedName("create_time") val createTime: String = ""
) {
    /**
     * This is re-evaluated on each read; an empty nameUg falls back to name, the same as in
     * GiftItem.
     */
    val localName: String get() = if (LanguageManager.isUg()) nameUg.ifEmpty { name } else name
}
