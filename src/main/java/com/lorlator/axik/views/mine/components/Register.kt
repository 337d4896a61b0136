/*
 * Renders a registration form for a phone number, an SMS code and a password, keeping each field
 * in saveable local state. The code button calls the view model's getSmsCode, and a resend
 * countdown runs on state objects owned by the view model. Tapping register sends a
 * RegisterRequest only when the agreement box is checked; otherwise it opens PolicyDialog. The
 * outcome comes back through the view model's registerSuccess flow, and an effect then reports the
 * conversion, shows a message, clears the flag and pops back.
 */
package com.lorlator.axik.views.mine.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.input.WeInput
import com.lorlator.axik.core.ad.BdConvertManager
import com.lorlator.axik.core.data.model.RegisterRequest
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import com.lorlator.axik.feature.profile.components.CheckXieyiForm
import com.lorlator.axik.feature.profile.components.PolicyDialog
import kotlinx.coroutines.delay

/**
 * The navController pops this screen and is handed to CheckXieyiForm and PolicyDialog. The
 * modifier is applied only to the inner Column, not to the Scaffold.
 */
@Composable
fun RegisterPage(
    navController: NavController,
    authViewModel: AuthViewModel,
    modifier: Modifier = Modifier
) {

    // Agreement state gates the register button. It is set by CheckXieyiForm or by confirming
    // PolicyDialog, and rememberSaveable keeps it across configuration changes.
    var checked by rememberSaveable { mutableStateOf(false) }

    // Field values are held as plain strings and sent as typed; no trimming or validation happens
    // on this screen.
    var phone by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // Password visibility drives both the password keyboard type and the eye icon.
    var canSee by rememberSaveable { mutableStateOf(false) }

    // The view model's flow is observed as Compose state, so each change recomposes the screen and
    // re-keys the success effect below.
    val registerSuccess by authViewModel.registerSuccess.collectAsState()
    // This flag decides whether PolicyDialog is shown; it becomes true only when register is
    // tapped while unchecked.
    var isShow by rememberSaveable { mutableStateOf(false) }

    // The string is resolved during composition because stringResource cannot be called inside the
    // LaunchedEffect coroutine.
    val loginSuccessText = stringResource(R.string.login_success)

    // All four calls are non-suspending, so they finish in one pass. Resetting registerSuccess to
    // false before popping means the flow does not still hold true the next time this screen
    // opens, which would fire the effect at once. The re-keyed run sees false and does nothing.
    LaunchedEffect(registerSuccess) {
        if (registerSuccess) {
            BdConvertManager.reportRegister()
            GlobalSuccessHandler.handle(loginSuccessText)
            authViewModel.registerSuccess.value = false
            navController.popBackStack()
        }
    }

    Scaffold(topBar = {
        CenterAlignedTopAppBar(title = { }, navigationIcon = {
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back",
                )
            }
        }, colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = Color.Transparent,
            titleContentColor = MaterialTheme.colorScheme.onSurface,
        )
        )
    }) { padding ->
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Text(
                text = stringResource(R.string.register),
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold
            )

            Spacer(Modifier.size(40.dp))

            // Padding before clip acts as outer margin and padding after background is inner
            // spacing, giving a pill-shaped field with 20dp insets.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .clip(RoundedCornerShape(40.dp))
                    .background(MaterialTheme.colorScheme.background)
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_login_phone),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                // The phone keyboard type only changes the soft keyboard; any character can still
                // reach phone.
                WeInput(
                    value = phone,
                    modifier = Modifier.padding(start = 10.dp),
                    onValueChange = {
                        phone = it
                    },
                    placeholder = stringResource(R.string.qingshurushoujihao),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone
                    )
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp)
                    .padding(horizontal = 20.dp)
                    .clip(RoundedCornerShape(40.dp))
                    .background(MaterialTheme.colorScheme.background)
                    .padding(start = 20.dp, end = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_login_code),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                // weight(1f) lets the input take the leftover width, so the code button keeps its
                // natural size at the end of the row.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 10.dp)
                ) {
                    WeInput(
                        value = code,
                        onValueChange = {
                            code = it
                        },
                        placeholder = stringResource(R.string.qingshurucode),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text
                        )
                    )

                }

                // Delegating to the view model's state means the countdown value outlives this
                // composition and is shared with whatever code in the view model sets it.
                var countdown by authViewModel.countdown

                var counting by authViewModel.isCounting

                // Keyed on counting, the loop starts each time counting turns true. For example,
                // with countdown at 60 the button shows 60s, then 59s a second later, and after 60
                // ticks counting is set false. If countdown is already 0 or less, the loop is
                // skipped and counting resets at once. Leaving composition cancels the loop
                // mid-count; on return counting is still true, so it resumes from the stored
                // countdown.
                LaunchedEffect(counting) {
                    // Tick the resend countdown once per second while it is running
                    if (counting) {
                        while (countdown > 0) {
                            delay(1000)
                            countdown--
                        }
                        counting = false
                    }
                }

                // Disabled while counting, which blocks repeated requests. The phone is sent
                // exactly as entered, with the fixed type argument.
                Button(
                    onClick = {
                        authViewModel.getSmsCode(phone, "YZMDL")
                    },
                    enabled = !(counting), colors = ButtonDefaults.buttonColors(
                        containerColor = if (counting) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f) else MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary,
                    )
                ) { Text(if (counting) "${countdown}s" else "Get code") }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp)
                    .padding(horizontal = 20.dp)
                    .clip(RoundedCornerShape(40.dp))
                    .background(MaterialTheme.colorScheme.background)
                    .padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_login_suo),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 10.dp)
                ) {
                    // canSee only switches the keyboard type between Text and Password.
                    WeInput(
                        value = password,
                        onValueChange = {
                            password = it
                        },
                        placeholder = stringResource(R.string.qingshurumima),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = if (canSee) KeyboardType.Text else KeyboardType.Password
                        ),
                    )
                }
                // Tapping flips canSee, which swaps this icon and the keyboard type above.
                Icon(
                    imageVector = ImageVector.vectorResource(
                        if (canSee) R.drawable.ic_login_password_seen else R.drawable.ic_login_password
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { canSee = !canSee }
                )
            }

            // The trailing lambda receives the box's new value and stores it in checked.
            CheckXieyiForm(navController = navController, checked = checked) {
                checked = it
            }


            // Nothing is sent until checked is true. The request passes password as both password
            // arguments along with the fixed 6 and the code. Success arrives later through
            // registerSuccess rather than from this call.
            Button(
                onClick = {
                    if (!checked) {
                        isShow = true;
                        return@Button
                    }
                    authViewModel.register(RegisterRequest(phone, 6, password, password, code))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 40.dp, bottom = 20.dp)
                    .height(50.dp)
                    .padding(horizontal = 20.dp)
            ) { Text(stringResource(R.string.register)) }

            // This button only pops this screen and sends nothing.
            Button(
                onClick = {
                    navController.popBackStack()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .padding(horizontal = 20.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.surfaceDim,
                    contentColor = MaterialTheme.colorScheme.onSurface
                )
            ) { Text(stringResource(R.string.yongyouzhanghaozhijiedenglu)) }


            // Confirming marks the agreement checked and closes the dialog but does not submit, so
            // the user must tap register again. Dismissing only closes the dialog and leaves
            // checked false.
            PolicyDialog(navController, isShow, {
                checked = true;
                isShow = false;
            }, {
                isShow = false;
            })

        }
    }
}
