/*
 * Bundles a nickname and an avatar string into one request object.
 */
package com.lorlator.axik.feature.profile.model

data class UpdateUserRequest(
    val nickname: String,
    val avatar: String
)
