/*
 * Keeps a single back-arrow composable for reuse, created once on first access to the object.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object RankListSingletons {

    /**
     * Builds the icon lambda with a fixed key and tracking off, since the body reads no changing
     * state; the cast restores the composable type.
     */
    @Suppress("UNCHECKED_CAST")
    val backIcon: @Composable () -> Unit = composableLambdaInstance(
    tracked = false,
    key = 1337772827,
    block = @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            modifier = Modifier.size(24.dp),
            tint = Color.Black
        )

    }
) as @Composable () -> Unit
}
