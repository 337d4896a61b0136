/*
 * Carries an invite URL and a poster URL, both empty strings when absent.
 */
package com.lorlator.axik.feature.agent.model

import com.google.gson.annotations.SerializedName

data class AgentPosterModel(
    @SerializedName("invite_url") val inviteUrl: String = "",
    @SerializedName("poster_url") val posterUrl: String = ""
)
