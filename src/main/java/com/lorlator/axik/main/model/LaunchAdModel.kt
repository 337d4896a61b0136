/*
 * Immutable launch ad record of image and href strings, compared by value.
 */
package com.lorlator.axik.main.model

data class LaunchAdModel(
    val image: String,
    val href: String
)
