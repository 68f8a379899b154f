/*
 * Exposes the stored history as a Flow and deletes single or all entries, handing every call
 * straight to the database's history DAO.
 */
package com.talvetro.watermark.data.repository

import com.talvetro.watermark.data.local.AppDatabase
import com.talvetro.watermark.data.local.HistoryEntity
import kotlinx.coroutines.flow.Flow

class HistoryRepository(private val db: AppDatabase) {

    fun getAllHistory(): Flow<List<HistoryEntity>> = db.historyDao().getAllHistory()

    suspend fun deleteById(id: Long) {
        db.historyDao().deleteById(id)
    }

    suspend fun deleteAll() {
        db.historyDao().deleteAll()
    }
}
