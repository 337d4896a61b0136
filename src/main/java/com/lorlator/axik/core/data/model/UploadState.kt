/*
 * Models four upload states; only Error carries a value, its message string.
 */
package com.lorlator.axik.core.data.model

sealed class UploadState {
    data object Idle : UploadState()
    data object Loading : UploadState()
    data object Success : UploadState()
    data class Error(val message: String) : UploadState()
}
