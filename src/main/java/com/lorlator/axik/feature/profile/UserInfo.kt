/*
 * Shows and saves the user's nickname and avatar. Both values are copied once from
 * authViewModel.userInfo into local states. The header edits those states, and the image picker
 * passes its result through pickSingleMediaUpload together with the avatar state. The bottom
 * button checks the nickname, sends an update through the view model, writes a modified copy of
 * the user info to SharedPreferencesManager and authViewModel, then leaves the screen. The QR code
 * URL is collected from the view model and passed to the header.
 */
package com.lorlator.axik.feature.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.topBar.TopBar
import com.lorlator.axik.components.weUI.toast.ToastIcon
import com.lorlator.axik.components.weUI.toast.rememberToastState
import com.lorlator.axik.core.data.model.UserInfo
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.SharedPreferencesManager
import com.lorlator.axik.feature.profile.model.UpdateUserRequest
import com.lorlator.axik.feature.profile.viewModel.UserInfoViewModel
import kotlinx.coroutines.launch

/**
 * model defaults to viewModel(), which is scoped to the nearest ViewModelStoreOwner. authViewModel
 * is supplied by the caller, so the caller's instance receives the saved user info.
 */
@Composable
fun UserInfo(
    navController: NavController,
    authViewModel: AuthViewModel,
    modifier: Modifier = Modifier,
    model: UserInfoViewModel = viewModel()
) {
    val popupToastState = rememberToastState()

    // remember has no key, so these hold only the values present on first composition. Later
    // changes to authViewModel.userInfo are not picked up, and edits stay local until Save. Unlike
    // rememberSaveable, they are not restored after activity recreation.
    val userAvatarState = remember { mutableStateOf(authViewModel.userInfo.value?.avatar) }
    val userNicknameState = remember { mutableStateOf(authViewModel.userInfo.value?.nickname) }
    val qrcode by model.qrcodeUrl.collectAsState()

    val coroutineScope = rememberCoroutineScope()
    // stringResource can only be called during composition, so the texts are resolved here for the
    // picker callback and onClick lambda below.
    val uploadingText = stringResource(R.string.shangchuantouxiangzhong)
    val nicknameEmptyText = stringResource(R.string.qingtianxienicheng)

    // The picker returns null when the user cancels, and then nothing is uploaded.
    val pickMedia = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            // rememberCoroutineScope ties the upload coroutine to this composable, so it is
            // cancelled if the screen leaves composition.
            coroutineScope.launch {
                pickSingleMediaUpload(
                    toast = popupToastState,
                    uploadingMessage = uploadingText,
                    model = model,
                    uri = uri,
                    userAvatarState = userAvatarState
                )
            }
        }
    }

    // 弹窗显示状态
    var popupVisible by rememberSaveable { mutableStateOf(false) }

    // The LazyColumn's weight(1f) takes the height left over, which keeps the Box with the button
    // pinned below the scrolling content.
    Scaffold(
        topBar = { TopBar(navController, R.string.user_userinfo) },
        containerColor = MaterialTheme.colorScheme.surface

    ) { innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 可滚动内容
            LazyColumn(
                modifier = modifier.weight(1f),
                contentPadding = PaddingValues(bottom = 10.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Popup visibility is owned here and changed through the callback, so the
                // rememberSaveable value survives recreation.
                item {
                    UserInfoHeaderContent(
                        userNicknameState = userNicknameState,
                        launcher = pickMedia,
                        userAvatarState = userAvatarState,
                        popupVisible = popupVisible,
                        onPopupVisibleChange = { popupVisible = it },
                        qrcodeUrl = qrcode
                    )
                }
                item {
                    UserInfoFooterContent(
                        model = model,
                        authViewModel = authViewModel,
                        navController = navController
                    )
                }
            }

            // 固定在底部的按钮
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 10.dp),
                contentAlignment = Alignment.TopStart) {
                // Starting at 0 lets the first click always pass. For example, a click at 5000 ms
                // is accepted, one at 5600 (gap 600) is ignored, and one at 6100 (gap 1100 from
                // 5000) is accepted, because ignored clicks do not move lastClickTime.
                var lastClickTime by remember {
                    mutableLongStateOf(0L)
                }
                // The save steps run in order. updateUser is called and not awaited. A copy of the
                // current user info with the new nickname and avatar (null becomes "") is stored
                // in preferences and in authViewModel. The screen is then popped.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    onClick = {
                        // 1秒内忽略重复点击
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastClickTime < 1000L) {
                            return@Button
                        }
                        lastClickTime = currentTime
                        if (userNicknameState.value.isNullOrEmpty()) {
                            // lastClickTime has already been set, so an empty-nickname click also
                            // starts the one-second window.
                            popupToastState.show(nicknameEmptyText, ToastIcon.FAIL)
                            return@Button
                        }
                        model.updateUser(UpdateUserRequest(userNicknameState.value!!, userAvatarState.value ?: ""))
                        val authInfo: UserInfo = authViewModel.userInfo.value!!.copy(
                            nickname = userNicknameState.value ?: "",
                            avatar = userAvatarState.value ?: ""
                        )
                        SharedPreferencesManager.saveUserInfo(authInfo)
                        authViewModel.userInfo.value = authInfo
                        navController.popBackStack()
                    },
                    shape = MaterialTheme.shapes.large
                ) {
                    Text(text = stringResource(R.string.user_update), style = MaterialTheme.typography.bodyLarge)
                }
            }
        }
    }
}
