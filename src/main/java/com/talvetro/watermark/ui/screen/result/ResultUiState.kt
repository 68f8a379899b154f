/*
 * Holds the result screen's state as one value built only from vals, with separate status fields
 * so each download kind can change independently.
 */
package com.talvetro.watermark.ui.screen.result

import com.talvetro.watermark.data.remote.dto.VideoData

/**
 * The defaults describe a screen that is still loading, with no data and every download idle.
 */
data class ResultUiState(
    val isLoading: Boolean = true,
    val videoData: VideoData? = null,
    val sourceUrl: String = "",
    val error: String? = null,
    val downloadStatus: DownloadStatus = DownloadStatus.Idle,
    val coverDownloadStatus: CoverDownloadStatus = CoverDownloadStatus.Idle,
    val imageDownloadStatus: ImageDownloadStatus = ImageDownloadStatus.Idle,
    val musicDownloadStatus: MusicDownloadStatus = MusicDownloadStatus.Idle,
    val isMusicPlaying: Boolean = false,
    val message: String? = null,
    val selectedVideoUrl: String? = null
)
