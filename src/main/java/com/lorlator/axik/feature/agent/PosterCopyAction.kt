/*
 * Passes copied text to the global success handler and suspends until it returns.
 */
package com.lorlator.axik.feature.agent

import com.lorlator.axik.core.utils.GlobalSuccessHandler

internal suspend fun posterCopyAction(copiedText: String) {
    GlobalSuccessHandler.handle(copiedText)
}
