package com.lorlator.axik

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: the stand-in backend on 127.0.0.1, then MyApplication and MainActivity under
 * Robolectric as the device. It lets the first screen settle, prints the texts it shows and saves
 * a picture of it as target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Time passes as on a device, in steps of 100 ms: the main looper's clock (the launch ad's
        // countdown), Compose's frames and real time for the stand-in's replies.
        repeat((SETTLE_MS / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            app.mainClock.advanceTimeBy(100)
            Thread.sleep(100)
        }
        app.waitForIdle()
        val texts = app.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
        println("axik shows: " + texts.joinToString(" | "))
        val view = app.activity.window.decorView
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        File("target/start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        private val SETTLE_MS = System.getProperty("axik.settleMs", "3000").toLong()

        @JvmStatic
        @BeforeClass
        fun backend() {
            StandIn.server
        }
    }
}
