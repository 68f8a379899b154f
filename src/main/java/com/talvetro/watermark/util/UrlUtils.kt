package com.talvetro.watermark.util

object UrlUtils {
    // Characters a URL may hold; a share text's Chinese words and spaces end it.
    private val URL_REGEX = Regex("https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+")

    /** The first http(s) link in the text, or null when it holds none. */
    fun findUrl(text: String): String? = URL_REGEX.find(text)?.value

    /** The first link in a share text; text without a link is kept as typed, trimmed. */
    fun extractUrl(text: String): String = findUrl(text) ?: text.trim()
}
