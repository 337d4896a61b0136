/*
 * Runs the media picker as its own screen. It reads the requested media type and count from the
 * launching intent and shows WeMediaPicker inside the app theme. A dismiss finishes with no
 * result, while a selection is returned as RESULT_OK before the screen finishes.
 */
package com.lorlator.axik.components.weUI.mediapicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.lorlator.axik.components.weUI.data.model.VisualMediaType
import com.lorlator.axik.core.theme.ShihuaTheme
import com.lorlator.axik.core.utils.SetupStatusBarStyle

class MediaPickerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "type" extra falls back to IMAGE_AND_VIDEO. A present one must match a
        // VisualMediaType constant name, because valueOf throws for any other string.
        val type = intent.getStringExtra("type")?.let { VisualMediaType.valueOf(it) }
            ?: VisualMediaType.IMAGE_AND_VIDEO
        // When the launcher sends no "count" extra, the picker receives 99.
        val count =  intent.getIntExtra("count", 99)

        setContent {
            SetupStatusBarStyle(false)
            ShihuaTheme(true) {
                WeMediaPicker(
                    type = type,
                    count = count,
                    onDismissRequest = {
                        finish()
                    },
                    onSelected = { medias ->
                        setResult(RESULT_OK, Intent().apply {
                            // This "medias" key must match the one that rememberPickMediasLauncher
                            // reads back as a parcelable array of MediaItem.
                            putExtra("medias", medias)
                        })
                        finish()
                    },
                )
            }
        }
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MediaPickerActivity::class.java)
        }
    }
}
