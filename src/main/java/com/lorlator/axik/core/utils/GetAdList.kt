/*
 * Fetches ads for a category and position, turning a missing body or a caught exception into an
 * empty list.
 */
package com.lorlator.axik.core.utils

import com.lorlator.axik.core.data.model.AdModel
import com.lorlator.axik.core.network.retrofit.RetrofitManger

suspend fun getAdList(cid: Int?, position: String?): List<AdModel> {
    try {
        val result = RetrofitManger.apiService.getIndexAdApi(cid, position ?: "list")

        return result.data ?: emptyList()
    } catch (e: Exception) {
        // The exception is reported to the shared error flow before the fallback.
        GlobalErrorHandler.handle(e)
    }
    return emptyList()
}
