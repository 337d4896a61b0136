/*
 * Holds one Long value, sn, for a user setup request.
 */
package com.lorlator.axik.core.data.model

data class UserSetupRequestModel(
    val sn: Long
)
