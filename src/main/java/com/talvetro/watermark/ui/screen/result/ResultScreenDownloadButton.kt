/*
 * Draws the contents of the video-download button by switching on downloadStatus. Idle, success
 * and error each get an icon and a label, and a progress indicator is shown while downloading. The
 * state is read during composition, so each progress update recomposes this content.
 */
package com.talvetro.watermark.ui.screen.result

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talvetro.watermark.R

class ResultScreenDownloadButton(
    private val uiState: State<ResultUiState>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        val status = uiState.value.downloadStatus
        when (status) {
            is DownloadStatus.Idle -> {
                Icon(Icons.Default.Download, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.btn_download_video))
            }
            is DownloadStatus.Downloading -> {
                // Once progress is above zero, a determinate bar replaces the icon and the text.
                // Before that, a spinner stands in.
                if (status.progress > 0) {
                    LinearProgressIndicator(
                        progress = { status.progress / 100f },
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.onPrimary
                    )
                } else {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp
                    )
                    Spacer(Modifier.width(8.dp))
                    // The percentage text appears only in this branch, where progress is zero or
                    // below.
                    Text("下载中... ${status.progress}%")
                }
            }
            is DownloadStatus.Success -> {
                Icon(Icons.Default.Check, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.download_success))
            }
            is DownloadStatus.Error -> {
                // Error reuses the idle download icon and pairs it with a retry label.
                Icon(Icons.Default.Download, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text("重试下载")
            }
        }
    }
}
