/*
 * Music track fields, plus getters that pick a non-empty value and fall back to a second field,
 * then to an empty string.
 */
package com.talvetro.watermark.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MusicData(
    val title: String? = "",
    val author: String? = "",
    val url: String? = "",
    val cover: String? = "",
    val avatar: String? = ""
) {
    val coverUrl: String
        get() = cover?.takeIf { it.isNotEmpty() } ?: avatar.orEmpty()

    /**
     * For example, an empty title with author "X" displays "X".
     */
    val displayTitle: String
        get() = title?.takeIf { it.isNotEmpty() } ?: author.orEmpty()

    val playUrl: String
        get() = url.orEmpty()
}
