/*
 * Pairs an integer versionCode with an apkUrl string in one immutable value.
 */
package com.lorlator.axik.core.data.model

data class VersionModel(
    val versionCode: Int,
    val apkUrl: String
)
