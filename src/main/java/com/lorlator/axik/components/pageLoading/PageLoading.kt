/*
 * Shows a full-screen loading state, with a spinner centred above a dimmed caption, drawn on the
 * surface colour and inset by the caller's padding.
 */
package com.lorlator.axik.components.pageLoading

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.lorlator.axik.R

@Composable
fun PageLoading(
    innerPadding: PaddingValues
) {
    // The background comes before the padding, so the surface colour also fills the inset area.
    // fillMaxSize comes after the padding, so the centred content sits within the space left over.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .padding(innerPadding)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator()
        Spacer(Modifier.height(10.dp))
        // The caption uses onBackground at 70% alpha, so it reads as secondary to the spinner.
        Text(
            text = stringResource(R.string.loading),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
        )
    }
}
