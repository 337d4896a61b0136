package com.lorlator.axik.feature.video.model

/** One playable source of an episode (videos/playUrl): a label and the media URL. */
data class VideoUrl(
    val name: String = "",
    val url: String = ""
)
