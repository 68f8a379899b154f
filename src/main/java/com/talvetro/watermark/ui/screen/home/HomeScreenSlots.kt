/*
 * Holds ready-made composable lambdas for the home screen's slot parameters: title, toolbar icons,
 * URL placeholder, and the content of the paste and API buttons. Each property stores one lambda,
 * so every read returns the same instance instead of creating a new one. Some text comes from
 * string resources and some is fixed literal text. The RowScope entries must be invoked inside a
 * Row-based slot, such as a button's content.
 */
package com.talvetro.watermark.ui.screen.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvetro.watermark.R

/*
 * Shared composable lambdas used by the home screen.
 */
@Suppress("UNUSED", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
object HomeScreenSlots {
    internal val title: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.home_title), fontSize = 22.sp, fontWeight = FontWeight.Bold)
    }

    internal val historyIcon: @Composable () -> Unit = @Composable {
        // Literal content descriptions like this one are what accessibility services announce for
        // the icon, since it has no visible text.
        Icon(Icons.Default.History, "历史记录")
    }

    internal val settingsIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Default.Settings, "设置")
    }

    internal val urlPlaceholder: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.hint_input_url))
    }

    internal val clearIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Default.Clear, "清除")
    }

    internal val pasteButtonContent: @Composable RowScope.() -> Unit = @Composable {
        // A null description marks the icon as decorative, because the text beside it already
        // carries the meaning.
        Icon(
            Icons.Default.ContentPaste,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )

        // Inside a RowScope, a width-only Spacer puts a fixed horizontal gap between the icon and
        // the label.
        Spacer(modifier = Modifier.width(8.dp))
        Text(stringResource(R.string.btn_paste))
    }

    /**
     * These labels are fixed literals, so unlike the resource-backed strings they do not change
     * with the device locale.
     */
    internal val primaryApiLabel: @Composable () -> Unit = @Composable {
        Text("主接口")
    }

    internal val backupApiLabel: @Composable () -> Unit = @Composable {
        Text("备用接口")
    }

    /**
     * A compact variant of pasteButtonContent: a smaller 16dp icon and a 4dp gap, with a fixed label instead
     * of a string resource.
     */
    internal val pasteClipboardLinkContent: @Composable RowScope.() -> Unit = @Composable {
        Icon(
            Icons.Default.ContentPaste,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )

        Spacer(modifier = Modifier.width(4.dp))
        Text("粘贴")
    }

    /**
     * The label alone fills this content, with no icon.
     */
    internal val ignoreClipboardLinkContent: @Composable RowScope.() -> Unit = @Composable {
        Text("忽略")
    }
}
