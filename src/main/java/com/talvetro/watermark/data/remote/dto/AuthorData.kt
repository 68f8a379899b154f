/*
 * Author record whose name, id and avatar default to empty strings.
 */
package com.talvetro.watermark.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthorData(
    val name: String? = "",
    val id: String? = "",
    val avatar: String? = ""
)
