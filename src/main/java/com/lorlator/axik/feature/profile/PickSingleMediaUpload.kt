package com.lorlator.axik.feature.profile

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.lorlator.axik.components.weUI.toast.ToastIcon
import com.lorlator.axik.components.weUI.toast.ToastState
import com.lorlator.axik.feature.profile.viewModel.UserInfoViewModel

/**
 * Uploads the picked image under an uploading toast and shows it as the avatar; a failure shows
 * its message instead and keeps the old avatar.
 */
suspend fun pickSingleMediaUpload(
    toast: ToastState,
    uploadingMessage: String,
    model: UserInfoViewModel,
    uri: Uri,
    userAvatarState: MutableState<String?>
) {
    toast.show(uploadingMessage, ToastIcon.LOADING)
    try {
        model.uploadPhoto(uri)?.let { userAvatarState.value = it }
        toast.hide()
    } catch (e: Exception) {
        toast.show(e.message ?: "", ToastIcon.FAIL)
    }
}
