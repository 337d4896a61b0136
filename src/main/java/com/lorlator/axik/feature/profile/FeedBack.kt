/*
 * Renders a feedback form in which the user enters a contact number and feedback text, both kept
 * in FeedbackViewModel, and then submits them. Each input field writes its new text straight into
 * the view model, and the submit handler reads the values back from there. The submit button
 * ignores rapid repeat taps and checks that both fields are non-empty, showing a failure toast for
 * the first empty one. Only then does it call postFeedback, whose callback pops the back stack
 * when the screen was opened with a back button. An optional video id is copied into the view
 * model on each composition.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import com.lorlator.axik.R
import com.lorlator.axik.components.input.WeInput
import com.lorlator.axik.components.input.WeTextarea
import com.lorlator.axik.components.topBar.TopBar
import com.lorlator.axik.components.weUI.toast.ToastIcon
import com.lorlator.axik.components.weUI.toast.rememberToastState
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.viewModel.FeedbackViewModel

/**
 * Setting showBackButton to false both hides the top bar and stops the screen from popping itself
 * after a post, so the form can be shown inside another screen. The default view model comes from
 * viewModel(), so it is shared with anything else in the same ViewModelStoreOwner that asks for
 * this type.
 */
@Composable
fun FeedBack(
    navController: NavController,
    authViewModel: AuthViewModel,
    modifier: Modifier = Modifier,
    showBackButton: Boolean = true,
    videoId: String? = null,
    viewModel: FeedbackViewModel = viewModel(),
) {

    // This runs again on every recomposition, so the view model always holds the latest argument;
    // a null id is stored as an empty string, never as null.
    viewModel.videoId = videoId ?: ""

    /* Toast */
    val toast = rememberToastState()
    /* 国际化 */
    val emptyPhoneText = stringResource(R.string.qingtianxieshoujihao)
    // Both messages are resolved here because stringResource must be called during composition and
    // cannot be called inside the onClick callback below.
    val emptyContentText = stringResource(R.string.qingtianxiefankuineirong)

    // The content lambda's parameter carries the Scaffold's inner padding, which the outer Column
    // applies so the form does not sit under the top bar.
    Scaffold(
        topBar = {
            if (showBackButton) {
                TopBar(
                    navController = navController,
                    title = R.string.mine_feedback,
                )
            }
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) {
        Column(modifier.padding(it).fillMaxSize()) {
            /* Body */
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Column(Modifier.padding(horizontal = 14.dp)) {
                }
                /* 主要内容区 */
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp),
                    shape = MaterialTheme.shapes.large,
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceContainer,
                        contentColor = MaterialTheme.colorScheme.onSurface
                    ),
                ) {
                    /* 联系方式 */
                    Column(Modifier.padding(horizontal = 14.dp).padding(top = 14.dp)) {
                        Text(
                            text = stringResource(R.string.lianxifangshi),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        )

                        // KeyboardType.Phone only selects the soft keyboard layout; it does not
                        // filter characters, so any text typed or pasted still reaches
                        // viewModel.phone.
                        WeInput(
                            value = viewModel.phone,
                            onValueChange = { viewModel.phone = it },
                            placeholder = stringResource(R.string.lianxifangshi_placeholder),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Phone,
                            )
                        )
                    }
                    HorizontalDivider(modifier = modifier.padding(start = 14.dp),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f))
                    /* 反馈内容 */
                    Column(Modifier.padding(horizontal = 14.dp).padding(top = 14.dp)) {
                        Text(
                            text = stringResource(R.string.fankuineirong),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        )
                        // Content is stored exactly as typed, so leading or trailing whitespace is
                        // kept.
                        WeTextarea(
                            value = viewModel.content,
                            onValueChange = { viewModel.content = it },
                            placeholder = stringResource(R.string.fankuineirong_placeholder),
                        )
                    }
                }
            }
            /* 底部按钮 */
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 10.dp)
                , contentAlignment = Alignment.TopStart
            ) {
                // The timestamp lives in composition through remember, so it survives
                // recomposition but is reset when the composable leaves the tree. Its initial
                // value of 0 means the first tap always passes the one-second check.
                var lastClickTime by remember { mutableLongStateOf(0L) }
                // The timestamp is updated before validation, so a tap rejected for an empty field
                // still starts a new one-second window. Example: taps at 5000 ms and 5600 ms
                // differ by 600, so the second is ignored and lastClickTime stays 5000; a tap at
                // 6100 differs by 1100 and goes through.
                Button(
                    onClick = {
                        /* Ignore repeated clicks within one second */
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastClickTime < 1000) return@Button
                        lastClickTime = currentTime
                        /* 校验手机号不为空 */
                        if (viewModel.phone.isEmpty()) {
                            // The phone check runs first, so when both fields are empty only the
                            // phone message is shown.
                            toast.show(
                                message = emptyPhoneText,
                                icon = ToastIcon.FAIL
                            )
                            // Returning here stops the handler, so the content check and the post
                            // do not run.
                            return@Button
                        }
                        /* 校验内容不为空 */
                        if (viewModel.content.isEmpty()) {
                            // The screen is popped only once the post has succeeded.
                            toast.show(
                                message = emptyContentText,
                                icon = ToastIcon.FAIL
                            )
                            // isEmpty only rejects a zero-length string, so content made of spaces
                            // passes this check and is posted.
                            return@Button
                        }
                        /* 调用POST */
                        viewModel.postFeedback {
                            /* 返回上一页 */
                            if (showBackButton) navController.popBackStack()
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = MaterialTheme.shapes.large,
                    content = ComposableSingletonsFeedBack.submitLabel
                )
            }
        }
    }
}
