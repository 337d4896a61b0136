/*
 * Gives composables a function that opens MediaPickerActivity with a media type and count, then
 * passes the picked items to onChange. The type is sent as its toString text, which the activity
 * turns back into an enum with valueOf. The result arrives through an activity-result launcher
 * registered during composition.
 */
package com.lorlator.axik.components.weUI.mediapicker

import android.app.Activity
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.lorlator.axik.components.weUI.data.model.MediaItem
import com.lorlator.axik.components.weUI.data.model.VisualMediaType

@Composable
fun rememberPickMediasLauncher(
    onChange: (Array<MediaItem>) -> Unit,
): (type: VisualMediaType, count: Int) -> Unit {
    val context = LocalContext.current

    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            when {
                result.resultCode == Activity.RESULT_OK -> {
                    val medias = result.data?.let { data ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            data.getParcelableArrayExtra("medias", MediaItem::class.java)
                        } else {
                            data.getParcelableArrayExtra("medias")?.filterIsInstance<MediaItem>()?.toTypedArray()
                        }
                    }
                    // onChange runs only for RESULT_OK with a non-null array. A cancelled picker
                    // or a missing "medias" extra is ignored silently.
                    medias?.let(onChange)
                }
            }
        }
    )

    return { type, count ->
        val intent = MediaPickerActivity.newIntent(context).apply {
            // The key names "type" and "count" must match what MediaPickerActivity reads in
            // onCreate.
            putExtra("type", type.toString())
            putExtra("count", count)
        }
        launcher.launch(intent)
    }
}
