/*
 * Keeps the app's user settings in one private SharedPreferences file, read and written through
 * typed getter and setter pairs on a singleton. init must run before any accessor: prefs is
 * lateinit, so an earlier call throws UninitializedPropertyAccessException. Setters use apply(),
 * which queues the disk write, while a read straight afterwards already sees the new value. Some
 * values are derived rather than stored: the avatar URL comes from the stored number, and the
 * custom-directory flag comes from whether a directory URI is set.
 */
package com.talvetro.watermark.util

import android.content.Context
import android.content.SharedPreferences

object AppPreferences {
    private const val PREFS_NAME = "talvetro_prefs"
    private const val KEY_NICKNAME = "nickname"
    private const val KEY_QQ_NUMBER = "qq_number"
    private const val KEY_DOWNLOAD_DIR = "download_dir"
    private const val KEY_DOWNLOAD_DIR_NAME = "download_dir_name"
    private const val KEY_API_SELECTION = "api_selection"
    private const val KEY_SPLASH_IMAGE = "splash_image"
    private const val KEY_THEME_MODE = "theme_mode"
    private const val KEY_AUTO_UPDATE_CHECK = "auto_update_check"

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        // Uses the application context, so the singleton never keeps the caller's Activity alive;
        // calling init again just rebinds to the same file.
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getNickname(): String = prefs.getString(KEY_NICKNAME, DEFAULT_NICKNAME) ?: DEFAULT_NICKNAME
    fun setNickname(value: String) = prefs.edit().putString(KEY_NICKNAME, value).apply()

    fun getQqNumber(): String = prefs.getString(KEY_QQ_NUMBER, DEFAULT_QQ) ?: DEFAULT_QQ
    fun setQqNumber(value: String) = prefs.edit().putString(KEY_QQ_NUMBER, value).apply()

    /**
     * Null when the stored number is empty. The JVM setting talvetro.avatar.url points the avatar
     * host elsewhere, such as a local stand-in.
     */
    fun getQqAvatarUrl(): String? {
        val qq = getQqNumber()
        return if (qq.isNotEmpty()) "${System.getProperty("talvetro.avatar.url") ?: "https://q1.qlogo.cn/"}g?b=qq&nk=$qq&s=640" else null
    }

    fun getDownloadDirUri(): String = prefs.getString(KEY_DOWNLOAD_DIR, "") ?: ""
    fun setDownloadDirUri(value: String) = prefs.edit().putString(KEY_DOWNLOAD_DIR, value).apply()

    fun getDownloadDirName(): String = prefs.getString(KEY_DOWNLOAD_DIR_NAME, "默认（相册/Movies/TalveTro）") ?: "默认（相册/Movies/TalveTro）"
    fun setDownloadDirName(value: String) = prefs.edit().putString(KEY_DOWNLOAD_DIR_NAME, value).apply()

    /**
     * True as soon as any non-empty URI string is stored; nothing here checks that the directory
     * is still reachable.
     */
    fun getUseCustomDownloadDir(): Boolean = getDownloadDirUri().isNotEmpty()

    fun getSplashImageUri(): String = prefs.getString(KEY_SPLASH_IMAGE, "") ?: ""
    fun setSplashImageUri(value: String) = prefs.edit().putString(KEY_SPLASH_IMAGE, value).apply()

    const val API_PRIMARY = 0
    const val API_BACKUP = 1

    /**
     * Stored as a plain Int, so the setter keeps any value given; only API_PRIMARY and API_BACKUP
     * are defined here.
     */
    fun getApiSelection(): Int = prefs.getInt(KEY_API_SELECTION, API_PRIMARY)
    fun setApiSelection(value: Int) = prefs.edit().putInt(KEY_API_SELECTION, value).apply()

    const val THEME_SYSTEM = 0
    const val THEME_LIGHT = 1
    const val THEME_DARK = 2

    fun getThemeMode(): Int = prefs.getInt(KEY_THEME_MODE, THEME_SYSTEM)
    fun setThemeMode(value: Int) = prefs.edit().putInt(KEY_THEME_MODE, value).apply()

    fun getAutoUpdateCheck(): Boolean = prefs.getBoolean(KEY_AUTO_UPDATE_CHECK, false)
    fun setAutoUpdateCheck(value: Boolean) = prefs.edit().putBoolean(KEY_AUTO_UPDATE_CHECK, value).apply()

    const val DEFAULT_QQ = "123456789"
    const val DEFAULT_NICKNAME = "示例用户"
    const val UPDATE_CHECK_URL = "https://updates.example/talvetro_watermark_update.json"
}
