/*
 * Holds one integer that Gson reads from and writes to the JSON key is_show.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class PlayerShowModel(
    @SerializedName("is_show")
    val isShow: Int
)
