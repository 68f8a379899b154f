/*
 * Draws the contents of the cover-download button: a status glyph chosen from coverDownloadStatus,
 * a small gap and a label. The state holder is read during composition, so a status change in
 * ResultUiState redraws the glyph without this object being rebuilt.
 */
package com.talvetro.watermark.ui.screen.result

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talvetro.watermark.R

class ResultScreenCoverButton(
    private val uiState: State<ResultUiState>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading uiState.value here subscribes this composable to the state, so it recomposes
        // whenever the cover status changes.
        val status = uiState.value.coverDownloadStatus
        if (status is CoverDownloadStatus.Downloading) {
             CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        } else if (status is CoverDownloadStatus.Success) {
             Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(18.dp))
        } else {
             // Every status other than Downloading or Success shows the image icon.
             Icon(Icons.Default.Image, contentDescription = null, modifier = Modifier.size(18.dp))
        }
        Spacer(Modifier.width(6.dp))
        // The label is the same in every status, so only the glyph signals progress.
        Text(stringResource(R.string.btn_download_cover))
    }
}
