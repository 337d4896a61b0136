/*
 * Shows the cast device picker in a WePopup bottom sheet: a header row with the title, a spinner
 * while a scan runs and a refresh button, then a status line, then a tappable device list. It
 * holds no state of its own. Visibility, the device list and the scanning flag all come from the
 * caller, which recomposes it as a scan reports devices. Taps go back through onRefresh,
 * onDeviceSelected and onDismiss, and picking a device does not close the sheet here.
 */
package com.lorlator.axik.components.cast

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorlator.axik.R
import com.lorlator.axik.components.weUI.popup.WePopup
import com.lorlator.axik.core.cast.CastDevice

/**
 * Bottom sheet listing the cast devices found on the network; tapping one picks it. The list
 * updates while a scan runs, and refresh starts a new scan.
 */
@Composable
fun CastDevicePopup(
    isVisible: Boolean,
    devices: List<CastDevice>,
    isScanning: Boolean,
    onRefresh: () -> Unit,
    onDeviceSelected: (CastDevice) -> Unit,
    onDismiss: () -> Unit,
) {
    WePopup(show = isVisible, onClose = onDismiss) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets the title take the remaining width, which pushes the spinner and
                // the refresh button to the end of the row.
                Text(
                    text = stringResource(R.string.cast_title),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                // The spinner appears only during a scan, with an 8dp gap before the button.
                if (isScanning) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                    Spacer(modifier = Modifier.width(8.dp))
                }
                // Refresh is disabled while scanning, so this button cannot start a second scan on
                // top of the running one.
                TextButton(onClick = onRefresh, enabled = !isScanning) {
                    Text(stringResource(R.string.cast_refresh))
                }
            }
            Text(
                text = when {
                    // Order matters here. A scan with no results yet reads as scanning, not as no
                    // devices. With 3 devices found, the count string gets 3 whether or not a scan
                    // is running.
                    isScanning && devices.isEmpty() -> stringResource(R.string.cast_scanning)
                    devices.isEmpty() -> stringResource(R.string.cast_no_device)
                    else -> stringResource(R.string.cast_device_count, devices.size)
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // Capped at 320dp, so a long list scrolls inside the sheet instead of making it
            // taller.
            LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                // uid is the item key, so each device in the list needs a distinct uid, because
                // LazyColumn rejects duplicate keys.
                items(devices, key = { it.uid }) { device ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onDeviceSelected(device) }
                            .padding(vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Tv,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary,
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(
                            text = device.name,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
