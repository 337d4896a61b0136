package com.lorlator.axik.feature.other.model

/** index/about: the about page as HTML. */
data class About(
    val content: String? = null
)
