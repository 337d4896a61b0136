/*
 * Builds the login screen in Compose. It has a phone field and either an SMS code field or a
 * password field, chosen by two tabs, plus a WeChat sign-in entry, an agreement checkbox, and
 * login and register buttons. The entered values live in rememberSaveable state inside LoginForm.
 * On submit the phone is Base64-encoded and handed to AuthViewModel, and the screen pops itself
 * once the view model's isLoggedIn flow turns true. The SMS code, WeChat and login actions first
 * check the agreement flag; if it is unset they open PolicyDialog instead, whose agree button sets
 * the flag. The other composables render the agreement text as tagged spans that navigate to
 * PolicyDetail routes when tapped.
 */
package com.lorlator.axik.feature.profile.components

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.input.WeInput
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.share.WxShareManager
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import java.util.Base64
import kotlinx.coroutines.delay

/**
 * Holds all form state locally and talks to AuthViewModel only through getSmsCode, loginByCode,
 * loginByPassword, wxLogin, isLoggedIn and the countdown/isCounting state objects. Navigation
 * leaves through navController; onClickLoginWay is accepted but not called in this body.
 */
@Composable
fun LoginForm(
    navController: NavController,
    authViewModel: AuthViewModel,
    modifier: Modifier = Modifier,
    onClickLoginWay: () -> Unit,
) {
    // Agreement acceptance, shared by the checkbox, PolicyDialog's onAgree and every guarded
    // action; rememberSaveable keeps it across configuration changes and process recreation.
    var isChecked by rememberSaveable { mutableStateOf(false) }
    // Phone, code and password are kept as separate states, so switching tabs hides a field
    // without clearing what was typed into it.
    var phone by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var isPasswordVisible by rememberSaveable { mutableStateOf(false) }
    // Collected from the view model's flow; it is the only input to the navigation effect below.
    val isLoggedIn by authViewModel.isLoggedIn.collectAsState()
    // True means SMS code login. It decides both which second field is shown and which view model
    // call the login button makes.
    var isCodeWay by rememberSaveable { mutableStateOf(true) }

    // Drives only the tab highlight. The click handler keeps it in step with isCodeWay, and both
    // defaults (0 and true) select the first tab.
    val currentTabIndex = rememberSaveable { mutableIntStateOf(0) }

    // Visibility flag for PolicyDialog; set by any guarded action tapped before agreeing, cleared
    // by either dialog button.
    var isShow by rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current
    // Resolved here during composition because stringResource is composable and cannot be called
    // inside the Toast callbacks and click lambdas that use these texts.
    val wxNotInstalledText = stringResource(R.string.wechat_not_installed)
    val wxAuthCancelText = stringResource(R.string.wechat_auth_cancel)
    val wxAuthFailedText = stringResource(R.string.wechat_auth_failed)
    val loginSuccessText = stringResource(R.string.dengluchenggong)
    // Keyed on isLoggedIn, so it reruns on every change but acts only on true. If the flow is
    // already true when the screen first composes, the screen pops immediately after showing the
    // success message.
    LaunchedEffect(isLoggedIn) {
        if (isLoggedIn) {
            GlobalSuccessHandler.handle(loginSuccessText)
            navController.popBackStack()
        }
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 标签栏
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(30.dp)
        ) {
            // Index 0 is the code-login tab and index 1 the password tab; the click handler relies
            // on this order.
            val tabs =
                listOf(stringResource(R.string.yanzhengmadenglu), stringResource(R.string.zhanghaomimadenglu))
            tabs.forEachIndexed { index, tab ->
                val interactionSource = remember { MutableInteractionSource() }
                val isSelected = currentTabIndex.intValue == index
                Text(
                    text = tab,
                    modifier = Modifier
                        .padding(bottom = 5.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            currentTabIndex.intValue = index
                            // Tapping the first tab turns code login on; tapping the second turns
                            // it off.
                            isCodeWay = tab == tabs[0]
                        },
                    color = if (isSelected) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurface.copy(
                        alpha = 0.5f
                    ),
                    fontSize = if (isSelected) 20.sp else 16.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
        Spacer(Modifier.size(30.dp))
        // 手机号
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .clip(RoundedCornerShape(40.dp))
                .background(MaterialTheme.colorScheme.surfaceContainer)
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                ImageVector.vectorResource(R.drawable.ic_login_phone),
                null,
                modifier = Modifier.size(24.dp)
            )
            // Stores the raw text with no length or format check; encoding happens only when a
            // request is sent.
            WeInput(
                phone,
                onValueChange = {
                    phone = it
                },
                modifier = Modifier.padding(start = 10.dp),
                placeholder = stringResource(R.string.qingshurushoujihao),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
        }
        // 验证码/密码
        if (!isCodeWay) {
            // Password row, shown only when the second tab is selected.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp)
                    .padding(horizontal = 20.dp)
                    .clip(RoundedCornerShape(40.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainer)
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    ImageVector.vectorResource(R.drawable.ic_login_suo),
                    null,
                    modifier = Modifier.size(24.dp)
                )
                // weight(1f) gives the input all leftover width, which keeps the visibility icon
                // pinned to the row's end.
                Box(Modifier.weight(1f).padding(start = 10.dp)) {
                    // Only the keyboard type switches with isPasswordVisible here: Password when
                    // hidden, Text when shown.
                    WeInput(
                        password,
                        onValueChange = {
                            password = it
                        },
                        placeholder = stringResource(R.string.qingshurumima),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = if (isPasswordVisible) KeyboardType.Text else KeyboardType.Password
                        ),
                    )
                }
                // The icon resource and the keyboard type above both follow isPasswordVisible, so
                // one tap updates both.
                Icon(
                    ImageVector.vectorResource(if (isPasswordVisible) R.drawable.ic_login_password_seen else R.drawable.ic_login_password),
                    null,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable {
                            isPasswordVisible = !isPasswordVisible
                        }
                )

            }
        } else {
            // Code row, shown only on the first tab. It ends in the request button, so its end
            // padding is 10.dp instead of 20.dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp)
                    .padding(horizontal = 20.dp)
                    .clip(RoundedCornerShape(40.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainer)
                    .padding(start = 20.dp, end = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    ImageVector.vectorResource(R.drawable.ic_login_code),
                    null,
                    modifier = Modifier.size(24.dp)
                )
                Box(Modifier.weight(1f).padding(start = 10.dp)) {
                    WeInput(
                        code,
                        onValueChange = {
                            code = it
                        },
                        placeholder = stringResource(R.string.qingshurucode),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text)
                    )
                }
                // Both state objects belong to the view model. This row reads them for the button
                // and writes them from the countdown effect.
                val countdown = authViewModel.countdown
                val isCounting = authViewModel.isCounting
                // This starts when isCounting turns true. Each second it decrements the count; at
                // zero it clears isCounting and resets the count to 60 in one step, so "0s" is
                // never shown. For example, starting from 60, the label reads 60s for the first
                // second, then 59s, down to 1s, and then reverts to the request label. Switching
                // to the password tab removes this row and cancels the effect. Switching back
                // relaunches it, and it continues from the current count.
                LaunchedEffect(isCounting.value) {
                    if (isCounting.value) {
                        while (countdown.intValue > 0) {
                            delay(1000)
                            countdown.intValue--
                        }
                        isCounting.value = false
                        countdown.intValue = 60
                    }
                }
                // Disabled while counting. Even when enabled, a tap sends nothing until the
                // agreement is checked.
                Button(
                    onClick = {
                        if (!isChecked) {
                            // No request is made; the dialog opens, and after agreeing the user
                            // must tap again.
                            isShow = true
                        } else {
                            if (!isCounting.value) {
                                // The phone is sent as Base64 of its UTF-8 bytes, the same
                                // encoding the login button uses; "YZMDL" is passed through
                                // unchanged.
                                val encodedPhone = Base64.getEncoder()
                                    .encodeToString(phone.toByteArray(Charsets.UTF_8))
                                authViewModel.getSmsCode(encodedPhone, "YZMDL")
                            }
                        }
                    },
                    enabled = !isCounting.value,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isCounting.value) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f) else MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    )
                ) {
                    // Shows the live count plus the R.string.chongshi suffix while counting,
                    // otherwise the request label.
                    Text(
                        text = if (isCounting.value) "${countdown.intValue}s" + stringResource(R.string.chongshi) else stringResource(
                            R.string.huoquyanzhengma
                        ),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

            }
        }
        // 微信登录
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(top = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Used with indication = null so the WeChat row shows no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // The checks run in order: agreement first, then whether the app is installed, then
            // the auth request. Each failed step ends with either the dialog or a toast.
            Row(
                modifier = Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    // This screen leaves on its own only through the isLoggedIn effect above or
                    // the onNeedBind route.
                    if (!isChecked) {
                        isShow = true
                    } else {
                        // When the app is missing, only a toast is shown and no auth request is
                        // made.
                        if (!WxShareManager.isWxAppInstalled) {
                            Toast.makeText(context, wxNotInstalledText, Toast.LENGTH_SHORT)
                                .show()
                        } else if (!WxShareManager.sendAuthReq(
                                onCode = { wxCode ->
                                    authViewModel.wxLogin(wxCode,
                                        onNeedBind = {
                                            navController.navigate("BindMobile") {
                                                // Removing the Login destination inclusively means
                                                // Back from BindMobile does not return to this form.
                                                popUpTo("Login") { inclusive = true }
                                            }
                                        },
                                        onSuccess = {

                                        })
                                },
                                onCancel = {
                                    Toast.makeText(context, wxAuthCancelText, Toast.LENGTH_SHORT)
                                        .show()
                                },
                                onError = { _, _ ->
                                    Toast.makeText(context, wxAuthFailedText, Toast.LENGTH_SHORT)
                                        .show()
                                }
                            )) {
                            // Reached when sendAuthReq returns false, meaning the request was not
                            // dispatched; it shows the same failure text as the onError callback.
                            Toast.makeText(context, wxAuthFailedText, Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painterResource(R.drawable.login_wechat),
                    null,
                    tint = Color.Unspecified,
                    modifier = Modifier.size(24.dp)
                )
                Spacer(modifier = Modifier.width(8.dp))

                Text(
                    text = stringResource(R.string.wechat_login),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Navigates to Forget without checking the agreement flag, unlike the login actions.
            Text(
                text = stringResource(R.string.wangjimima),
                modifier = Modifier.clickable {

                    navController.navigate("Forget")
                },
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium,
            )

        }
        // 协议
        CheckXieyiForm(
            navController = navController,
            checked = isChecked,
            onCheckedChange = {
                isChecked = it
            }
        )
        // Uses plain remember, not rememberSaveable, so it resets to 0 after recreation. The first
        // tap then always passes, because the current time minus 0 is far above 1000.
        var lastClickTime by remember { mutableLongStateOf(0L) }
        // The timestamp is stored before the agreement check, so a tap that only opens the dialog
        // also starts the one-second window. For example, taps at 5000 ms and 5600 ms: the second
        // is dropped, and a tap at 6000 ms or later goes through.
        Button(
            onClick = {
                // ignore taps within one second of the previous one
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime < 1000L) return@Button
                lastClickTime = currentTime
                if (!isChecked) {
                    isShow = true
                    return@Button
                }
                val encodedPhone = Base64.getEncoder()
                    .encodeToString(phone.toByteArray(Charsets.UTF_8))
                if (isCodeWay) {
                    // The code and password strings are sent as typed; only the phone is encoded.
                    authViewModel.loginByCode(encodedPhone, code)
                } else {
                    // Password path, taken when the second tab is active.
                    authViewModel.loginByPassword(encodedPhone, password)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(top = 20.dp, bottom = 20.dp)
                .height(50.dp)
        ) {
            Text(text = stringResource(R.string.denglu))
        }
        // Register navigation is not gated by the agreement flag.
        Button(
            onClick = {
                navController.navigate("Register")
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp)
                .height(50.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
                contentColor = MaterialTheme.colorScheme.onBackground
            )
        ) {
            Text(text = stringResource(R.string.register))
        }
        Text(
            text = stringResource(R.string.zhucetishi),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            style = MaterialTheme.typography.bodySmall,
        )
        // Agreeing only sets the flag and hides the dialog; the action that opened it is not
        // replayed.
        PolicyDialog(
            navController,
            isShow,
            onAgree = {
                isChecked = true
                isShow = false
            },
            onCancle = {
                isShow = false
            }
        )

    }


}

/**
 * Stateless checkbox row: the caller owns checked and receives every change through
 * onCheckedChange.
 */
@Composable
fun CheckXieyiForm(
    modifier: Modifier = Modifier,
    navController: NavController,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Start
            ,
            verticalAlignment = Alignment.Top
        ) {
            Checkbox(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
            // The agreement text sits beside the checkbox and carries its own link navigation,
            // independent of the checkbox state.
            AgreementTextForm(
                navController,
                Modifier.padding(top = 16.dp),
            )
        }

    }
}

/**
 * Builds one annotated string in which two ranges carry string annotations, tagged user_agreement
 * and privacy_policy. A tap resolves its character offset against these tags to choose a
 * PolicyDetail route.
 */
@Composable
fun AgreementTextForm(
    navController: NavController,
    modifier: Modifier
) {
    // stringResource and MaterialTheme are read inside the builder, which works because the
    // builder runs during composition.
    val annotatedString = buildAnnotatedString {
        // 基础文字样式
        withStyle(
            style = SpanStyle(color = MaterialTheme.colorScheme.onSurface)
        ) {
            append(stringResource(R.string.tongyi))
        }

        // 添加用户协议链接
        pushStringAnnotation(tag = "user_agreement", annotation = "user_agreement")
        // Link styling is applied inside the annotation range, so the coloured text and the
        // tappable range cover the same characters.
        withStyle(
            style = SpanStyle(
                color = MaterialTheme.colorScheme.primary,
                fontSize = MaterialTheme.typography.bodyMedium.fontSize
            )
        ) {
            append("《${stringResource(R.string.fuwuxieyi)}》")
        }
        // Closing the annotation here keeps the connecting text from carrying the user_agreement
        // tag; without it, tapping that word would also open the service page.
        pop()

        // 连接词
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.onSurface)) {
            append(stringResource(R.string.he))
        }

        // 添加隐私政策链接
        pushStringAnnotation(tag = "privacy_policy", annotation = "privacy_policy")
        withStyle(
            style = SpanStyle(
                color = MaterialTheme.colorScheme.primary,
                fontSize = MaterialTheme.typography.bodyMedium.fontSize
            )
        ) {
            append("《${stringResource(R.string.yinsizhengce)}》")
        }
    }

    // getStringAnnotations with start and end both equal to the offset returns only annotations
    // covering that character. The two tagged ranges do not overlap, so at most one navigation
    // fires, and taps on untagged text do nothing.
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        onClick = { offset ->
            annotatedString.getStringAnnotations(tag = "user_agreement", start = offset, end = offset)
                .firstOrNull()?.let {
                    // 处理用户协议点击
                    navController.navigate("PolicyDetail/service")
                }

            annotatedString.getStringAnnotations(tag = "privacy_policy", start = offset, end = offset)
                .firstOrNull()?.let {
                    // 处理隐私政策点击
                    navController.navigate("PolicyDetail/privacy")
                }
        }
    )
}

