/*
 * Shows the chosen video URL in a DirectLinkCard, whose two actions copy it to the clipboard or
 * open it with Intent.ACTION_VIEW.
 */
package com.talvetro.watermark.ui.screen.result

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.talvetro.watermark.data.remote.dto.VideoData

class ResultScreenDirectLinkItem(
    private val data: VideoData, 
    private val uiState: State<ResultUiState>, 
    private val clipboardManager: ClipboardManager, 
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The URL selected in UI state is preferred over the one in data, and both actions capture
        // this same string from the current composition.
        val displayUrl = uiState.value.selectedVideoUrl ?: data.url ?: ""
        DirectLinkCard(
            displayUrl,
            { clipboardManager.setText(AnnotatedString(displayUrl)) },
            { 
                // Hands the URL to whichever app the system resolves for a view intent.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(displayUrl)))
            }
        )
    }
}
