/*
 * Draws the profile header card and the QR popup from state the caller owns and passes in. The
 * avatar row only starts the image picker. The picked Uri goes to whatever callback the caller
 * gave the launcher, so the shown avatar changes only when that caller updates userAvatarState.
 * The nickname field writes every keystroke into userNicknameState. Popup visibility is hoisted,
 * so the caller must feed popupVisible back after each onPopupVisibleChange call or the popup will
 * neither open nor close.
 */
package com.lorlator.axik.feature.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.input.WeInput
import com.lorlator.axik.components.weUI.popup.WePopup

/**
 * Avatar (tap to pick a new image), nickname field and the personal QR code row, whose tap opens
 * the code in a popup. Edits go only into the given states; UserInfo saves them.
 */
@Composable
fun UserInfoHeaderContent(
    userNicknameState: MutableState<String?>,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    userAvatarState: MutableState<String?>,
    popupVisible: Boolean,
    onPopupVisibleChange: (Boolean) -> Unit,
    qrcodeUrl: String
) {
    // Padding comes before clickable, so each row's touch and ripple area is the inner content
    // box, not the 10 dp band around it.
    val rowModifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp)
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp)
            .background(MaterialTheme.colorScheme.surfaceContainer, MaterialTheme.shapes.large)
    ) {
        Row(
            rowModifier.clickable {
                // ImageOnly limits the system picker to images, and a cancelled pick gives the
                // launcher a null Uri.
                launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(stringResource(R.string.user_photo), Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface)
            // The same default drawable shows while the image loads and when loading fails.
            AsyncImage(
                model = userAvatarState.value,
                contentDescription = null,
                modifier = Modifier.size(48.dp).clip(CircleShape),
                placeholder = painterResource(R.drawable.ic_default_photo),
                error = painterResource(R.drawable.ic_default_photo)
            )
        }
        Row(rowModifier, verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.user_nickname), color = MaterialTheme.colorScheme.onSurface)
            WeInput(
                value = userNicknameState.value,
                onValueChange = { userNicknameState.value = it },
                modifier = Modifier.padding(start = 20.dp),
                placeholder = stringResource(R.string.user_nickname_placeholder)
            )
        }
        // This row only opens the popup; closing comes through WePopup's onClose below.
        Row(rowModifier.clickable { onPopupVisibleChange(true) }, verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.erweima), Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface)
            Icon(Icons.AutoMirrored.Rounded.KeyboardArrowRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f))
        }
    }
    // The show flag is the hoisted popupVisible, so dismissing only asks the caller to set it back
    // to false.
    WePopup(show = popupVisible, onClose = { onPopupVisibleChange(false) }) {
        // align(CenterHorizontally) centres the 240 dp code in the popup's column, and the row
        // label doubles as its content description.
        AsyncImage(
            model = qrcodeUrl,
            contentDescription = stringResource(R.string.erweima),
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 30.dp).size(240.dp)
        )
    }
}
