/*
 * Turns Unix timestamps in seconds into display strings: either an absolute date to the minute or
 * a coarse relative age.
 */
package com.talvetro.watermark.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    fun formatTimestamp(timestamp: Long): String {
        if (timestamp <= 0) return "未知"
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return sdf.format(Date(timestamp * 1000))
    }

    fun formatRelativeTime(timestamp: Long): String {
        if (timestamp <= 0) return "未知"
        val now = System.currentTimeMillis()
        // Seconds become milliseconds first. Units truncate, so a 90-minute diff gives one hour. A
        // future timestamp leaves every unit at zero or below and falls to the last branch.
        val diff = now - timestamp * 1000

        val minutes = diff / (1000 * 60)
        val hours = minutes / 60
        val days = hours / 24

        return when {
            days > 0 -> "${days}天前"
            hours > 0 -> "${hours}小时前"
            minutes > 0 -> "${minutes}分钟前"
            else -> "刚刚"
        }
    }
}
