/*
 * Holds one shared back-arrow icon composable, so callers reuse one lambda instead of building a
 * new one each time.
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

/**
 * 使用单例模式 ,懒汉加载
 */

internal object IndexSingletons {
    /**
     * Tracking is off for this lambda, which holds because its body reads no changing state; the
     * cast gives back the plain composable function type.
     */
    @Suppress("UNCHECKED_CAST")
    val backIcon:@Composable ()->Unit= composableLambdaInstance(
        key = 1675481878,
        tracked = false
    ,
    ) @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            modifier = Modifier.size(24.dp) ,
            tint = Color.Black
        )
    } as @Composable () -> Unit
}
