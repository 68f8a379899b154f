package com.talvetro.watermark.util

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.squareup.moshi.JsonClass
import com.talvetro.watermark.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The update manifest: the newest version and where to get it.
 */
@JsonClass(generateAdapter = true)
data class UpdateInfo(
    val versionCode: Long = 0,
    val versionName: String = "",
    val downloadUrl: String = "",
    val updateLog: String = ""
)

object UpdateChecker {
    private val client = OkHttpClient()

    /** The JVM setting talvetro.update.url points the check elsewhere, such as a local stand-in. */
    private val updateUrl: String
        get() = System.getProperty("talvetro.update.url") ?: AppPreferences.UPDATE_CHECK_URL

    /**
     * Fetches the manifest; gives it only when its version is newer than the installed app's.
     * Any failure gives null, so nothing is shown.
     */
    suspend fun checkForUpdate(context: Context): UpdateInfo? = withContext(Dispatchers.IO) {
        runCatching {
            val body = client.newCall(Request.Builder().url(updateUrl).build()).execute().use { response ->
                if (!response.isSuccessful) return@runCatching null
                response.body?.string()
            } ?: return@runCatching null
            val info = ApiClient.moshi.adapter(UpdateInfo::class.java).fromJson(body) ?: return@runCatching null
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            info.takeIf { it.versionCode > PackageInfoCompat.getLongVersionCode(packageInfo) }
        }.getOrNull()
    }
}
