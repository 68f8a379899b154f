/*
 * States of a download; Downloading carries an Int progress and Error carries a message.
 */
package com.talvetro.watermark.ui.screen.result

sealed class DownloadStatus {
    data object Idle : DownloadStatus()
    data class Downloading(val progress: Int) : DownloadStatus()
    data object Success : DownloadStatus()
    data class Error(val message: String) : DownloadStatus()
}
