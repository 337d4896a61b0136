/*
 * Shows a screen that binds a phone number to a pending Wx login: the user enters a phone,
 * requests an SMS code, then submits phone and code through AuthViewModel. Input lives in saveable
 * local state, while the SMS countdown, binding flag and pendingWxTicket are read from the view
 * model. Entry, back presses and a failed submit check all leave through exitWxLogin, which clears
 * the ticket before popping. Both buttons check the input locally and show a toast without calling
 * the view model when a check fails.
 */
package com.lorlator.axik.feature.profile

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.input.WeInput
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import kotlinx.coroutines.delay
import java.util.Base64

/**
 * Phone input must be exactly this many characters, all digits, once trimmed.
 */
private const val PHONE_LENGTH = 11
/**
 * Inclusive range for the trimmed SMS code length, so "1234" and "12345678" pass while "123" does
 * not.
 */
private const val SMS_CODE_MIN_LENGTH = 4
private const val SMS_CODE_MAX_LENGTH = 8

@Composable
fun BindMobilePage(
    navController: NavController,
    authViewModel: AuthViewModel,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // rememberSaveable keeps the typed phone and code across configuration changes, unlike
    // remember.
    var phone by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }

    val isBinding = authViewModel.isWxBinding

    // Strings are resolved here because stringResource is composable and can't be called inside
    // the onClick or effect lambdas below.
    val phoneInvalidText = stringResource(R.string.bind_mobile_invalid)
    val codeInvalidText = stringResource(R.string.bind_mobile_code_invalid)
    val ticketExpiredText = stringResource(R.string.wx_ticket_expired)

    // popBackStack("Login", false) returns false when no "Login" entry is on the stack, and only
    // then is a single entry popped. With inclusive false, Login stays on top. The ticket is
    // cleared first in both cases.
    val exitWxLogin = {
        authViewModel.clearPendingWxTicket()
        if (!navController.popBackStack("Login", false)) {
            navController.popBackStack()
        }
    }

    // While binding, back presses aren't intercepted here, so exitWxLogin and its ticket clearing
    // don't run mid-request.
    BackHandler(enabled = !isBinding, onBack = exitWxLogin)

    // Keyed on Unit, so it runs once when the page enters composition and leaves at once if no
    // pendingWxTicket is held.
    LaunchedEffect(Unit) {
        if (authViewModel.pendingWxTicket.isNullOrBlank()) {
            Toast.makeText(context, ticketExpiredText, Toast.LENGTH_SHORT).show()
            exitWxLogin()
        }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = exitWxLogin) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = MaterialTheme.colorScheme.onSurface,
                )
            )
        },
    ) { innerPadding ->
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.bind_mobile_title),
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.size(12.dp))
            Text(
                text = stringResource(R.string.bind_mobile_tip),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 40.dp),
            )
            Spacer(Modifier.size(40.dp))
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
                // Phone field row: the field is wrapped in a pill-shaped container, with an outer
                // horizontal inset and an inner one for content.
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_login_phone),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                WeInput(
                    value = phone,
                    modifier = Modifier.padding(start = 10.dp),
                    placeholder = stringResource(R.string.qingshurushoujihao),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    onValueChange = { phone = it }
                )
            }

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
                    imageVector = ImageVector.vectorResource(R.drawable.ic_login_code),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                // weight(1f) gives the code field the width left over after the icon and the
                // countdown button.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    WeInput(
                        value = code,
                        placeholder = stringResource(R.string.qingshurucode),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        onValueChange = { code = it }
                    )
                }

                val countdown = authViewModel.countdown
                val isCounting = authViewModel.isCounting

                // Restarts whenever isCounting changes. When it is true, the loop lowers countdown
                // once a second until zero, then resets the flag, so a countdown of 60 runs about
                // 60 seconds. If the page leaves composition mid-count, the coroutine is
                // cancelled. On return, the effect resumes from the remaining value.
                LaunchedEffect(isCounting.value) {
                    if (isCounting.value) {
                        while (countdown.intValue > 0) {
                            delay(1000)
                            countdown.intValue--
                        }
                        isCounting.value = false
                    }
                }

                // Phone is checked before the counting guard, so an invalid number always gets a
                // toast. The guard repeats the enabled check. A valid 11-digit phone becomes 11
                // UTF-8 bytes, which Base64 encodes to 16 characters with one padding sign before
                // it goes to getSmsCode.
                Button(
                    onClick = {
                        val trimmedPhone = phone.trim()
                        if (!trimmedPhone.isValidPhone()) {
                            Toast.makeText(context, phoneInvalidText, Toast.LENGTH_SHORT).show()
                            return@Button
                        }
                        if (isCounting.value) return@Button

                        val encodedPhone = Base64.getEncoder()
                            .encodeToString(trimmedPhone.toByteArray(Charsets.UTF_8))
                        authViewModel.getSmsCode(encodedPhone, "BDSJHM")
                    },
                    enabled = !isCounting.value,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isCounting.value) {
                            // Dimmed container while counting; the button is also disabled then.
                            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                        } else {
                            MaterialTheme.colorScheme.primary
                        },
                        contentColor = MaterialTheme.colorScheme.onPrimary,
                    ),
                ) {
                    // Shows the remaining seconds, such as "42s", while counting, otherwise the
                    // request-code label.
                    Text(
                        text = if (isCounting.value) "${countdown.intValue}s"
                        else stringResource(R.string.huoquyanzhengma)
                    )
                }
            }

            // The when branches run in order and only the first failing check reports, so phone
            // "123" with an empty code shows just the phone toast. The ticket is checked again at
            // submit because it can be cleared after the page opened, and then the page exits as
            // it does on entry.
            Button(
                onClick = {
                    val trimmedPhone = phone.trim()
                    val trimmedCode = code.trim()
                    when {
                        !trimmedPhone.isValidPhone() -> {
                            Toast.makeText(context, phoneInvalidText, Toast.LENGTH_SHORT).show()
                        }

                        trimmedCode.length !in SMS_CODE_MIN_LENGTH..SMS_CODE_MAX_LENGTH -> {
                            Toast.makeText(context, codeInvalidText, Toast.LENGTH_SHORT).show()
                        }

                        authViewModel.pendingWxTicket.isNullOrBlank() -> {
                            Toast.makeText(context, ticketExpiredText, Toast.LENGTH_SHORT).show()
                            exitWxLogin()
                        }

                        else -> {
                            // The success callback pops one entry without clearing the ticket or
                            // returning to Login, unlike exitWxLogin.
                            authViewModel.bindMobileByWx(trimmedPhone, trimmedCode) {
                                // 成功后回到上一页
                                navController.popBackStack()
                            }
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(top = 40.dp)
                    .height(50.dp),
                enabled = !isBinding,
            ) {
                // Label switches to the submitting text while isBinding is true, matching the
                // disabled state.
                Text(
                    text = stringResource(
                        if (isBinding) R.string.bind_mobile_submitting
                        else R.string.bind_mobile_submit
                    ),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Compares against the trimmed value at both call sites. "1234567890" fails on length, and
 * "1234567890a" fails the digit check.
 */
private fun String.isValidPhone(): Boolean =
    length == PHONE_LENGTH && all { it.isDigit() }
