/*
 * Holds a feedback form's phone, content and video id in Compose state, so the UI recomposes on
 * each edit, and posts them to the API. postFeedback sends one FeedbackRequest built from the
 * current values. On success it shows a message and resets the form. Any exception goes to
 * GlobalErrorHandler, the form keeps its values, and the callback is skipped.
 */
package com.lorlator.axik.feature.profile.viewModel

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lorlator.axik.core.data.model.FeedbackRequest
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import kotlinx.coroutines.launch

class FeedbackViewModel(private val application: Application): AndroidViewModel(application) {
    var phone : String
        get() = phoneState.value
        set(value) { phoneState.value = value }
    private val phoneState = mutableStateOf("")

    var content : String
        get() = contentState.value
        set(value) { contentState.value = value }
    private val contentState = mutableStateOf("")

    var videoId : String
        get() = videoIdState.value
        set(value) { videoIdState.value = value }
    private val videoIdState = mutableStateOf("")

    /** Posts the form; [onSuccess] runs after the success message, once the form is reset. */
    fun postFeedback(onSuccess: () -> Unit = {}) {
        // The request runs in viewModelScope, so it is cancelled when the view model is cleared,
        // and onSuccess then never runs.
        viewModelScope.launch {
            try {
                RetrofitManger.apiService.postFeedbackApi(
                    FeedbackRequest(
                        phone = phone,
                        content = content,
                        videoId = videoId
                    )
                )
                GlobalSuccessHandler.handle("已反馈")
                resetForm()
                onSuccess()
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    /**
     * Clears only phone and content, so videoId keeps its value after a reset.
     */
    fun resetForm() {
        phoneState.value = ""
        contentState.value = ""
    }
}
