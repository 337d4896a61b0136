/*
 * Mirrors ExoPlayer events into Compose state holders and, when playback ends, runs exactly one
 * completion callback. The playing flag follows onIsPlayingChanged, while buffering, position and
 * duration are refreshed together on every playback state change, and position alone again after
 * each discontinuity. Callbacks are read through State at call time, so the latest lambda supplied
 * by the caller runs.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Keeps the player UI state in sync with [exoPlayer] and dispatches the end-of-playback callbacks.
 */
class VideoPlayerListener(
                                       private val isPlaying: MutableState<Boolean>,
                                       private val exoPlayer: ExoPlayer,
                                       private val isBuffering: MutableState<Boolean>,
                                       private val position: MutableState<Long>,
                                       private val duration: MutableState<Long>,
                                     private val isAdPlaying: State<Boolean>,
                                     private val onAdComplete: State<() -> Unit>,
                                      private val isPreview: State<Boolean>,
                                      private val onPreviewEnded: State<() -> Unit>,
                                      private val onProgressUpdate: State<(Long) -> Unit>) : Player.Listener {
                                     override fun onIsPlayingChanged(playing: Boolean) { isPlaying.value = playing }

                                      override fun onPlaybackStateChanged(playbackState: Int) { isBuffering.value = playbackState == Player.STATE_BUFFERING

                                // Clamping keeps the UI from showing a negative time, so a
                                // reported -5 becomes 0.
                                position.value = exoPlayer.currentPosition.coerceAtLeast(0L)
                                duration.value = getSafeDuration(exoPlayer)

                                when (playbackState) {
                                    Player.STATE_ENDED -> {
                                        // The ad check comes first, so when both the ad and
                                        // preview flags are true only onAdComplete runs; plain
                                        // content reports progress 0.
                                        when {
                                            isAdPlaying.value -> onAdComplete.value()
                                            isPreview.value -> onPreviewEnded.value()
                                            else -> onProgressUpdate.value(0L)
                                        }
                                    }
                                    else -> Unit
                                } }

                                     /**
                                      * The position is read from the player rather than from
                                      * newPosition and is clamped like in onPlaybackStateChanged.
                                      */
                                     override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) { position.value = exoPlayer.currentPosition.coerceAtLeast(0L)
                                } }
