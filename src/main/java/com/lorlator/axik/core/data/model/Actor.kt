package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so an Actor can be built with no arguments.
 */
data class Actor(
    val id: Int? = null,
    val image: String = "",
    val name: String = "",
    @SerializedName("name_ug")
    val nameUg: String = "",

)
