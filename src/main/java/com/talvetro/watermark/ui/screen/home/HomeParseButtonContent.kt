/*
 * Fills the parse button's row with a small spinner and the parsing label while uiState.isParsing
 * is true, otherwise with a download icon and the parse label.
 */
package com.talvetro.watermark.ui.screen.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvetro.watermark.R

@Composable
internal fun RowScope.HomeParseButtonContent(uiState: HomeUiState) {
    // Both branches use a 20 dp leading element and an 8 dp gap, so the label stays in the same
    // place when isParsing toggles.
    if (uiState.isParsing) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.parsing))
    } else {
        // The description is null because the Text next to the icon already labels the button.
        Icon(Icons.Default.Download, contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.btn_parse), fontSize = 16.sp)
    }
}
