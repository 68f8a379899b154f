/*
 * Tip block carrying Auther, website and tip strings, each defaulting to empty.
 */
package com.talvetro.watermark.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BkTip(
    val Auther: String? = "",
    val website: String? = "",
    val tip: String? = ""
)
