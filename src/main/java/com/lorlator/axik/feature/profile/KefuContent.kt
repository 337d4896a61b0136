/*
 * Renders the customer-service block from a KefuModel: a phone row that hands the number to the
 * dialer, then two titled QR images whose buttons save each image through downloadImage. Both QR
 * entries go through one loop, and an entry's index chooses both the saved file's name prefix and
 * which cached icon lambda its button shows.
 */
package com.lorlator.axik.feature.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.core.data.model.KefuModel
import unnamed.downloadImage
import unnamed.getImageExtensionFromUrl

/**
 * The kefu card's content: the service phone (tap to dial), then the kefu and group QR codes, each
 * with a button that saves it to Downloads. Nothing shows until the config has brought [kefu].
 */
@Composable
fun kefu(kefu: KefuModel?, context: Context) {
    // Returning before the Column leaves the composable empty while kefu is null; after this
    // check, every read below uses kefu without a null test.
    if (kefu == null) return
    Column(Modifier.fillMaxWidth().padding(14.dp)) {
        Row(
            Modifier.fillMaxWidth().clickable {
                // ACTION_DIAL only opens the dialer with the number filled in and lets the user
                // place the call, so no call permission is involved.
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${kefu.kefuPhone}")))
            }.padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ComposableSingletonsKefu.phoneIcon()
            Spacer(Modifier.size(10.dp))
            Text(stringResource(R.string.kefudianhua), Modifier.weight(1f))
            Text(kefu.kefuPhone, color = MaterialTheme.colorScheme.primary)
        }
        // Index 0 is the kefu code and index 1 the group code; swapping the two pairs would also
        // swap their file names and icons, since both are chosen by index.
        listOf(
            R.string.kefuerweima to kefu.kefuQrcode,
            R.string.qunerweima to kefu.qunQrcode
        ).forEachIndexed { index, (title, url) ->
            Row(Modifier.fillMaxWidth().padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(title), Modifier.weight(1f))
                // The file name is the prefix plus the extension found in the URL, for example
                // kefu_qrcode.jpg; when getImageExtensionFromUrl gives null, the name falls back
                // to qun_qrcode.png or kefu_qrcode.png.
                IconButton(onClick = {
                    val name = if (index == 0) "kefu" else "qun"
                    downloadImage(context, "${name}_qrcode.${getImageExtensionFromUrl(url) ?: "png"}", url)
                }, content = if (index == 0) ComposableSingletonsKefu.kefuQrcodeDownloadIcon else ComposableSingletonsKefu.qunQrcodeDownloadIcon)
            }
            // The image reuses the row's title as its content description, so screen readers
            // announce the same text as the label above it.
            AsyncImage(
                model = url,
                contentDescription = stringResource(title),
                modifier = Modifier.align(Alignment.CenterHorizontally).size(200.dp)
            )
        }
    }
}
