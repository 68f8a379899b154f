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

/**
 * Each lambda captures nothing, so one shared instance serves every call and stays equal across
 * recompositions.
 */
object `ComposableSingletons$SettingsScreenKt` {
  internal val lambda_1: @Composable () -> Unit = { Text("设置", fontWeight = FontWeight.Bold) }

  internal val lambda_2: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回") }

  internal val lambda_3: @Composable () -> Unit = { Text("输入昵称") }

  internal val lambda_4: @Composable () -> Unit = { Text("例如: 张三") }

  internal val lambda_5: @Composable () -> Unit = { Text("输入QQ号码") }

  /**
   * Needs a RowScope receiver, so it only fits a row-content slot. The icon gets a null
   * description because the "保存" text beside it already labels it, and screen readers would
   * otherwise repeat it.
   */
  internal val lambda_6: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Check, null, Modifier.size(18.dp))
    Spacer(Modifier.size(8.dp))
    Text("保存")
  }

  internal val lambda_7: @Composable () -> Unit = { Text("跟随系统") }

  internal val lambda_8: @Composable () -> Unit = { Text("浅色") }

  internal val lambda_9: @Composable () -> Unit = { Text("深色") }

  internal val lambda_10: @Composable () -> Unit = { Text("主接口") }

  internal val lambda_11: @Composable () -> Unit = { Text("备用接口") }
}
