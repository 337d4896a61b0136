/*
 * Builds a settings screen: a scaffold with an optional top bar and one rounded card of navigation
 * rows. Each row is a ListItem whose click navigates to a route string through the shared
 * NavController. The two account rows appear only while the AuthViewModel reports a login.
 * ListItem lays out an icon, a label and a trailing arrow, and keeps its click area and ripple
 * inset inside the card.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.topBar.TopBar
import com.lorlator.axik.core.data.viewModel.AuthViewModel

/**
 * Opts in to ExperimentalMaterial3Api because it calls the experimental top app bar scroll
 * behavior API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MySettings(
    navController: NavController,
    authViewModel: AuthViewModel,
    modifier: Modifier = Modifier,
    showBackButton: Boolean = true
) {
    val scrollState = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())

    // With showBackButton false the topBar slot stays empty, so innerPadding carries no top bar
    // height.
    Scaffold(
        topBar = { if (showBackButton) TopBar(navController, R.string.settings) },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding).fillMaxSize().background(MaterialTheme.colorScheme.surface)
        ) {
            // 一个候选卡片包含多个选项
            Column(
                modifier = Modifier.fillMaxWidth().padding(14.dp, 14.dp).background(MaterialTheme.colorScheme.surfaceContainer, MaterialTheme.shapes.large).padding(vertical = 6.dp)
            ) {
                // The account rows show only while isLoggedIn holds true. Each row is followed by
                // its own divider, so the card never ends in a divider, and the language row comes
                // first when logged out.
                if (authViewModel.isLoggedIn.value) {
                    ListItem(text = R.string.user_userinfo, icon = R.drawable.ic_user_nav_about, onClick = {
                        navController.navigate("UserInfo")
                    })
                    // Dividers start 52dp in, past the row icon, which ends 38dp from the card
                    // edge (4 outer + 10 inner + 24 icon). They are faded to 6% alpha of
                    // onSurface.
                    HorizontalDivider(
                        modifier = modifier.padding(start = 52.dp),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
                    )
                    ListItem(text = R.string.user_change_password, icon = R.drawable.ic_password, onClick = {
                        navController.navigate("Forget")
                    })
                    HorizontalDivider(
                        modifier = modifier.padding(start = 52.dp),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
                    )
                }
                // These two rows show for every user. Each route string must match a destination
                // registered on the NavController, or navigate throws.
                ListItem(text = R.string.xuanzeyuyan, icon = R.drawable.ic_lang_line, onClick = {
                    navController.navigate("SetLanguage")
                })
                HorizontalDivider(
                    modifier = modifier.padding(start = 52.dp),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
                )
                ListItem(text = R.string.shensemoshi, icon = R.drawable.ic_dark_mode, onClick = {
                    navController.navigate("SetDarkModel")
                })
            }
        }
    }
}

// 单个选项
@Composable
fun ListItem(modifier: Modifier = Modifier, text: Int, icon: Int, onClick: () -> Unit = {}) {
    // Modifier order matters here. The first 4dp padding insets the pressed area from the card
    // edge, and clip shapes the ripple to the small shape before clickable. The inner 10/12dp
    // padding comes after clickable, so it is part of the touch target.
    Row (
        modifier = modifier
            .padding(4.dp, 0.dp, 4.dp, 0.dp)
            .clip(MaterialTheme.shapes.small)
            .clickable(onClick = onClick)
            .fillMaxWidth()
            .padding(10.dp, 12.dp, 10.dp, 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both icons are decorative and get a null contentDescription, so screen readers announce
        // only the label text.
        Icon(
            painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        Spacer(Modifier.size(10.dp))
        Text(stringResource(text), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
        // The weighted spacer takes the leftover width, pushing the arrow to the row's end
        // whatever the label length.
        Spacer(Modifier.weight(1f))
        // The auto-mirrored arrow flips to point left in right-to-left layouts.
        Icon(Icons.AutoMirrored.Rounded.KeyboardArrowRight, contentDescription = null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f))
    }
}
