/*
 * Renders the body of the agent poster dialog through a class whose operator invoke is called as a
 * composable, with every value and callback passed in through the constructor. A header row holds
 * the title and a close button wired to onDismiss. A flexible middle area shows a loading
 * indicator, an error state with retry, or the poster image. A bottom row offers copying the
 * invite link and saving the poster, and the shared saving state gates saving across
 * recompositions.
 */
package com.lorlator.axik.feature.agent

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.weUI.toast.ToastState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All inputs are fixed at construction, so showing a different loading or posterUrl value needs a
 * new instance. Only saving is a MutableState, and this class both reads it to disable saving and
 * writes it to start a save.
 */
internal class AgentPosterDialogContent(
    private val onDismiss: () -> Unit,
    private val loading: Boolean,
    private val posterUrl: String,
    private val onRetry: () -> Unit,
    private val clipboard: ClipboardManager,
    private val inviteUrl: String,
    private val scope: CoroutineScope,
    private val copiedText: String,
    private val saving: MutableState<Boolean>,
    private val context: Context,
    private val toast: ToastState,
    private val savedText: String,
    private val saveFailedText: String
) {

    /**
     * Called as instance() during composition; because it reads saving.value, a change to that
     * state recomposes this content.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(text = stringResource(R.string.agent_poster), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                IconButton(onClick = onDismiss, modifier = Modifier.size(30.dp), content = ComposableSingletonsIndex.closeIcon)
            }

            // weight(1f) gives the poster area whatever height is left between the header and the
            // button row, so the buttons stay visible at any image size; ContentScale.Fit keeps
            // the whole poster inside it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(top = 12.dp, bottom = 12.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainer),
                contentAlignment = Alignment.Center
            ) {
                // Order matters: loading is checked first, so a blank posterUrl during loading
                // shows the indicator rather than the error. Example: loading false and posterUrl
                // "  " (whitespace only) counts as blank, so the failure message and retry appear.
                when {
                    loading -> LoadingIndicator(Modifier, "loading")
                    posterUrl.isBlank() -> AgentErrorState(stringResource(R.string.agent_poster_failed), onRetry)
                    else -> AsyncImage(
                        model = posterUrl,
                        contentDescription = stringResource(R.string.agent_poster),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }
            }

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // This button has no enabled guard, so the link can be copied even while the
                // poster is loading or has failed; the clipboard is set synchronously before the
                // coroutine for posterCopyAction is launched.
                OutlinedButton(
                    onClick = {
                        clipboard.setText(AnnotatedString(inviteUrl.shareUrl()))
                        scope.launch { posterCopyAction(copiedText) }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp),
                    shape = RoundedCornerShape(14.dp),
                    content = ComposableSingletonsIndex.copyLinkLabel
                )
                // The onClick check repeats the enabled condition, so a second tap that lands
                // before recomposition disables the button cannot start another save. Example:
                // saving false with a blank posterUrl leaves the button disabled, and a click does
                // nothing.
                Button(
                    onClick = {
                        if (!saving.value && posterUrl.isNotBlank()) {
                            // Set before launching. Afterwards only savePosterAndNotify
                            // clears it, so the button stays disabled until the save
                            // has ended.
                            saving.value = true
                            scope.launch { savePosterAndNotify(context, posterUrl, toast, savedText, saveFailedText, saving) }
                        }
                    },
                    enabled = !saving.value && posterUrl.isNotBlank(),
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp),
                    shape = RoundedCornerShape(14.dp),
                    content = ComposableSingletonsIndex.saveToAlbumLabel
                )
            }
        }
    }
}
