/*
 * Backup video entry holding url, quality, label, size and format, each nullable with a default.
 */
package com.talvetro.watermark.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoBackupItem(
    val url: String? = "",
    val quality: String? = "",
    val label: String? = "",
    val size: Long? = 0L,
    val format: String? = ""
)
