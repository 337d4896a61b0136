/*
 * Wraps one page of a paged list: its items, a count, page number, page size and extras.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class ListResponse<T>(
    val lists: List<T>,
    val count: Int,
    @SerializedName("page_no") val pageNo: Int,
    @SerializedName("page_size") val pageSize: Int,
    val extend: List<Any> = emptyList()
)
