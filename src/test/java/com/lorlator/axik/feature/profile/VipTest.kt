/*
 * Covers the Vip page for a non-member and a member. showVip hosts Vip in TestNav with the shared
 * AuthViewModel and waits until both the "年卡" package and a membership status line have rendered.
 * For the non-member the test checks the package names and prices, then starts an annual-card
 * order that ends at the "未安装微信" toast. The member test gives a new server user a vipEnd before
 * signing in.
 */
package com.lorlator.axik.feature.profile

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class VipTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val nav = TestNav("Vip")
    private val auth = AuthViewModel()

    private fun user(phone: String) = StandIn.server.state.users.first { it.mobile == phone }

    private fun showVip(waitFor: String) {
        compose.setContent { nav.Host { Vip(it, auth) } }
        compose.waitFor { compose.shown("年卡") && compose.shown(waitFor) }
    }

    @Test
    fun listsThePackagesAndAnOrderEndsAtWeChatNotInstalledWithTheUserUnpaid() {
        auth.signIn("13800000001")
        showVip("您还未开通会员")
        // Passing the text as the assertion message names whichever label is missing.
        listOf("月卡", "¥19.90", "季卡", "半年卡", "¥159.00", "会员特权").forEach { assertTrue(it, compose.shown(it)) }
        compose.onNodeWithText("年卡").performClick()
        compose.onNodeWithText("立即开通").performClick()
        // The order stops at the missing WeChat app, so no order reaches the server, and the user
        // stays non-VIP both server-side and in auth.userInfo.
        compose.waitFor { ShadowToast.getTextOfLatestToast() == "未安装微信" }
        val me = user("13800000001")
        assertFalse(me.isVip())
        assertEquals(0, StandIn.server.state.orders.count { it.userId == me.id })
        assertEquals(0, auth.userInfo.value!!.isVip)
    }

    @Test
    fun aMemberSeesTheEndOfMembership() {
        // vipEnd is set on the server record before signIn, so the signed-in user info already
        // carries it and the page shows it after "会员截止:".
        StandIn.server.state.newUser("13800000090", "123456").vipEnd = "2099-01-31 00:00:00"
        auth.signIn("13800000090")
        showVip("已开通会员")
        assertTrue(compose.shown("会员截止:2099-01-31 00:00:00"))
        assertFalse(compose.shown("您还未开通会员"))
    }
}
