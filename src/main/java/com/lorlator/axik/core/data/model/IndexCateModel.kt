package com.lorlator.axik.core.data.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.utils.LanguageManager

/**
 * isActive is Compose state, so toggling it recomposes readers without copying the model.
 */
data class IndexCateModel(
    val id: Int?,
    val name: String,
    @SerializedName("name_ug") val nameUg: String,
    val isActive: MutableState<Boolean> = mutableStateOf(false),
    val image: String,
    val icon: String
) {
    /** For Gson, which otherwise skips the constructor and leaves isActive null. */
    constructor() : this(null, "", "", image = "", icon = "")
}

/** Name in the current language (name_ug/name). */
val IndexCateModel.localName: String
    get() = if (LanguageManager.isUg()) nameUg else name
