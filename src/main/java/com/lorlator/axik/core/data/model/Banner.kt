/*
 * Banner entry; every field has a default, so Banner() is valid.
 */
package com.lorlator.axik.core.data.model

data class Banner(
    val id: Int? = null,
    val image: String = "",
    val href: String? = "",
    val type: String = ""
)
