/*
 * Fetches a parse result from one of two remote endpoints and stores its data as a history row.
 * parseVideo rereads the endpoint preference on every call, and saveToHistory skips the insert
 * when a row for the same source URL already exists.
 */
package com.talvetro.watermark.data.repository

import com.talvetro.watermark.data.local.AppDatabase
import com.talvetro.watermark.data.local.HistoryEntity
import com.talvetro.watermark.data.remote.ApiClient
import com.talvetro.watermark.data.remote.dto.ParseResponse
import com.talvetro.watermark.util.AppPreferences

class ParseRepository(private val db: AppDatabase) {

    /**
     * runCatching turns any exception from the call, such as a network or parsing error, into a
     * failed Result instead of letting it reach the caller.
     */
    suspend fun parseVideo(url: String): Result<ParseResponse> = runCatching {
        if (AppPreferences.getApiSelection() == AppPreferences.API_BACKUP) ApiClient.api.parseVideoBackup(url) else ApiClient.api.parseVideo(url)
    }

    // Returns -1 when there is no data or the source URL is already stored
    suspend fun saveToHistory(response: ParseResponse, sourceUrl: String): Long {
        val v = response.data ?: return -1L
        if (db.historyDao().existsBySourceUrl(sourceUrl) > 0) return -1L
        // Missing url, title and cover become empty strings, while author, like count, timestamp
        // and music fields keep their nulls.
        return db.historyDao().insert(
            HistoryEntity(
                sourceUrl = sourceUrl,
                address = v.url ?: "",
                title = v.title ?: "",
                authorName = v.authorName,
                authorId = v.authorId,
                authorAvatar = v.authorAvatar,
                cover = v.cover ?: "",
                likeCount = v.likeCount,
                timestamp = v.timestamp,
                musicTitle = v.music?.displayTitle,
                musicCover = v.music?.coverUrl
            )
        )
    }

    suspend fun getHistoryBySourceUrl(sourceUrl: String): HistoryEntity? =
        db.historyDao().findBySourceUrl(sourceUrl)
}
