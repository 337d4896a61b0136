/*
 * Feedback body; videoId is written as video_id and defaults to empty when omitted.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class FeedbackRequest(
    val phone: String,
    val content: String,
    @SerializedName("video_id") val videoId: String = ""
)
