/*
 * Shows a full-screen remote for a Cast session: a dimmed tap-blocking backdrop, a status line, an
 * optional seek bar, a play/pause toggle and a disconnect button. The caller supplies the state,
 * position and duration, and every user action goes back out through the callbacks. The seek bar
 * keeps its own drag value so the thumb follows the finger, and it calls onSeek once, when the
 * drag finishes. Two top-level helpers map a CastState to its label resource and format
 * milliseconds as clock text.
 */
package com.lorlator.axik.components.cast

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CastConnected
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.CompositionLocalProvider
import com.lorlator.axik.R
import com.lorlator.axik.components.weUI.slider.WeSlider
import com.lorlator.axik.core.cast.CastState
import com.lorlator.axik.core.utils.clickableWithoutRipple

/**
 * Full-screen "remote control" overlay shown while a remote Cast device is
 * active. A translucent tap-blocker keeps the controls underneath from firing
 * and a minimal transport (status + play/pause + seek + disconnect) drives
 * the TV.
 */
@Composable
fun CastRemoteOverlay(
    deviceName: String,
    state: CastState,
    positionMs: Long,
    durationMs: Long,
    onPlay: () -> Unit,
    onPause: () -> Unit,
    onSeek: (positionMs: Long) -> Unit,
    onDisconnect: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Transitional states count as playing, so during CONNECTING, LOADING or BUFFERING the button
    // shows Pause and a tap calls onPause. PAUSED, STOPPED, ERROR and IDLE show Play and call
    // onPlay.
    val playing = when (state) {
        CastState.PLAYING, CastState.BUFFERING, CastState.LOADING, CastState.CONNECTING -> true
        else -> false
    }

    Box(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.86f))
            .clickableWithoutRipple {
                // Swallow taps so the content underneath stays inert.
            },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Icon(
                imageVector = Icons.Default.CastConnected,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            // A blank device name falls back to the literal "TV" inside the formatted string.
            Text(
                text = stringResource(R.string.cast_connected_to, deviceName.ifBlank { "TV" }),
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The spinner appears only for the three waiting states. PLAYING counts as playing
                // above but gets no spinner.
                if (state == CastState.CONNECTING || state == CastState.LOADING || state == CastState.BUFFERING) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(12.dp),
                        color = Color.White,
                        strokeWidth = 1.5.dp,
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                }
                Text(
                    text = stringResource(stateLabelRes(state)),
                    color = Color.White.copy(alpha = 0.75f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // A zero or negative duration hides the whole seek row, which also keeps the division
            // below from using a zero divisor. The drag state is remembered only while this branch
            // is composed, so it is discarded whenever the row disappears.
            if (durationMs > 0) {
                // NaN means "not dragging"; otherwise holds the slider percent while dragging.
                var draggingPercent by remember { mutableStateOf(Float.NaN) }
                // Clamping keeps a position reported past the end, or below zero, from moving the
                // thumb out of range. For example, 130000 with a duration of 120000 becomes
                // 120000, which is 100%.
                val safePosition = positionMs.coerceIn(0, durationMs)
                // The code treats the slider value as a percent from 0 to 100. For example, 30000
                // of 120000 gives 25.
                val progressPercent = (safePosition.toFloat() / durationMs.toFloat()) * 100f
                // While a drag is in progress, the thumb follows the finger and ignores position
                // updates from the device.
                val sliderPercent = if (!draggingPercent.isNaN()) draggingPercent else progressPercent
                // This is the time shown on the left, so it tracks the thumb during a drag. For
                // example, 50% of 120000 gives 60000, shown as "01:00".
                val previewMs = (sliderPercent.coerceIn(0f, 100f) * durationMs.toFloat() / 100f).toLong()

                // Forcing left-to-right keeps the elapsed time on the left and the total on the
                // right, even in right-to-left locales.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = formatCastTime(previewMs),
                            color = Color.White,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        WeSlider(
                            value = sliderPercent,
                            onValueChange = { draggingPercent = it },
                            onValueChangeFinished = {
                                val percent = draggingPercent
                                draggingPercent = Float.NaN
                                if (!percent.isNaN()) {
                                    // This uses the same percent-to-milliseconds formula as the
                                    // preview, so the seek lands on the time that was shown. For
                                    // example, 37.5% of 240000 gives 90000.
                                    val targetMs = (percent.coerceIn(0f, 100f) * durationMs / 100f).toLong()
                                    onSeek(targetMs)
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 12.dp),
                        )
                        Text(
                            text = formatCastTime(durationMs),
                            color = Color.White,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The toggle reads the playing flag from the current composition. It sends exactly
                // one of the two callbacks per tap.
                IconButton(
                    onClick = { if (playing) onPause() else onPlay() },
                    modifier = Modifier
                        .clip(RoundedCornerShape(30.dp))
                        .background(Color.White.copy(alpha = 0.12f)),
                ) {
                    Icon(
                        imageVector = if (playing) Icons.Default.Pause else Icons.Default.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(26.dp),
                        tint = Color.White,
                    )
                }
                Button(
                    onClick = onDisconnect,
                    shape = RoundedCornerShape(30.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary,
                    ),
                ) {
                    Text(stringResource(R.string.cast_disconnect))
                }
            }
        }
    }
}

/**
 * Because this when is used as an expression over the enum, it must cover every CastState. Adding
 * a new state therefore needs a label here.
 */
fun stateLabelRes(state: CastState): Int = when (state) {
    CastState.CONNECTING -> R.string.cast_state_connecting
    CastState.LOADING -> R.string.cast_state_loading
    CastState.PLAYING -> R.string.cast_state_playing
    CastState.PAUSED -> R.string.cast_state_paused
    CastState.BUFFERING -> R.string.cast_state_buffering
    CastState.STOPPED -> R.string.cast_state_stopped
    CastState.ERROR -> R.string.cast_state_error
    CastState.IDLE -> R.string.cast_state_idle
}

fun formatCastTime(millis: Long): String {
    // Zero and negative inputs both give "00:00".
    if (millis <= 0L) return "00:00"
    // Integer division drops sub-second remainders. For example, 59999 ms becomes 59 s and is
    // shown as "00:59".
    val totalSeconds = millis / 1000L
    val hours = totalSeconds / 3600L
    val minutes = (totalSeconds % 3600L) / 60L
    val seconds = totalSeconds % 60L
    // Hours appear only when nonzero, and they are not padded. For example, 3725000 ms is 3725 s,
    // which is 1 h 2 m 5 s and prints as "1:02:05". Shorter times print as two-digit minutes and
    // seconds.
    return if (hours > 0L) {
        String.format("%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%02d:%02d", minutes, seconds)
    }
}
