package com.talvetro.watermark.ui.screen.result

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.talvetro.watermark.R

// Shared composable lambdas used by the result screen.
object ResultScreenSlots {
    internal val title: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.result_title),
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts. Its description is a fixed literal
     * rather than a string resource.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回"
        )
    }

    /**
     * Decorative icon with a null description, since the Text beside it already labels the button.
     * This is the 18dp icon with a 6dp gap; directLinkCopyContent has the same label at 16dp with a 4dp gap.
     */
    internal val copyVideoLinkContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text(text = stringResource(R.string.btn_copy_link))
    }

    /**
     * Same layout as copyVideoLinkContent, but the label is a hard-coded literal, not a resource.
     */
    internal val copyTextContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text(text = "复制文案")
    }

    /**
     * An empty lazy-list item whose only job is 32dp of vertical space.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(32.dp))
    }

    internal val directLinkCopyContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text(text = stringResource(R.string.btn_copy_link))
    }

    /**
     * This button has a text label only, with no icon.
     */
    internal val openInBrowserContent: @Composable RowScope.() -> Unit = {
        Text(text = "浏览器打开")
    }
}
