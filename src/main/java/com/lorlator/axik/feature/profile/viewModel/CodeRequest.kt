/*
 * Pairs a mobile number with a scene string as one request payload.
 */
package com.lorlator.axik.feature.profile.viewModel

data class CodeRequest(val mobile: String, val scene: String)
