/*
 * Models the image download state as one of four cases, where Downloading carries current and
 * total counts for progress.
 */
package com.talvetro.watermark.ui.screen.result

sealed class ImageDownloadStatus {
    data object Idle : ImageDownloadStatus()
    data class Downloading(val current: Int, val total: Int) : ImageDownloadStatus()
    data object Success : ImageDownloadStatus()
    data class Error(val message: String) : ImageDownloadStatus()
}
