/*
 * Holds a phone string and two QR code strings, read from snake_case JSON keys.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class KefuModel (
    @SerializedName("kefu_phone") val kefuPhone: String,
    @SerializedName("kefu_qrcode") val kefuQrcode: String,
    @SerializedName("qun_qrcode") val qunQrcode: String
)
