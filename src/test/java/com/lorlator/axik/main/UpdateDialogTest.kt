/*
 * Launches MainActivity while the server reports a newer version code. One test checks that the
 * update dialog downloads the APK. The other checks that a failed download shows a toast and
 * offers the dialog again. Each test restores the server config it changed in a finally block, so
 * later tests see the original version and APK URL.
 */
package com.lorlator.axik.main

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.lorlator.axik.MainActivity
import com.lorlator.axik.StandIn
import com.lorlator.axik.shown
import com.lorlator.axik.tap
import com.lorlator.axik.waitFor
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aNewerVersionOnTheServerIsDownloadedFromTheUpdateDialog() {
        // the app (versionCode 12) asks for the newest version when it starts
        StandIn.server.state.config.versionCode = 13
        // The restore runs even if a wait fails.
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                compose.waitFor { compose.shown("立即更新") }
                compose.tap("立即更新")
                compose.waitFor { compose.shown("下载完成，点击安装") }
            }
        } finally {
            StandIn.server.state.config.versionCode = 12
        }
    }

    @Test
    fun aFailedDownloadOffersTheUpdateAgain() {
        // Saved so the finally block can put it back.
        val apkUrl = StandIn.server.state.config.apkUrl
        StandIn.server.state.config.versionCode = 13
        // Points the download at a file the server does not have, so the download fails.
        StandIn.server.state.config.apkUrl = "${StandIn.server.origin}/media/missing.apk"
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                compose.waitFor { compose.shown("立即更新") }
                compose.tap("立即更新")
                compose.waitFor { ShadowToast.showedToast("下载失败") }
                // After the failure toast, the dialog must offer the update again.
                compose.waitFor { compose.shown("立即更新") }
            }
        } finally {
            StandIn.server.state.config.versionCode = 12
            StandIn.server.state.config.apkUrl = apkUrl
        }
    }
}
