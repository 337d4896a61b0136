package com.lorlator.axik.components.weUI.videoplayer

import android.media.AudioManager
import android.net.Uri
import android.widget.VideoView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope

interface VideoPlayerState {
    val videoView: VideoView
    val isPlaying: Boolean
    fun play()
    fun pause()
}

/** Plays [videoSource] in [videoView], starting on its own once prepared when [autoPlay] is set. */
class VideoPlayerStateImpl(
    override val videoView: VideoView,
    audioManager: AudioManager,
    videoSource: Uri,
    autoPlay: Boolean,
    scope: CoroutineScope
) : VideoPlayerState {
    override var isPlaying by mutableStateOf(false)
        private set

    init {
        videoView.setVideoURI(videoSource)
        videoView.setOnPreparedListener { if (autoPlay) play() }
        videoView.setOnCompletionListener { isPlaying = false }
    }

    override fun play() {
        videoView.start()
        isPlaying = true
    }

    override fun pause() {
        videoView.pause()
        isPlaying = false
    }
}
