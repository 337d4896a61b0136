/*
 * Pairs an integer code with an optional msg text and an optional typed data payload.
 */
package com.lorlator.axik.core.data.model

data class Result<T>(
    val code: Int,
    val msg: String? = null,
    val data: T? = null
)
