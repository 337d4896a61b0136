/*
 * Exercises the wallet screens against the server state that StandIn serves. The tests cover the
 * balance and money log, paging through a long log, and the withdraw flow. That flow is refused
 * above the balance through GlobalErrorHandler, and accepted otherwise: the balance drops, a log
 * row appears and the withdrawal is listed among the records. user is re-read on every access, so
 * it reflects server changes made during a test.
 */
package com.lorlator.axik.feature.wallet

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.waitFor
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.AccountLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class WalletTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val auth = AuthViewModel()
    private val user get() = StandIn.server.state.users.first { it.mobile == "13800000001" }

    @Test
    fun theWalletShowsTheBalanceAndTheMoneyLogAndLeadsToWithdrawing() {
        val nav = TestNav("Wallet")
        auth.signIn("13800000001")
        compose.setContent { nav.Host { WalletScreen(it, auth) } }
        // The balance shown must match the server's userMoney string exactly.
        compose.waitFor { compose.shown(user.userMoney) && compose.shown("活动奖励") && compose.shown("+60.00") }
        compose.onNodeWithText("提现").performClick()
        compose.waitForIdle()
        // Tapping the withdraw button only navigates; TestNav records the route it reached.
        assertEquals("CashOutApply", nav.at)
    }

    @Test
    fun aMoneyLogLongerThanAPageGoesOnToTheNextPageWithoutRepeatingRows() {
        val state = StandIn.server.state
        val owner = state.newUser("13800000093", "123456")
        // Thirteen log rows span more than one page, so every label must be found.
        repeat(13) { state.accountLogs += AccountLog(state.newId(), owner.id, "money", "+1.00", "收入${it + 1}", "2025-06-${10 + it} 10:00:00") }
        val nav = TestNav("Wallet")
        auth.signIn("13800000093")
        compose.setContent { nav.Host { WalletScreen(it, auth) } }
        // 收入1 is the oldest row: the first on page 2
        compose.waitFor { compose.shown("收入1") }
        (1..13).forEach { assertEquals(1, compose.onAllNodesWithText("收入$it").fetchSemanticsNodes().size) }
    }

    @Test
    fun aWithdrawalAboveTheBalanceIsRefusedAndAValidOneIsTakenFromItAndListed() {
        val errors = mutableListOf<String>()
        // The Unconfined collector records each error message the moment it is emitted. It is
        // cancelled once the error checks are done.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { GlobalErrorHandler.errors.collect { errors += it.message } }
        auth.signIn("13800000001")
        // A real NavHost with all three routes lets ApplyScreen return to Wallet and the records
        // link open.
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "Wallet") {
                composable("Wallet") { WalletScreen(nav, auth) }
                composable("CashOutApply") { ApplyScreen(nav, auth) }
                composable("CashOut") { CashOutRecordsScreen(nav, auth) }
            }
        }
        // The balance is captured before any attempt, so both outcomes can be compared with it.
        val balance = BigDecimal(user.userMoney)
        compose.onNodeWithText("提现").performClick()
        compose.waitFor { compose.shown("提现金额") }
        val fields = compose.onAllNodes(hasSetTextAction())
        // Asks for one more than the balance, so the server must refuse.
        fields[0].performTextInput(balance.add(BigDecimal.ONE).toPlainString())
        compose.onNodeWithText("支付宝").performClick()
        fields[1].performTextInput("user1@example.com")
        compose.onNodeWithText("提现").performClick()
        compose.waitFor { "余额不足" in errors }
        // A refused request must leave the balance untouched.
        assertEquals(balance, BigDecimal(user.userMoney))

        fields[0].performTextClearance()
        fields[0].performTextInput("12.5")
        compose.onNodeWithText("提现").performClick()
        compose.waitFor { nav.currentDestination?.route == "Wallet" }
        // For example, a balance of 100.00 should become 87.50. setScale(2) is needed because
        // BigDecimal equality depends on scale, and the server string has two decimals.
        assertEquals(balance.subtract(BigDecimal("12.5")).setScale(2), BigDecimal(user.userMoney))
        // The wallet must show the new balance and a -12.50 log row.
        compose.waitFor { compose.shown(user.userMoney) && compose.shown("-12.50") }
        collector.cancel()

        compose.onNodeWithText("提现记录").performClick()
        // The new withdrawal must be listed with its amount, its status and the Alipay account
        // entered above.
        compose.waitFor { compose.shown("¥12.50") && compose.shown("审核中") && compose.shown("支付宝 user1@example.com") }
    }
}
