/*
 * Drives AgentCenterScreen against StandIn.server and checks the figures it shows against the
 * server's own state. Each test signs in a phone and mounts the screen in TestNav starting at
 * Agent, then waits for text. The available helper recomputes the withdrawable balance from
 * state.rebates and state.agentWithdraws, so the expectations follow whatever data the server
 * holds. Refused withdrawals are observed through GlobalErrorHandler.errors by a collector started
 * before the screen. Clipboard and gallery writes are checked through the activity's system
 * services and Robolectric's content resolver shadow.
 */
package com.lorlator.axik.feature.agent

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.waitFor
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class AgentCenterTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val nav = TestNav("Agent")
    private val auth = AuthViewModel()
    /**
     * A getter, so every read goes through StandIn.server again instead of keeping the object seen
     * when the test class was built.
     */
    private val state get() = StandIn.server.state

    /**
     * Signs in before setContent, so the screen's first load already runs as that user.
     */
    private fun show(phone: String) {
        auth.signIn(phone)
        compose.setContent { nav.Host { AgentCenterScreen(it, auth) } }
    }

    /**
     * first throws NoSuchElementException when no user has that mobile.
     */
    private fun agentId(phone: String) = state.users.first { it.mobile == phone }.id

    /** Rebates earned less what is withdrawn or being withdrawn, as the server counts them. */
    private fun available(agent: Int): String {
        // Withdrawals with status 02 are left out of the sum, so they do not lower the balance;
        // e.g. rebates 30.00 and 12.50 with one 10.00 withdrawal of any other status give 32.50.
        val earned = state.rebates.filter { it.agentId == agent }.sumOf { BigDecimal(it.amount) }
        val out = state.agentWithdraws.filter { it.agentId == agent && it.status != "02" }.sumOf { BigDecimal(it.amount) }
        // setScale(2) with no rounding mode throws if the difference has more than two decimals;
        // two places make the text comparable with the screen, as in 32.50.
        return (earned - out).setScale(2).toPlainString()
    }

    @Test
    fun anAgentSeesFiguresMembersAndRebatesAndCanHideTheAmounts() {
        show("13800000002")
        // Summed without setScale, so the text keeps the scale of the amount strings; e.g. 12.50
        // plus 3.00 prints 15.50.
        val total = state.rebates.filter { it.agentId == agentId("13800000002") }.sumOf { BigDecimal(it.amount) }.toPlainString()
        compose.waitFor { compose.shown(total) && compose.shown("阿里") && compose.shown("古丽") }
        assertTrue(compose.shown(available(agentId("13800000002"))))
        // After the hide toggle, the total must disappear and the masked text must show in its
        // place.
        compose.onNodeWithContentDescription("隐藏金额").performClick()
        compose.waitFor { compose.shown("****") && !compose.shown(total) }
        compose.onNodeWithText("返利明细").performClick()
        compose.waitFor { compose.shown("会员古丽开通会员") }
    }

    @Test
    fun aWithdrawalBelowTheMinimumOrAboveTheAvailableIsRefusedAndAValidOneIsListed() {
        val errors = mutableListOf<String>()
        // With Dispatchers.Unconfined, collecting starts at once on this thread, so errors emitted
        // by the first refused submit are already recorded.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { GlobalErrorHandler.errors.collect { errors += it.message } }
        show("13800000002")
        val agent = agentId("13800000002")
        val before = available(agent)
        compose.waitFor { compose.shown(before) }
        compose.onNodeWithText("立即提现").performClick()
        compose.waitFor { compose.shown("申请提现") }
        // fields[0] is the amount and fields[1] the account, in node order; the account is filled
        // once and kept for every attempt.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[1].performTextClearance()
        fields[1].performTextInput("agent@example.com")

        // Clears the amount before typing, so each attempt replaces the previous amount instead of
        // appending to it.
        fun tryAmount(amount: String) {
            fields[0].performTextClearance()
            fields[0].performTextInput(amount)
            compose.onNodeWithText("确认提现").performClick()
        }
        // Taken before the two refused attempts; the assertEquals below proves that neither of
        // them created a withdrawal.
        val count = state.agentWithdraws.size
        tryAmount("5")
        compose.waitFor { "最低提现10.00元" in errors }
        // One more than the balance, e.g. 32.50 becomes 33.50, which must be refused as too much.
        tryAmount(BigDecimal(before).add(BigDecimal.ONE).toPlainString())
        compose.waitFor { "可提现金额不足" in errors }
        assertEquals(count, state.agentWithdraws.size)

        tryAmount("10")
        compose.waitFor { state.agentWithdraws.size == count + 1 && !compose.shown("申请提现") }
        // The new withdrawal is not status 02, so available drops by exactly 10, e.g. 32.50 to
        // 22.50; setScale(2) is needed because BigDecimal equality also compares scale.
        assertEquals(BigDecimal(before).subtract(BigDecimal.TEN).setScale(2), BigDecimal(available(agent)))
        compose.waitFor { compose.shown(available(agent)) }
        // Several nodes carry this text, so the first one is clicked.
        compose.onAllNodesWithText("提现记录").onFirst().performClick()
        compose.waitFor { compose.shown("审核中") && compose.shown("支付宝 agent@example.com") }
        collector.cancel()
    }

    @Test
    fun withNothingAvailableWithdrawOnlyTellsSo() {
        // groupId is changed on the shared server state, so the finally block sets it back to 0
        // even when an assertion fails.
        val user = state.users.first { it.mobile == "13800000005" }
        user.groupId = 1
        try {
            show("13800000005")
            compose.waitFor { compose.shown("0.00") }
            compose.onNodeWithText("立即提现").performClick()
            compose.waitFor { compose.shown("暂无可提现金额") }
            assertFalse(compose.shown("申请提现"))
        } finally {
            user.groupId = 0
        }
    }

    @Test
    fun aUserWhoIsNoAgentIsToldSoAndOffersRetry() {
        show("13800000001")
        compose.waitFor { compose.shown("您还不是代理") && compose.shown("加载失败，点击重试") }
        assertFalse(compose.shown("立即提现"))
    }

    @Test
    fun thePosterCopiesTheInviteLinkAndIsSavedToTheGallery() {
        show("13800000002")
        compose.waitFor { compose.shown("推广海报") }
        compose.onAllNodesWithText("推广海报").onFirst().performClick()
        // assertIsEnabled throws until the save button is enabled; runCatching turns that into a
        // boolean that waitFor polls until the poster is ready.
        compose.waitFor { runCatching { compose.onNodeWithText("保存到相册").assertIsEnabled() }.isSuccess }

        compose.onNodeWithText("复制链接").performClick()
        val clipboard = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The safe-call chain is null until something is copied, and == true turns that null into
        // false so waitFor keeps polling.
        compose.waitFor { clipboard.primaryClip?.getItemAt(0)?.text?.endsWith("/media/ad.html?sn=10000002") == true }

        // Robolectric has no media provider: the gallery's first new picture is written here.
        val gallery = ByteArrayOutputStream()
        // Registered before the save tap, so the bytes written to this URI are collected in
        // gallery.
        shadowOf(compose.activity.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), gallery)
        compose.onNodeWithText("保存到相册").performClick()
        compose.waitFor { compose.shown("海报已保存到相册") }
        // single() fails if saving inserted no rows or more than one.
        val saved = shadowOf(compose.activity.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("image/png", saved.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        // The saved image must match the poster file byte for byte; the path is resolved against
        // the test's working directory.
        assertArrayEquals(File("stubs/server/media/poster.png").readBytes(), gallery.toByteArray())
    }
}