/**
 * Same link scheme as AgreementTextForm, with a longer sentence: a prefix with the app name, the
 * two links, and a closing string.
 */
@Composable
fun XieyiText(
    navController: NavController,
    modifier: Modifier
) {
    val annotatedString = buildAnnotatedString {

        // Untagged text takes its colour from the TextStyle passed to ClickableText, not from a
        // SpanStyle.
        append(stringResource(R.string.yinsixieyitishi) + " " + stringResource(R.string.app_name) + " ")
        pushStringAnnotation(tag = "user_agreement", annotation = "user_agreement")
        withStyle(
            style = SpanStyle(
                color = MaterialTheme.colorScheme.primary,
                fontSize = MaterialTheme.typography.bodyMedium.fontSize
            )
        ) {
            append("《${stringResource(R.string.fuwuxieyi)}》")
        }
        // Popping before the connective keeps it untappable.
        pop()

        append(stringResource(R.string.he))

        pushStringAnnotation(tag = "privacy_policy", annotation = "privacy_policy")
        withStyle(
            style = SpanStyle(
                color = MaterialTheme.colorScheme.primary,
                fontSize = MaterialTheme.typography.bodyMedium.fontSize
            )
        ) {
            append("《${stringResource(R.string.yinsizhengce)}》")
        }
        // This pop is needed because more untagged text follows; without it the trailing sentence
        // would navigate to the privacy page.
        pop()
        append(stringResource(R.string.yinsixieyitishi2))
    }

    // Base colour is onSurface at 60% alpha; only the link spans override it with primary.
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        style = TextStyle(
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            fontSize = MaterialTheme.typography.bodyMedium.fontSize,
            lineHeight = MaterialTheme.typography.bodyMedium.lineHeight,
        ),
        onClick = { offset ->
            annotatedString.getStringAnnotations(tag = "user_agreement", start = offset, end = offset)
                .firstOrNull()?.let {
                    // 处理用户协议点击
                    navController.navigate("PolicyDetail/service")
                }

            annotatedString.getStringAnnotations(tag = "privacy_policy", start = offset, end = offset)
                .firstOrNull()?.let {
                    // 处理隐私政策点击
                    navController.navigate("PolicyDetail/privacy")
                }
        }
    )
}

