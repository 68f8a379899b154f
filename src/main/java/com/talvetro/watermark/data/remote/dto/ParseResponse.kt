/*
 * Shared response envelope for both parse endpoints, where absent fields take the declared
 * defaults.
 */
package com.talvetro.watermark.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ParseResponse(
    val code: Int = 0,
    val msg: String = "",
    val data: VideoData? = null,
    val platform: String? = "",
    val bktip: BkTip? = null
)
