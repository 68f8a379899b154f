/*
 * States of a cover download; unlike DownloadStatus, Downloading carries no progress value.
 */
package com.talvetro.watermark.ui.screen.result

sealed class CoverDownloadStatus {
    data object Idle : CoverDownloadStatus()
    data object Downloading : CoverDownloadStatus()
    data object Success : CoverDownloadStatus()
    data class Error(val message: String) : CoverDownloadStatus()
}
