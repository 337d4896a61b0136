/*
 * Holds one sku option, keeping its price as a string and its months as an integer.
 */
package com.lorlator.axik.feature.profile.model

data class SkuItem(
    val id: Int,
    val name: String,
    val price: String,
    val months: Int,
    val sort: Int
)
