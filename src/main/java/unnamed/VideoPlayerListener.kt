package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Keeps the player UI state in sync with [exoPlayer] and dispatches the end-of-playback callbacks.
 */
class VideoPlayerListener(
                                       private val isPlayingDelegate: MutableState<Boolean>,
                                       private val exoPlayer: ExoPlayer,
                                       private val isBufferingDelegate: MutableState<Boolean>,
                                       private val currentPositionDelegate: MutableState<Long>,
                                       private val durationDelegate: MutableState<Long>,
                                     private val currentIsAdPlayingDelegate: State<Boolean>,
                                     private val currentOnAdCompleteDelegate: State<() -> Unit>,
                                      private val currentIsPreviewDelegate: State<Boolean>,
                                      private val currentOnPreviewEndedDelegate: State<() -> Unit>,
                                      private val currentOnProgressUpdateDelegate: State<(Long) -> Unit>) : Player.Listener {
                                     override fun onIsPlayingChanged(playing: Boolean) { isPlayingDelegate.value = playing }

                                      /**
                                       * Recomputed on every state change, so buffering clears as
                                       * soon as the player leaves STATE_BUFFERING.
                                       */
                                      override fun onPlaybackStateChanged(playbackState: Int) { isBufferingDelegate.value = playbackState == Player.STATE_BUFFERING

                                // Clamped so the UI never receives a position below zero; position
                                // and duration are refreshed on each state change.
                                currentPositionDelegate.value = exoPlayer.currentPosition.coerceAtLeast(0L)
                                durationDelegate.value = getSafeDuration(exoPlayer)

                                when (playbackState) {
                                    Player.STATE_ENDED -> {
                                        when {
                                            // Ad is checked before preview, so with both flags set
                                            // only the ad callback runs. Values are read from
                                            // State, so the latest callbacks are used.
                                            currentIsAdPlayingDelegate.value -> currentOnAdCompleteDelegate.value()
                                            currentIsPreviewDelegate.value -> currentOnPreviewEndedDelegate.value()
                                            else -> currentOnProgressUpdateDelegate.value(0L)
                                        }
                                    }
                                    else -> Unit
                                } }

                                     /**
                                      * Seeks change position without a state change, so it is
                                      * refreshed here with the same clamp.
                                      */
                                     override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) { currentPositionDelegate.value = exoPlayer.currentPosition.coerceAtLeast(0L)
                                } }
