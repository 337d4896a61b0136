/*
 * Holds a single qrcode string in an immutable data class.
 */
package com.lorlator.axik.core.data.model

data class QrcodeModel(
    val qrcode: String
)
