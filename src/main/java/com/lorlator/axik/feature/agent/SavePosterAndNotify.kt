package com.lorlator.axik.feature.agent

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorlator.axik.components.weUI.toast.ToastState

/**
 * Saves the poster into the album, clears the saving flag and
 * shows the outcome via the in-app [toast].
 */
internal suspend fun savePosterAndNotify(
    context: Context,
    posterUrl: String,
    toast: ToastState,
    messageSaved: String,
    messageFailed: String,
    savingPoster: MutableState<Boolean>,
) {
    val ok = savePosterToAlbum(context, posterUrl)
    // Reset on success and failure alike, so the saving flag clears before the toast appears.
    savingPoster.value = false
    toast.show(if (ok) messageSaved else messageFailed)
}
