/*
 * Shares one back-arrow composable, created when the object is first touched.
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

internal object   RecordListSingletons{
    /**
     * The lambda draws a fixed black 24dp arrow labelled 返回 for accessibility and reads no
     * changing state, so tracking is off; it is cast back to a plain composable type.
     */
    @Suppress("UNCHECKED_CAST")
    val backIcon: @Composable (() -> Unit) = composableLambdaInstance(
        key = -1303784458,
        tracked = false
    ) @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            modifier = Modifier.size(24.dp) ,
            tint = Color.Black
        )
    } as @Composable () -> Unit
}
