/*
 * Holds three icon lambdas in a singleton object so each instance is built once. One draws a
 * drawable resource at a fixed size; the other two draw the material Download icon at its default
 * size.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.lorlator.axik.R

object ComposableSingletonsKefu {
    /**
     * ImageVector.vectorResource loads ic_tel, and the 20 dp size makes it a fixed square. A null
     * description leaves it unannounced by accessibility services.
     */
    internal val phoneIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_tel),
            contentDescription = null,
            modifier = Modifier.size(20.dp))
    }

    /**
     * Download icon from the default material set, with no content description.
     */
    internal val kefuQrcodeDownloadIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Download,
            contentDescription = null)
    }

    /**
     * Same content as kefuQrcodeDownloadIcon but a separate instance, so each field can be passed on its own.
     */
    internal val qunQrcodeDownloadIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Download,
            contentDescription = null)
    }
}
