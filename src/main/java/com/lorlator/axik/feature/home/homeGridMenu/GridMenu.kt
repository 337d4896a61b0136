/*
 * Renders a home-screen grid of menu entries. HomeGridMenu splits the given list into rows of five
 * and draws each entry with GridItem, which shows a square icon above its label. Tapping an item
 * calls navigate on the NavController with that entry's route string. The route formats defined in
 * Menus must therefore match destinations the NavController knows.
 */
package com.lorlator.axik.feature.home.homeGridMenu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.lorlator.axik.core.data.viewModel.AuthViewModel

@Composable
fun HomeGridMenu(
    navController: NavController,
    authViewModel: AuthViewModel,
    menus: List<Menus>,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,

        ) {
        // chunked(5) keeps list order and yields rows of five with a shorter final row. Seven
        // entries give a row of five and a row of two, and an empty list draws no rows at all.
        menus.chunked(5).forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Each item gets weight 1f, so a full row splits its width into five equal slots.
                row.forEach { menu ->
                    GridItem(
                        modifier = Modifier.weight(1f),
                        iconRes = menu.icon,
                        labelRes = menu.label,
                        onClick = {
                            navController.navigate(menu.route)
                        },
                    )

                }
                // Fill a short last row so every item keeps the same width
                if (row.size < 5) {
                    // In the seven-entry case the last row holds two items, so three weighted
                    // Spacers take the three remaining slots.
                    repeat(5 - row.size) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }

    }
}


/**
 * Draws one clickable cell. The label string is resolved once and used both as the icon's content
 * description and as the visible text below it.
 */
@Composable
fun GridItem(
    modifier: Modifier,
    @DrawableRes iconRes: Int,
    @StringRes labelRes: Int,
    onClick: () -> Unit,
) {
    val label: String = stringResource(labelRes)
    // remember keeps the same interaction source across recompositions. Because indication is
    // null, a tap shows no ripple or pressed highlight.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = modifier
            .padding(bottom = 10.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The icon box is sized to eighty percent of the cell and kept square by aspectRatio(1f),
        // so icons of any shape occupy the same square area.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            modifier = Modifier
                .fillMaxSize(0.8f)
                .aspectRatio(1f)
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = label,
                modifier = Modifier
                    .fillMaxSize()
            )
        }
        // A fixed 6dp gap separates the icon from its label.
        Spacer(Modifier.size(6.dp))
        Text(
            label,
            style = MaterialTheme.typography.bodyMedium
        )

    }
}
