package com.talvetro.watermark.util

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

/**
 * Plays one background track at a time through Android's MediaPlayer.
 */
object MusicPlayer {
    private var player: MediaPlayer? = null

    /** Stops any track playing, then streams this one; it starts once prepared. */
    fun play(context: Context, url: String) {
        stop()
        player = MediaPlayer().apply {
            setDataSource(context, Uri.parse(url))
            setOnPreparedListener { it.start() }
            prepareAsync()
        }
    }

    fun stop() {
        player?.run {
            if (isPlaying) stop()
            release()
        }
        player = null
    }
}
