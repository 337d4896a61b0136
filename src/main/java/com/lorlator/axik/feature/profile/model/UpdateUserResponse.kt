/*
 * Holds a single integer code and no other response fields.
 */
package com.lorlator.axik.feature.profile.model

data class UpdateUserResponse(
    val code: Int
)
