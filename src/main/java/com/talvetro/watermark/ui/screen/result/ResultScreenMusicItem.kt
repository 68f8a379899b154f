/*
 * Renders a MusicInfoCard for the video's music. It takes playback and download state from
 * ResultUiState and routes both card actions to ResultViewModel with the held Context.
 */
package com.talvetro.watermark.ui.screen.result

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.talvetro.watermark.data.remote.dto.VideoData
import com.talvetro.watermark.ui.component.MusicInfoCard

class ResultScreenMusicItem(
    private val data: VideoData,
    private val uiState: State<ResultUiState>,
    private val model: ResultViewModel,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Nothing is drawn when the data has no music or its play URL is empty, so the list item
        // stays blank.
        data.music?.let { music ->
            if (music.playUrl.isNotEmpty()) {
                MusicInfoCard(
                    music.displayTitle,
                    music.coverUrl,
                    uiState.value.isMusicPlaying,
                    { model.toggleMusic(context) },
                    { model.downloadMusic(context) },
                    uiState.value.musicDownloadStatus
                )
            }
        }
    }
}
