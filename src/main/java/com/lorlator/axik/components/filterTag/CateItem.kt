/*
 * Describes one filter category: a nullable id, name and nameUg labels, Compose-observable
 * selection state, and image and icon strings.
 */
package com.lorlator.axik.components.filterTag

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class CateItem(
    val id: Int?,
    val name: String,
    val nameUg: String,
    var isSelectedState: MutableState<Boolean> = mutableStateOf(false),
    val image: String = "",
    var icon: String = ""
)
