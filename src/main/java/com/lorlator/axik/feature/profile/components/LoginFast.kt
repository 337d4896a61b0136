/*
 * Builds a one-tap login page. The page shows a fixed masked phone number, an agreement checkbox
 * row and a login button. LoginFast owns two pieces of state, checked and isShow. CheckXieyi only
 * displays checked and reports changes back through its callback. When the box is ticked, the
 * button logs in through authViewModel with a hard-coded UserInfo and pops the back stack.
 * Otherwise the button opens PolicyDialog, whose agree callback ticks the box. AgreementText marks
 * its two agreement titles with tagged annotations and looks up the tapped one by character
 * offset.
 */
package com.lorlator.axik.feature.profile.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lorlator.axik.core.data.model.UserInfo
import com.lorlator.axik.core.data.viewModel.AuthViewModel

/**
 * 一键登录页
 */
@Composable
fun LoginFast(navController: NavController,
              authViewModel: AuthViewModel,
              modifier: Modifier = Modifier,
              onClickLoginWay: () -> Unit = {}) {
    // Starts ticked, and keeps its value across recompositions of this page.
    var checked by remember { mutableStateOf(true) }
    // Controls PolicyDialog. Only an unticked button tap sets it true, and both dialog callbacks
    // clear it.
    var isShow by remember { mutableStateOf(false) }
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The number is a literal and is not read from authViewModel or any other state.
        Text(
            text = "138****0000",
            fontWeight = FontWeight.SemiBold,
            fontSize = 28.sp
        )
        Text(
            text = "中国联通提供认证服务",
            modifier = Modifier.padding(top = 20.dp),
            color = MaterialTheme.colorScheme.secondary
        )
        Spacer(modifier = Modifier.size(40.dp))
        CheckXieyi(navController = navController, checked = checked, onCheckedChange = { checked = it })
        // Vertical padding comes before height and horizontal padding after it. The slot is
        // therefore 90dp tall, and the visible 50dp button is inset 40dp on each side.
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp)
                .height(50.dp)
                .padding(horizontal = 40.dp),
            onClick = {
                // Without the agreement ticked, the policy dialog opens instead, as on LoginForm.
                if (!checked) {
                    isShow = true
                    // Leaving here means agreeing in the dialog only ticks the box. The user must
                    // tap the button again to log in.
                    return@Button
                }
                authViewModel.login(UserInfo(1, "123456", "张三",
                    "https://avatar.example/avatar.jpg",
                    "jji32432j", "4543543534", 0,
                    "2022-10-25"))
                navController.popBackStack()
            },
            content = { Text(text = "本机号码一键登录", fontWeight = FontWeight.Bold) },
        )
        // Taps only run the caller's onClickLoginWay. With the default empty lambda this text does
        // nothing.
        Text(
            text = "其他登录方式",
            modifier = Modifier
                .padding(top = 20.dp)
                .clickable { onClickLoginWay() },
            color = MaterialTheme.colorScheme.primary
        )
        // The dialog is always part of the composition and receives isShow to decide its
        // visibility. onAgree ticks the box and hides the dialog in one step.
        PolicyDialog(
            navController,
            isShow,
            onAgree = {
                checked = true
                isShow = false
            },
            onCancle = {
                isShow = false
            }
        )
    }
}

/**
 * 协议. Stateless: the caller owns the checked value and must write it back through onCheckedChange.
 */
@Composable
fun CheckXieyi(modifier: Modifier = Modifier,
               navController: NavController,
               checked: Boolean,
               onCheckedChange: (Boolean) -> Unit
) {
    // The outer row spans the full width. The inner row adds the 30dp side inset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 30.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Checkbox(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
            // Both children are top-aligned. The 12dp top padding moves the text down toward the
            // middle of the checkbox's touch area.
            AgreementText(navController = navController,
                modifier = Modifier.padding(top = 12.dp))
        }
    }
}

/**
 * Renders the agreement sentence with the two document titles styled as links, and reports which
 * title a tap lands on.
 */
@Composable
fun AgreementText(
    navController: NavController,
    modifier: Modifier
) {
    val annotatedString = buildAnnotatedString {
        append("同意")
        // The annotation covers only the text appended before the matching pop(). withStyle pushes
        // and pops its own style, so that pop() closes this annotation.
        pushStringAnnotation(tag = "user_agreement", annotation = "user_agreement")
        withStyle(
            style = SpanStyle(
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold
            )
        ) {
            append("《用户协议》")
        }
        // Without this pop the user_agreement range would run to the end of the string and overlap
        // privacy_policy.
        pop()
        append("和")
        pushStringAnnotation(tag = "privacy_policy", annotation = "privacy_policy")
        withStyle(
            style = SpanStyle(
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold
            )
        ) {
            append("《隐私政策》")
        }
        pop()
        append("并授权获取本机号码")
    }

    // Looks up the tapped annotation; no action is taken on it yet
    val onClick = remember(annotatedString) {
        { offset: Int ->
            annotatedString.getStringAnnotations(tag = "user_agreement", start = offset, end = offset)
                .firstOrNull()
            // A lookup with start and end both equal to the offset returns annotations whose range
            // covers that character. "同意" is 2 characters and the title is 6, so offsets 2 to 7
            // match user_agreement. Offset 8 is "和", and offsets 9 to 14 match privacy_policy.
            annotatedString.getStringAnnotations(tag = "privacy_policy", start = offset, end = offset)
                .firstOrNull()
            // Makes the lambda return Unit, which ClickableText's (Int) -> Unit onClick requires.
            Unit
        }
    }
    // ClickableText passes the character offset of the tap to onClick.
    ClickableText(text = annotatedString, modifier = modifier, onClick = onClick)
}
