/*
 * Holds the settings screen's fixed Chinese-language UI fragments (title, back icon, field labels,
 * save button content, theme and API choice labels) as composable lambdas, each created once in
 * this object so they can be passed directly into slot parameters.
 */
package com.talvetro.watermark.ui.screen.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

object SettingsScreenSlots {
  internal val title: @Composable () -> Unit = { Text("设置", fontWeight = FontWeight.Bold) }

  /**
   * The second argument is the content description that accessibility services announce.
   */
  internal val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回") }

  internal val nicknameLabel: @Composable () -> Unit = { Text("输入昵称") }

  internal val nicknamePlaceholder: @Composable () -> Unit = { Text("例如: 张三") }

  internal val qqNumberLabel: @Composable () -> Unit = { Text("输入QQ号码") }

  /**
   * The RowScope receiver means this only fits a row-based slot such as a button's content; the
   * icon's null description leaves the text as its accessible label.
   */
  internal val saveButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Check, null, Modifier.size(18.dp))
    Spacer(Modifier.size(8.dp))
    Text("保存")
  }

  /**
   * These three labels read follow system, light and dark.
   */
  internal val themeSystemLabel: @Composable () -> Unit = { Text("跟随系统") }

  internal val themeLightLabel: @Composable () -> Unit = { Text("浅色") }

  internal val themeDarkLabel: @Composable () -> Unit = { Text("深色") }

  internal val primaryApiLabel: @Composable () -> Unit = { Text("主接口") }

  internal val backupApiLabel: @Composable () -> Unit = { Text("备用接口") }
}
