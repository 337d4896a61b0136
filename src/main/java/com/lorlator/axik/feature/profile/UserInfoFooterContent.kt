/*
 * Account deletion in two steps: the text button sets confirmVisible, which opens a WePopup. Its
 * submit button hides the popup and calls deleteUser. Only when deleteUser calls back does the
 * user get signed out and returned to Home.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.weUI.popup.WePopup
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.viewModel.UserInfoViewModel

/**
 * Account deletion: the link opens a popup whose submit button deletes the account; once the
 * server has done so, the user is signed out and taken back to Home.
 */
@Composable
fun UserInfoFooterContent(
    model: UserInfoViewModel,
    authViewModel: AuthViewModel,
    navController: NavController
) {
    // rememberSaveable keeps the popup's open state across configuration changes such as rotation.
    var confirmVisible by rememberSaveable { mutableStateOf(false) }
    TextButton(onClick = { confirmVisible = true }, modifier = Modifier.padding(horizontal = 14.dp),
        content = ComposableSingletonsUserInfo.deleteAccountLabel)
    // onClose resets the flag, so dismissing the popup without submitting leaves the account as it
    // is.
    WePopup(show = confirmVisible, onClose = { confirmVisible = false }) {
        Text(
            stringResource(R.string.zhuxiaozhanghu),
            Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.titleMedium
        )
        // The popup is hidden before the request starts, so it cannot be submitted twice while
        // deleteUser runs.
        Button(
            onClick = {
                confirmVisible = false
                model.deleteUser {
                    // Logout runs inside the callback, so a request that never calls back leaves
                    // the user signed in and on this screen.
                    authViewModel.logout()
                    // With inclusive false, every destination above Home is popped and Home stays;
                    // if Home is not on the back stack, nothing is popped.
                    navController.popBackStack("Home", false)
                }
            },
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            content = ComposableSingletonsUserInfo.submitLabel
        )
    }
}
