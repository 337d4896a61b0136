/*
 * Pairs an action string with a nested Param that carries one Long sn value.
 */
package com.lorlator.axik.feature.profile.model

data class QrCodeResultModel(
    val param: Param,
    val action: String
){
    data class Param(
        val sn: Long
    )
}
