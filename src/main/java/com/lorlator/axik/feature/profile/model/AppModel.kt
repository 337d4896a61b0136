/*
 * Describes one app entry whose progress is a Compose MutableIntState, so composables reading it
 * recompose when its value changes.
 */
package com.lorlator.axik.feature.profile.model

import androidx.compose.runtime.MutableIntState
import com.google.gson.annotations.SerializedName

data class AppModel(
    val id: Int,
    val name: String,
    val image: String,
    val desc: String,
    val url: String,
    val progress: MutableIntState,
    val sort: Int,
    @SerializedName("is_show")
    val isShow: Int
)
