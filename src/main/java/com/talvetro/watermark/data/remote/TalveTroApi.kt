/*
 * Declares two suspend GET endpoints that both send the shared link as the url query parameter and
 * decode into the same ParseResponse.
 */
package com.talvetro.watermark.data.remote

import com.talvetro.watermark.data.remote.dto.ParseResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface TalveTroApi {

    @GET("api/short_videos")
    suspend fun parseVideo(
        @Query("url") url: String
    ): ParseResponse

    @GET("api/svparse")
    suspend fun parseVideoBackup(
        @Query("url") url: String
    ): ParseResponse
}
