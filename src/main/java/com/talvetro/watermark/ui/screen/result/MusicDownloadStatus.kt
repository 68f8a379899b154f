/*
 * Models the music download state; unlike the image status, Downloading carries no progress
 * counts.
 */
package com.talvetro.watermark.ui.screen.result

sealed class MusicDownloadStatus {
    data object Idle : MusicDownloadStatus()
    data object Downloading : MusicDownloadStatus()
    data object Success : MusicDownloadStatus()
    data class Error(val message: String) : MusicDownloadStatus()
}
