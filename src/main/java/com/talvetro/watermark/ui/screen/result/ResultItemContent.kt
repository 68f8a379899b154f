/*
 * Renders the action buttons for one video result inside a lazy list item: a full-width video
 * download button, a row with cover download and video-link copy, and a full-width button that
 * copies the caption text. Download clicks go to the view model along with the held Context, while
 * the copy buttons write straight to the clipboard. Each recomposition reads uiState.value, so
 * whether a button is enabled follows the current download statuses.
 */
package com.talvetro.watermark.ui.screen.result

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.talvetro.watermark.data.remote.dto.VideoData

class ResultItemContent(
    private val data: VideoData,
    private val uiState: State<ResultUiState>,
    private val viewModel: ResultViewModel,
    private val context: Context,
    private val clipboardManager: ClipboardManager
) {

    @Composable
    fun LazyItemScope.Content() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Without a video, both the download button and the copy-link button are hidden.
            if (data.hasVideo) {
                // Disabled only while the video download status is Downloading, so repeated taps
                // cannot start a second download; any other status enables it again.
                Button(
                    onClick = { viewModel.downloadVideo(context) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = uiState.value.downloadStatus !is DownloadStatus.Downloading,
                    shape = RoundedCornerShape(24.dp)
                ) { ResultScreenDownloadButton(uiState)(this) }
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) splits the row's space equally with the copy-link button when that
                // button is shown.
                OutlinedButton(
                    onClick = { viewModel.downloadCover(context) },
                    modifier = Modifier.weight(1f),
                    enabled = uiState.value.coverDownloadStatus !is CoverDownloadStatus.Downloading,
                    shape = RoundedCornerShape(24.dp)
                ) { ResultScreenCoverButton(uiState)(this) }

                if (data.hasVideo) {
                    OutlinedButton(
                        onClick = {
                            val textToCopy = uiState.value.selectedVideoUrl ?: data.url ?: ""
                            clipboardManager.setText(AnnotatedString(textToCopy))
                        },
                        modifier = Modifier.weight(1f),
                        enabled = true,
                        shape = RoundedCornerShape(24.dp)
                    ) { ResultScreenSlots.copyVideoLinkContent(this) }
                }
            }

            // Falls back to the title when the description is missing or empty
            val desc = data.desc ?: ""
            // For example, a null desc with title "Clip" gives "Clip", while an empty desc with a
            // null title gives "", which hides the button below.
            val textToCopy = if (desc.isNotEmpty()) desc else data.title ?: ""
            if (textToCopy.isNotEmpty()) {
                OutlinedButton(
                    onClick = { clipboardManager.setText(AnnotatedString(textToCopy)) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = true,
                    shape = RoundedCornerShape(24.dp)
                ) { ResultScreenSlots.copyTextContent(this) }
            }
        }
    }
}