/**
 * Renders nothing while show is false. Because onDismissRequest is empty, back presses and outside
 * taps do not close it, so only the two buttons change state.
 */
@Composable
fun PolicyDialog(
    navController: NavController,
    show: Boolean = true,
    onAgree: () -> Unit,
    onCancle: () -> Unit
) {

    if (show) {


        // Dialog content is drawn in its own window above the form.
        Dialog(onDismissRequest = {  }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        MaterialTheme.colorScheme.surfaceContainer,
                        MaterialTheme.shapes.large
                    )
                    .padding(top = 20.dp)
            ) {
                Text(
                    text = stringResource(R.string.xieyihezhengce),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Center
                )
                Spacer(
                    modifier = Modifier.size(16.dp)
                )
                // Dialog body text whose links navigate to the same PolicyDetail routes as the
                // checkbox text.
                XieyiText(
                    navController,
                    Modifier.padding(horizontal = 24.dp)
                )
                Spacer(
                    modifier = Modifier.size(16.dp)
                )
                // Calls onAgree; in LoginForm that sets the flag and hides the dialog.
                Button(
                    onClick = onAgree,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp, bottom = 10.dp)
                        .height(50.dp),
                    shape = RoundedCornerShape(100.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    )
                ) {
                    Text(
                        text = stringResource(R.string.tongyibingjixu),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
                // Calls onCancle; in LoginForm that hides the dialog and leaves the flag
                // unchanged.
                Button(
                    onClick = onCancle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp, bottom = 20.dp)
                        .height(48.dp)
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outline,
                            shape = RoundedCornerShape(100.dp)

                        ),
                    shape = RoundedCornerShape(100.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.surfaceContainer,
                        contentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                    )
                ) {
                    Text(
                        text = stringResource(R.string.butongyi),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
    }
}
