/*
 * Shows the login screen: a top bar whose back button pops the navigation stack, above a full-size
 * column that animates between two login forms. One remembered boolean picks which form is shown.
 * Both forms get the same NavController and AuthViewModel, plus a callback that flips the boolean
 * so the user can switch to the other form.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.components.LoginFast
import com.lorlator.axik.feature.profile.components.LoginForm

@Composable
fun LoginPage(navController: NavController, authViewModel: AuthViewModel) {
    // Starts false, so LoginForm appears first. Plain remember keeps the choice across
    // recompositions, but it is not saved state and resets to false when the screen leaves
    // composition.
    var isFastLogin by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text("АВТОРИЗАЦИЯ")
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "назад")
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    titleContentColor = MaterialTheme.colorScheme.onSurface
                )
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // AnimatedContent animates whenever isFastLogin changes. The empty label only names
            // the animation for tooling.
            AnimatedContent(targetState = isFastLogin, label = "") {
                // Branch on the lambda's state rather than on isFastLogin, so the outgoing content
                // keeps drawing its own form during the transition.
                if (it)
                    // Each form's callback sets the flag to the opposite form, so the two forms
                    // toggle back and forth.
                    LoginFast(navController, authViewModel) { isFastLogin = false }
                else
                    LoginForm(navController, authViewModel) { isFastLogin = true }
            }
        }
    }
}
