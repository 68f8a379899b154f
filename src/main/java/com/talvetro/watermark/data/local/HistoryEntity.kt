package com.talvetro.watermark.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One parsed post in the history, keyed by the link the user parsed (sourceUrl).
 */
@Entity(tableName = "history")
data class HistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sourceUrl: String,
    val address: String,
    val title: String,
    val authorName: String?,
    val authorId: String?,
    val authorAvatar: String?,
    val cover: String,
    val likeCount: String,
    val timestamp: Long,
    val musicTitle: String?,
    val musicCover: String?
)
