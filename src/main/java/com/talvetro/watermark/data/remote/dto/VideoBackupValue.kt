package com.talvetro.watermark.data.remote.dto

/**
 * Represents one backup video entry that can come in two formats:
 * - A single plain URL string
 * - A list of objects with url/quality metadata
 */
sealed class VideoBackupValue {
    data class SingleUrl(val url: String) : VideoBackupValue()
    data class MultiUrl(val items: List<VideoBackupItem>) : VideoBackupValue()

    /**
     * Empty strings and null item urls are dropped, so callers may get an empty list.
     */
    val urls: List<String> get() = when (this) {
        is SingleUrl -> if (url.isNotEmpty()) listOf(url) else emptyList()
        is MultiUrl -> items.mapNotNull { it.url?.takeIf { s -> s.isNotEmpty() } }
    }
}
