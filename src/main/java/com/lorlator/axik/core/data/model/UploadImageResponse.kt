/*
 * Describes an uploaded image by two ids, a type, a name, a uri and a url.
 */
package com.lorlator.axik.core.data.model

data class UploadImageResponse(
    val id: Int,
    val cid: Int,
    val type: Int,
    val name: String,
    val uri: String,
    val url: String
)
