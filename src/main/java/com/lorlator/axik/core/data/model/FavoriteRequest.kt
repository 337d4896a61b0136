/*
 * Request body naming the video to favorite, sent under the JSON key videos_id.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class FavoriteRequest(
    @SerializedName("videos_id")
    val videosId: String
)
