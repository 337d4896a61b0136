/*
 * A Compose screen that resets a password using a phone number, an SMS code and a new password.
 * The three inputs write into one remembered state map under the keys "phone", "code" and
 * "password", and both buttons read their values from it. The screen collects the view model's
 * reset-success flag and user info, and drives the view model's countdown state for the code
 * button. The code button calls getSmsCode, and the confirm button builds a ForgetRequest and
 * calls forget. When the success flag becomes true, an effect shows a toast, clears the flag and
 * pops the back stack.
 */
package com.lorlator.axik.feature.profile

import android.util.Log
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
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowLeft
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
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.lorlator.axik.components.weUI.toast.ToastIcon
import com.lorlator.axik.components.weUI.toast.rememberToastState
import com.lorlator.axik.core.data.model.ForgetRequest
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import kotlinx.coroutines.delay

// 忘记密码
@Composable
fun ChangePassword(
    navController: NavController,
    authViewModel: AuthViewModel,
    modifier: Modifier = Modifier
) {
    // The map is remembered, so typed values survive recomposition. A key that was never written
    // reads as null, which the confirm button turns into an empty string.
    val infoMap = remember {
        mutableStateMapOf<String, String>()
    }
    // 是否可见密码
    val canSee = remember { mutableStateOf(false) }
    // collectAsState makes this composable recompose whenever the flag changes, and that new value
    // re-keys the LaunchedEffect below.
    val isResetPassWordSuccess = authViewModel.isResetPassWordSuccess.collectAsState()
    val toast = rememberToastState()
    // A null value selects the forgot-password title and an editable phone field. A non-null value
    // selects the change-password title and a locked phone field filled from the profile.
    val userInfo = authViewModel.userInfo.collectAsState()


    // These strings are resolved here during composition because stringResource is composable. It
    // cannot be called inside the effect's suspend block or inside an onClick lambda, which is
    // where they are used.
    val inputPhoneText = stringResource(R.string.qingshurushoujihao)
    val resetSuccessText = stringResource(R.string.mimachongzhichenggong)
    // The effect restarts on every change of the flag, including the change back to false, so the
    // if below is what limits the work to the success case.
    LaunchedEffect(isResetPassWordSuccess.value) {
        if (isResetPassWordSuccess.value) {
            // 重置密码成功
            toast.show(resetSuccessText, ToastIcon.SUCCESS)
            // Writing false back re-keys the effect once more, and the guard then makes that run
            // do nothing. It also keeps the flag from still being true the next time this screen
            // is composed with the same view model.
            authViewModel.isResetPassWordSuccess.value = false
            // 返回上一页
            navController.popBackStack()
        }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Rounded.KeyboardArrowLeft,
                            contentDescription = null
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    titleContentColor = MaterialTheme.colorScheme.onSurface
                )
            )
        }
    ) { contentPadding ->
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title chooses between R.string.change_password and R.string.forget_password on
            // the same user-info null check that the phone field uses.
            Text(
                stringResource(
                    id = if (userInfo.value != null) R.string.change_password else R.string.forget_password
                ), fontSize = 28.sp, fontWeight = FontWeight.SemiBold
            )
            Spacer(modifier = Modifier.size(40.dp))

            //手机输入框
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
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_login_phone),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp),
                )
                // With a logged-in user, the phone row shows a disabled input, so the number
                // cannot be edited.
                if(userInfo.value!= null){
                    // Copying the profile's mobile into the map lets the code and confirm buttons
                    // read it exactly as they would read a typed number.
                    infoMap["phone"] =  userInfo.value!!.mobile
                    Log.d("ChangePassword", "ChangePassword: ${userInfo.value}")
                    WeInput(
                        value = infoMap["phone"],
                        onValueChange = { infoMap["phone"] = it },
                        placeholder = inputPhoneText,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Phone
                        ),
                        modifier = Modifier.padding(start = 10.dp),
                        disabled = true
                    )
                }else{
                    // Without user info, this editable field is the only thing that writes "phone"
                    // into the map.
                    WeInput(
                        value = infoMap["phone"],
                        onValueChange = { infoMap["phone"] = it },
                        placeholder = inputPhoneText,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Phone
                        ),
                        modifier = Modifier.padding(start = 10.dp)
                    )
                }
            }

            //验证码输入框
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
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_login_code),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp),
                )
                // weight(1f) gives the code input whatever width is left in the row, so the button
                // keeps its own size at the end.
                Box(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
                    WeInput(
                        value = infoMap["code"],
                        onValueChange = { infoMap["code"] = it },
                        placeholder = stringResource(id = R.string.qingshurucode),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text
                        ),
                    )
                }
                //获取验证码按钮
                val countdown = authViewModel.countdown
                // Both timer values are read from the view model, so the button's label and
                // enabled state follow them. Nothing in this composable sets isCounting to true or
                // sets the starting count; it only runs them down.
                val isCounting = authViewModel.isCounting
                // 倒计时
                LaunchedEffect(key1 = isCounting.value) {
                    // If this composable leaves composition while counting, the coroutine is
                    // cancelled and the count stays at its last tick.
                    if (isCounting.value) {
                        // Each pass waits about one second and then decrements. For example, a
                        // starting count of 3 shows 3, 2, 1, 0 and then exits. A count of 0 or
                        // below skips the loop and clears the flag at once.
                        while (countdown.intValue > 0) {
                            delay(1000)
                            countdown.intValue -= 1
                        }
                        // Clearing the flag re-keys this effect, and the false guard makes that
                        // run do nothing. It also re-enables the button and switches its label
                        // back.
                        isCounting.value = false
                    }
                }
                // Disabling the button while counting blocks a second code request until the
                // countdown ends.
                Button(
                    onClick = {
                        // 获取验证码
                        if (infoMap["phone"].isNullOrEmpty()) {
                            // A null or empty phone shows the same prompt as the phone
                            // placeholder, and no request is sent.
                            toast.show(inputPhoneText)
                        } else {
                            // The isNullOrEmpty check above rules out null for the !! here. The
                            // second argument is passed as the literal shown.
                            authViewModel.getSmsCode(infoMap["phone"]!!, "ZHDLMM")
                        }
                    },
                    enabled = !isCounting.value,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isCounting.value) {
                            // While counting, the button is drawn in a half-transparent onSurface
                            // color to match its disabled state.
                            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                        } else {
                            MaterialTheme.colorScheme.primary
                        },
                        contentColor = MaterialTheme.colorScheme.onPrimary,
                    ),
                    content = {
                        if (isCounting.value) {
                            // The label reads the view model's countdown each time it recomposes,
                            // so it updates on every tick of the effect above.
                            Text("${countdown.value}秒后可重新发送")
                        } else {
                            Text("获取验证码")
                        }
                    }
                )
            }
            //密码输入框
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
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_login_suo),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp),
                )
                Box(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
                    // The canSee flag chooses between the Text and Password keyboard types for
                    // this field.
                    WeInput(
                        value = infoMap["password"],
                        onValueChange = { infoMap["password"] = it },
                        placeholder = stringResource(id = R.string.qingshurumima),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = if (canSee.value) KeyboardType.Text else KeyboardType.Password
                        ),
                    )
                }
                // Tapping this icon flips canSee, which swaps the icon and the password field's
                // keyboard type together.
                Icon(
                    imageVector = ImageVector.vectorResource(id = if (!canSee.value) R.drawable.ic_login_password else R.drawable.ic_login_password_seen),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { canSee.value = !canSee.value },
                )
            }
            //确定按钮
            Button(
                onClick = {
                    val phone = infoMap["phone"] ?: ""
                    val password = infoMap["password"] ?: ""
                    val code = infoMap["code"] ?: ""
                    authViewModel.forget(request = ForgetRequest(phone, code, password, password))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 40.dp, bottom = 20.dp)
                    .height(50.dp)
                    .padding(horizontal = 20.dp)
            ) {
                // This button sends whatever the map holds, with no checks in this composable.
                // Missing entries become empty strings, and the single password value is passed as
                // both of the last two ForgetRequest arguments. Success is seen only through the
                // isResetPassWordSuccess effect above.
                Text(
                    text = stringResource(id = R.string.lijichongzhi),
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp,
                )
            }
        }
    }
}
