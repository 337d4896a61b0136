/*
 * Body for adding a comment, sending videoId under the video_id key.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class AddCommentRequest(
    @SerializedName("video_id")
    val videoId: Int,
    val content: String
)
