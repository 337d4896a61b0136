/*
 * Lists recommended apps and drives their download and install. AppItem reads each AppModel's
 * progress state: a tap starts download with an AppDownloadListener built from the item and
 * context, and the row redraws from whatever value progress holds. Because that state lives on the
 * model, it outlasts recomposition of the row.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.core.utils.download
import com.lorlator.axik.core.utils.getApkUri
import com.lorlator.axik.core.utils.installApk
import com.lorlator.axik.feature.profile.model.AppModel

/**
 * The recommended apps card: one AppItem per app, and "more" to the full list (MyApps). Shows
 * nothing while the list is empty.
 */
@Composable
fun RecommendApp(appList: List<AppModel>, navController: NavController) {
    // An empty list returns before the card, so no title or "more" link shows without apps.
    if (appList.isEmpty()) return
    // The outer padding sets the card's margin, background paints the card inside it, and the last
    // padding spaces content from the card's edge; reordering these would move the painted area.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .padding(bottom = 14.dp)
            .background(MaterialTheme.colorScheme.surfaceContainer, MaterialTheme.shapes.large)
            .padding(horizontal = 14.dp, vertical = 8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.mine_suggestion),
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                stringResource(R.string.gengduo),
                Modifier
                    .clickable { navController.navigate("MyApps") }
                    .padding(vertical = 6.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.outline
            )
        }
        // A plain forEach composes every app at once, unlike the lazy list in MyApps, so this card
        // is suited to the short list given here.
        appList.forEach { AppItem(it) }
    }
}

/**
 * One app: icon, name, description and a button that follows item.progress: -1 download,
 * 0..99 the percentage while downloading, 100 install the downloaded APK.
 */
@Composable
fun AppItem(item: AppModel) {
    val context = LocalContext.current
    // Reading intValue during composition subscribes the row to changes. onClick works on the
    // value captured at the last composition.
    val progress = item.progress.intValue
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = item.image,
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .clip(MaterialTheme.shapes.medium),
            contentScale = ContentScale.Crop
        )
        Column(
            Modifier
                .weight(1f)
                .padding(horizontal = 10.dp)
        ) {
            Text(item.name, style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                item.desc,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.outline,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Button(
            onClick = {
                when {
                    // A value of 100 or more installs; when getApkUri gives null, the tap does
                    // nothing.
                    progress >= 100 -> getApkUri()?.let { installApk(context, it) }
                    // Only a negative value starts a download; a tap at 45 falls through both
                    // branches and does nothing.
                    progress < 0 -> {
                        // Setting 0 before download shows "0%" at once and moves progress out of
                        // the negative range, so a quick second tap cannot start a second
                        // download.
                        item.progress.intValue = 0
                        // The file is named after the app's id, so id 7 saves as app_7.apk.
                        download(context, "app_${item.id}.apk", item.url, AppDownloadListener(item, context))
                    }
                }
            },
            modifier = Modifier.height(32.dp),
            contentPadding = PaddingValues(horizontal = 12.dp)
        ) {
            Text(
                when {
                    // The label follows the same ranges as the button: negative means download,
                    // and 0 to 99 shows the percentage.
                    progress < 0 -> stringResource(R.string.mine_download)
                    // For example, progress 45 shows the downloaded text followed by " 45%".
                    progress < 100 -> stringResource(R.string.yixiazai) + " $progress%"
                    else -> stringResource(R.string.xiazaiwanchengdianjianzhuang)
                },
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
