/*
 * Covers registration, sign-in, password change, WeChat mobile binding and SMS code countdowns
 * against StandIn.server. smsCode waits until the server has recorded a code for a phone and
 * scene, then reads that code over HTTP so the UI can be filled with it. signsIn checks a password
 * with a separate AuthViewModel, which leaves the one under test untouched. Screens are mounted in
 * TestNav at their routes and filled by field index. The restore test rebuilds LoginForm in a
 * second activity from a parcelled Bundle.
 */
package com.lorlator.axik.feature.profile

import android.os.Bundle
import android.os.Parcel
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.components.LoginFast
import com.lorlator.axik.feature.profile.components.LoginForm
import com.lorlator.axik.fill
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.tap
import com.lorlator.axik.views.mine.components.RegisterPage
import com.lorlator.axik.waitFor
import java.net.URL
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Register, sign-in, change (forgotten) password and WeChat's bind-mobile step, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class AccountTest {
    @get:Rule
    val compose = createComposeRule()
    private val auth = AuthViewModel()

    /** The SMS code the stand-in last sent to [phone] for [scene], read from its /_stub/sms. */
    private fun smsCode(phone: String, scene: String): String {
        // smsCodes keys are phone/scene, e.g. 13900000021/YZMDL; waiting first ensures the code
        // exists before it is fetched.
        compose.waitFor { phone + "/" + scene in StandIn.server.state.smsCodes }
        val answer = URL("${StandIn.server.origin}/_stub/sms?phone=$phone&scene=$scene").readText()
        // Takes the digits of the first "code" string field in the reply; !! throws if the reply
        // has no such field.
        return Regex("\"code\":\"(\\d+)\"").find(answer)!!.groupValues[1]
    }

    /** Whether [phone] signs in with [password], as the password form does it. */
    private fun signsIn(phone: String, password: String): Boolean {
        // A new AuthViewModel, logged out first, so the check starts without a session.
        val fresh = AuthViewModel().apply { logout() }
        // The phone goes in Base64-encoded, which is the form loginByPassword takes here.
        fresh.loginByPassword(Base64.getEncoder().encodeToString(phone.toByteArray()), password)
        // waitFor(5) throws if the login has not happened within its limit, and runCatching turns
        // that timeout into false.
        return runCatching { compose.waitFor(5) { fresh.isLoggedIn.value } }.isSuccess
    }

    @Test
    fun registersWithAnSmsCodeThenSignsIn() {
        val nav = TestNav("Register")
        compose.setContent { nav.Host { RegisterPage(it, auth) } }
        compose.waitFor { compose.shown("请输入手机号") }
        compose.fill(0, "13900000021")
        compose.tap("Get code")
        compose.fill(1, smsCode("13900000021", "YZMDL"))
        compose.fill(2, "654321")
        // Ticks the only toggleable node, the agreement; without this tick registration asks for
        // agreement instead (next test).
        compose.onNode(isToggleable()).performClick()
        compose.tap("注册")
        compose.waitFor { nav.at == "Home" }
        assertFalse(auth.registerSuccess.value)
        assertTrue(signsIn("13900000021", "654321"))
    }

    @Test
    fun registerWithoutTheAgreementAsksForItFirst() {
        val nav = TestNav("Register")
        compose.setContent { nav.Host { RegisterPage(it, auth) } }
        compose.fill(0, "13900000022")
        compose.tap("注册")
        compose.waitFor { compose.shown("同意并继续") }
        // userByPhone returning null proves that no account was created.
        assertEquals(null, StandIn.server.state.userByPhone("13900000022"))
    }

    @Test
    fun signedInUserChangesPasswordThenSignsInWithTheNewOne() {
        StandIn.server.state.newUser("13900000024", "123456")
        auth.signIn("13900000024")
        val nav = TestNav("Forget")
        compose.setContent { nav.Host { ChangePassword(it, auth) } }
        compose.waitFor { compose.shown("修改密码") && compose.shown("13900000024") }
        compose.tap("获取验证码")
        // the phone field is filled in and disabled, so the code and password fields come first
        compose.fill(0, smsCode("13900000024", "ZHDLMM"))
        compose.fill(1, "777888")
        compose.tap("立即重置")
        compose.waitFor { nav.at == "Home" }
        assertTrue(signsIn("13900000024", "777888"))
        // The old password must stop working once the new one is set.
        assertFalse(signsIn("13900000024", "123456"))
    }

    @Test
    fun weChatNewcomerBindsAMobileAndIsSignedIn() {
        var needsBind = false
        // BindMobilePage is mounted only after onNeedBind has fired; mounted without that step it
        // leaves for Home at once (see below).
        auth.wxLogin("wx-openid-21", onNeedBind = { needsBind = true }, onSuccess = {})
        compose.waitFor { needsBind }
        val nav = TestNav("BindMobile")
        compose.setContent { nav.Host { BindMobilePage(it, auth) } }
        compose.waitFor { compose.shown("绑定手机号") }
        compose.fill(0, "13900000023")
        compose.tap("获取验证码")
        compose.fill(1, smsCode("13900000023", "BDSJHM"))
        compose.tap("绑定")
        compose.waitFor { auth.isLoggedIn.value && nav.at == "Home" }
        assertEquals("13900000023", auth.userInfo.value!!.mobile)
        // The openid passed to wxLogin ends up on the user who now owns the bound mobile.
        assertEquals("wx-openid-21", StandIn.server.state.userByPhone("13900000023")!!.wxOpenid)
    }

    @Test
    fun aNewCodeRequestCountsDownFromSixtyAgain() {
        auth.countdown.intValue = 0 // as another screen's countdown left it
        auth.getSmsCode("13900000025", "YZMDL")
        compose.waitFor { auth.isCounting.value }
        // Requesting a code restarts the countdown at 60 whatever value it had before.
        assertEquals(60, auth.countdown.intValue)
    }

    @Test
    fun bindMobileWithoutATicketLeavesAtOnce() {
        val nav = TestNav("BindMobile")
        compose.setContent { nav.Host { BindMobilePage(it, auth) } }
        compose.waitFor { nav.at == "Home" }
    }

    @Test
    fun aCodeRequestedInARestoredLoginFormCountsDown() {
        // The same composable lambda and the same auth serve both activities, so only the saved
        // instance state carries over between them.
        val form = @Composable { LoginForm(rememberNavController(), auth) {} }
        val first = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        first.get().setContent(content = form)
        compose.waitFor { compose.shown("获取验证码") }
        // the saved state as the system keeps it when it ends the app's process: parcelled
        val saved = Bundle().also { first.pause().saveInstanceState(it).stop().destroy() }
        // Writing the Bundle into a Parcel and reading it back forces real parcelling;
        // setDataPosition(0) rewinds the parcel before the read.
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = parcel.readBundle(javaClass.classLoader)!!
        val second = Robolectric.buildActivity(ComponentActivity::class.java).create(restored)
        second.get().setContent(content = form)
        // The restored Bundle is passed both to create and to restoreInstanceState, following the
        // order the system uses.
        second.start().restoreInstanceState(restored).resume().visible()
        compose.fill(0, "13900000026")
        compose.onNode(isToggleable()).performClick()
        compose.tap("获取验证码")
        compose.waitFor { auth.isCounting.value }
        // The countdown label contains this text while counting, so a substring match on any node
        // suffices.
        compose.waitFor { compose.onAllNodes(hasText("s重试", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun fastLoginWithTheAgreementUntickedAsksForItFirst() {
        compose.setContent { LoginFast(rememberNavController(), auth) }
        // The click leaves the agreement unticked, so the one-tap login must prompt for it and not
        // sign in.
        compose.onNode(isToggleable()).performClick()
        compose.tap("本机号码一键登录")
        compose.waitFor { compose.shown("同意并继续") }
        assertFalse(auth.isLoggedIn.value)
    }
}
