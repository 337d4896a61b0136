/*
 * Holds a single icp string, which is empty when constructed without one.
 */
package com.lorlator.axik.feature.profile.model

data class IcpModel(
    val icp: String = ""
)
