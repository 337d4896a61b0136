package com.lorlator.axik.feature.other.model

/** index/policy: a service or privacy policy, its content as HTML. */
data class Policy(
    val title: String? = null,
    val content: String? = null
)
