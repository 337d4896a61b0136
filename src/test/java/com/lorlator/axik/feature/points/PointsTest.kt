/*
 * Tests the points screen and the spent-points list against the account logs in StandIn.server.
 * Each test signs in before mounting its screen in TestNav and then waits for rows that come from
 * the server. The theme test wraps the screen in ShihuaTheme, driven by a snapshot state. It adds
 * a log row on the server side and then flips the theme. The check is that the screen kept the
 * rows from its first load.
 */
package com.lorlator.axik.feature.points

import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.theme.ShihuaTheme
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
import stubs.server.AccountLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class PointsTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val auth = AuthViewModel()
    /**
     * A getter, so each access looks the user up in the current server state again.
     */
    private val user get() = StandIn.server.state.users.first { it.mobile == "13800000001" }

    @Test
    fun pointsShowTheScoreAndTheScoreLogAndLeadToTheSpentPoints() {
        val nav = TestNav("Points")
        auth.signIn("13800000001")
        compose.setContent { nav.Host { PointsScreen(it, auth) } }
        // The score must appear exactly as the server holds it, together with the +100 welcome
        // row.
        compose.waitFor { compose.shown("${user.userScore}") && compose.shown("新用户奖励") && compose.shown("+100") }
        assertFalse(compose.shown("活动奖励"))
        compose.onNodeWithText("兑换记录").performClick()
        compose.waitForIdle()
        assertEquals("PointsOut", nav.at)
    }

    @Test
    fun aThemeSwitchKeepsTheLoadedLogWithoutLoadingItAgain() {
        val state = StandIn.server.state
        val owner = state.newUser("13800000094", "123456")
        state.accountLogs += AccountLog(state.newId(), owner.id, "score", "+7", "签到奖励", "2025-06-10 10:00:00")
        // A snapshot state, so assigning dark below recomposes ShihuaTheme around the screen.
        var dark by mutableStateOf(false)
        val nav = TestNav("Points")
        auth.signIn("13800000094")
        compose.setContent { ShihuaTheme(dark) { nav.Host { PointsScreen(it, auth) } } }
        compose.waitFor { compose.shown("签到奖励") }
        // a row the server gains from now on shows only if the screen loads its log again
        state.accountLogs += AccountLog(state.newId(), owner.id, "score", "+9", "评论奖励", "2025-06-11 10:00:00")
        dark = true
        // Gives about two seconds (40 times 50 ms, idling each time), so a reload triggered by the
        // theme switch would have time to show its row.
        repeat(40) { compose.waitForIdle(); Thread.sleep(50) }
        assertTrue(compose.shown("签到奖励"))
        // The row added after the first load is absent, so the log was not requested again.
        assertFalse(compose.shown("评论奖励"))
    }

    @Test
    fun spentPointsListOnlyTheRowsThatTakePointsAway() {
        val state = StandIn.server.state
        // A -50 row for the signed-in user; the list must show it and leave out the positive
        // welcome row.
        state.accountLogs += AccountLog(state.newId(), user.id, "score", "-50", "积分兑换会员", "2025-06-10 10:00:00")
        val nav = TestNav("PointsOut")
        auth.signIn("13800000001")
        compose.setContent { nav.Host { PointsOutRecordsScreen(it, auth) } }
        compose.waitFor { compose.shown("积分兑换会员") && compose.shown("-50") }
        assertFalse(compose.shown("新用户奖励"))
    }
}
