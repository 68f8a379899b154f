/*
 * Builds the app's single shared HTTP stack lazily, on first use of the object: a Moshi instance,
 * an OkHttp client and the Retrofit proxy for TalveTroApi. Moshi gets the two custom adapters
 * before the reflective Kotlin factory, so those adapters take over their types. Every call shares
 * the same timeouts and logging, and responses decode through the same public Moshi instance.
 */
package com.talvetro.watermark.data.remote

import com.talvetro.watermark.data.remote.dto.AuthorDataAdapter
import com.talvetro.watermark.data.remote.dto.VideoBackupValueAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object ApiClient {
    private const val BASE_URL = "https://api.parser.example/"

    val moshi: Moshi = Moshi.Builder()
        .add(VideoBackupValueAdapter())
        .add(AuthorDataAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(HttpLoggingInterceptor().apply {
            // BODY logs the headers plus the whole request and response bodies.
            level = HttpLoggingInterceptor.Level.BODY
        })
        .build()

    /**
     * Retrofit requires BASE_URL to end with "/". The relative endpoint paths resolve against it.
     * The JVM setting talvetro.api.url points the app at another server, such as a local stand-in.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("talvetro.api.url") ?: BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    val api: TalveTroApi = retrofit.create(TalveTroApi::class.java)
}
