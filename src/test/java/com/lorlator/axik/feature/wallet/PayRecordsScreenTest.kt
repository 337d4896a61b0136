/*
 * Checks the payment-records screen against the server state that StandIn serves. One test adds a
 * withdrawal for a seeded user and expects its amount, account, remark and time, next to a record
 * the user already had. The other test shows that recomposing under a new theme does not fetch the
 * list again.
 */
package com.lorlator.axik.feature.wallet

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.theme.ShihuaTheme
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Withdraw

@RunWith(RobolectricTestRunner::class)
class PayRecordsScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val nav = TestNav("PayRecords")
    private val auth = AuthViewModel()

    @Test
    fun listsTheUsersRecordsWithTheirStateAccountAndRemark() {
        val state = StandIn.server.state
        val me = state.users.first { it.mobile == "13800000001" }
        // The new record's account and remark are the texts asserted below. The ¥10.00 record is
        // one the seeded user already has on the server.
        state.withdraws += Withdraw(state.newId(), me.id, "20.00", "wx_001", "wechat", "账户有误", "2", "2025-07-01 10:00:00")
        auth.signIn("13800000001")
        compose.setContent { nav.Host { PayRecordsScreen(it, auth) } }
        // Waits for both records, so the list has loaded before any single text is checked.
        compose.waitFor { compose.shown("¥20.00") && compose.shown("¥10.00") }
        listOf("已拒绝", "微信 wx_001", "备注:账户有误", "2025-07-01 10:00:00", "已完成", "支付宝 13800000001", "付款记录")
            .forEach { assertTrue(it, compose.shown(it)) }
    }

    @Test
    fun theRecordsAreDrawnAndAThemeSwitchDoesNotLoadThemAgain() {
        val state = StandIn.server.state
        // A fresh user owns only the records this test adds.
        val owner = state.newUser("13800000095", "123456")
        state.withdraws += Withdraw(state.newId(), owner.id, "31.00", "wx_031", "wechat", "", "0", "2025-07-01 10:00:00")
        // Held in Compose state, so setting it recomposes ShihuaTheme and the screen below it.
        var dark by mutableStateOf(false)
        auth.signIn("13800000095")
        compose.setContent { ShihuaTheme(dark) { nav.Host { PayRecordsScreen(it, auth) } } }
        compose.waitFor { compose.shown("¥31.00") }
        compose.onNodeWithText("¥31.00").assertIsDisplayed()
        // a record the server gains from now on shows only if the screen loads its list again
        state.withdraws += Withdraw(state.newId(), owner.id, "32.00", "wx_032", "wechat", "", "0", "2025-07-02 10:00:00")
        dark = true
        // About 2 s of idle waits in 50 ms steps gives a reload time to happen before the test
        // asserts that none did.
        repeat(40) { compose.waitForIdle(); Thread.sleep(50) }
        assertTrue(compose.shown("¥31.00"))
        assertFalse(compose.shown("¥32.00"))
    }
}
