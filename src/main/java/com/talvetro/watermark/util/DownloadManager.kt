/*
 * Downloads videos, cover images, image sets and music over HTTP and saves them either into a
 * user-chosen folder opened through the Storage Access Framework or into the shared Movies,
 * Pictures or Music "TalveTro" folders. Each public suspend function builds a file name, moves to
 * Dispatchers.IO, reads AppPreferences to pick the custom-folder path or the MediaStore writer for
 * its media type, and every writer streams the body through downloadFileToStream. On Android 10+
 * the writers insert a MediaStore entry; on older versions they write a File and then ask the
 * media scanner to index it. On failure each writer removes the entry or file it created and
 * rethrows.
 */
package com.talvetro.watermark.util

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 下载管理器 - 处理视频、图片和背景音乐下载
 * 使用 MediaStore API 下载到公共目录（兼容 Android 10+ Scoped Storage）
 */
object DownloadManager {

    /**
     * One client is shared by every download. downloadFileToStream calls it with the blocking
     * execute(), which is why the public functions switch to Dispatchers.IO first.
     */
    private val client = OkHttpClient()

    /**
     * 下载视频到公共目录（Movies/TalveTro）或自定义目录
     * 优先使用 MediaStore API 兼容 Android 10+
     */
    suspend fun downloadVideo(
        context: Context,
        videoUrl: String,
        onProgress: (Int) -> Unit
    ): String = withContext(Dispatchers.IO) {
        // The name comes from the current time in milliseconds, for example TalveTro_<millis>.mp4,
        // so two calls in the same millisecond produce the same name.
        val fileName = "TalveTro_${System.currentTimeMillis()}.mp4"

        // The preference is read again on every call, so changing it takes effect on the next
        // download.
        if (AppPreferences.getUseCustomDownloadDir()) {
            downloadToCustomDir(context, videoUrl, fileName, "video/mp4", onProgress)
        } else {
            downloadVideoToMediaStore(context, videoUrl, fileName, onProgress)
        }
    }

    /**
     * 下载封面图片
     */
    suspend fun downloadImage(
        context: Context,
        imageUrl: String
    ): String = withContext(Dispatchers.IO) {
        // No progress callback is exposed for covers, so an empty lambda is passed down.
        val fileName = "TalveTro_cover_${System.currentTimeMillis()}.jpg"

        if (AppPreferences.getUseCustomDownloadDir()) {
            downloadToCustomDir(context, imageUrl, fileName, "image/jpeg") { }
        } else {
            downloadImageToMediaStore(context, imageUrl, fileName)
        }
    }

    /**
     * 批量下载图片 (图集)
     */
    suspend fun downloadImages(
        context: Context,
        imageUrls: List<String>
    ): List<String> = withContext(Dispatchers.IO) {
        // Images are downloaded one after another. The index+1 suffix keeps names within one batch
        // distinct even within the same millisecond: three URLs give _1, _2 and _3. If any URL
        // fails, the exception ends the batch and images already saved stay in place. An empty
        // list returns an empty list.
        imageUrls.mapIndexed { index, url ->
            val fileName = "TalveTro_${System.currentTimeMillis()}_${index + 1}.jpg"

            if (AppPreferences.getUseCustomDownloadDir()) {
                downloadToCustomDir(context, url, fileName, "image/jpeg") { }
            } else {
                downloadImageToMediaStore(context, url, fileName)
            }
        }
    }

    /**
     * 下载到自定义目录 (SAF)
     */
    private fun downloadToCustomDir(
        context: Context,
        url: String,
        fileName: String,
        mimeType: String,
        onProgress: (Int) -> Unit
    ): String {
        // The stored string is parsed as a tree URI, and a null result from fromTreeUri becomes an
        // exception.
        val treeUri = Uri.parse(AppPreferences.getDownloadDirUri())
        val dir = DocumentFile.fromTreeUri(context, treeUri) ?: throw Exception("无法访问下载目录")
        
        // 创建或找到文件
        var file = dir.findFile(fileName)
        // If a file with this name is already in the folder, it is opened and overwritten instead
        // of a second one being created; the flag tells the catch block below whether the file
        // belongs to this call.
        val existed = file != null
        if (file == null) {
            // The provider may adjust the requested name, which is why the final name is read back
            // from the file at the end.
            file = dir.createFile(mimeType, fileName)
        }
        
        if (file == null) throw Exception("无法创建文件")

        try {
            val outputStream = context.contentResolver.openOutputStream(file.uri)
                ?: throw Exception("无法打开输出流")

            outputStream.use {
                downloadFileToStream(url, it, onProgress)
            }
        } catch (e: Exception) {
            // A failed download leaves no empty or partial file of its own in the folder; a file
            // that was there before it is not removed.
            if (!existed) file.delete()
            throw e
        }
        
        // Returns the name the provider actually stored, or the requested name if none is
        // reported.
        return file.name ?: fileName
    }

    /**
     * 使用 MediaStore API 下载视频
     * 兼容 Android 10+ 分区存储
     */
    private fun downloadVideoToMediaStore(
        context: Context,
        videoUrl: String,
        fileName: String,
        onProgress: (Int) -> Unit
    ): String {
        // On API 29+ the file goes through MediaStore and RELATIVE_PATH; older versions write
        // straight to the public directory.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 分区存储: 使用 MediaStore API
            val resolver = context.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/TalveTro")
            }

            // A null insert result means no entry was created, so there is nothing to clean up
            // before throwing.
            val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: throw Exception("无法创建媒体文件")

            // use() returns Unit, never null, so the throw only happens when openOutputStream
            // gives null. A failed download removes the inserted entry, so no empty or partial
            // file stays in the gallery.
            try {
                resolver.openOutputStream(uri)?.use { outputStream ->
                    downloadFileToStream(videoUrl, outputStream, onProgress)
                } ?: throw Exception("无法打开输出流")
            } catch (e: Exception) {
                resolver.delete(uri, null, null)
                throw e
            }

            // 返回文件名
            fileName
        } else {
            // On the legacy path the return value is an absolute path, while the API 29+ branch
            // returns only the display name, so callers get a different kind of string depending
            // on the Android version.
            val moviesDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "TalveTro"
            )
            // Creates Movies/TalveTro on first use; the FileOutputStream below fails if the folder is
            // missing.
            if (!moviesDir.exists()) moviesDir.mkdirs()
            val destFile = File(moviesDir, fileName)

            try {
                FileOutputStream(destFile).use { outputStream ->
                    downloadFileToStream(videoUrl, outputStream, onProgress)
                }
            } catch (e: Exception) {
                // Removes the partially written file so a failed download leaves nothing behind,
                // then rethrows to the caller.
                destFile.delete()
                throw e
            }

            val filePath = destFile.absolutePath
            // The scan is started without a callback and is not awaited, so the gallery may list
            // the file a moment after this returns.
            MediaScannerConnection.scanFile(context, arrayOf(filePath), null, null)
            filePath
        }
    }

    /**
     * 使用 MediaStore API 下载图片
     */
    private fun downloadImageToMediaStore(
        context: Context,
        imageUrl: String,
        fileName: String
    ): String {
        // Mirrors the video writer but targets the Images collection, Pictures/TalveTro and
        // image/jpeg.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/TalveTro")
            }

            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: throw Exception("无法创建媒体文件")

            try {
                resolver.openOutputStream(uri)?.use { outputStream ->
                    downloadFileToStream(imageUrl, outputStream) { }
                } ?: throw Exception("无法打开输出流")
            } catch (e: Exception) {
                resolver.delete(uri, null, null)
                throw e
            }

            fileName
        } else {
            val picturesDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "TalveTro"
            )
            // Creates Pictures/TalveTro on first use so the FileOutputStream can open its file.
            if (!picturesDir.exists()) picturesDir.mkdirs()
            val destFile = File(picturesDir, fileName)

            try {
                FileOutputStream(destFile).use { outputStream ->
                    downloadFileToStream(imageUrl, outputStream) { }
                }
            } catch (e: Exception) {
                destFile.delete()
                throw e
            }

            val filePath = destFile.absolutePath
            // Starts indexing without waiting and returns the absolute path, as the video writer
            // does.
            MediaScannerConnection.scanFile(context, arrayOf(filePath), null, null)
            filePath
        }
    }

    /**
     * 下载背景音乐到公共目录（Music/TalveTro）或自定义目录
     */
    suspend fun downloadMusic(
        context: Context,
        musicUrl: String,
        title: String
    ): String = withContext(Dispatchers.IO) {
        // 清理文件名中的非法字符
        val sanitized = title
            .replace(Regex("[\\\\/:*?\"<>|]"), "")
            .replace("@", "")
            .trim()
        // Removes \ / : * ? " < > | and @, then trims. For example, "@a/b" becomes "ab" and "@@"
        // becomes empty, which falls back to the default name.
        val baseName = sanitized.ifEmpty { "背景音乐" }
        // No timestamp is added, so the same title always maps to the same name. In a custom
        // folder or on the legacy path, a repeat download overwrites the earlier file.
        val fileName = "$baseName.mp3"

        if (AppPreferences.getUseCustomDownloadDir()) {
            downloadToCustomDir(context, musicUrl, fileName, "audio/mpeg") { }
        } else {
            downloadMusicToMediaStore(context, musicUrl, fileName)
        }
    }

    /**
     * 使用 MediaStore API 下载背景音乐
     */
    private fun downloadMusicToMediaStore(
        context: Context,
        musicUrl: String,
        fileName: String
    ): String {
        // Same pattern as the other writers, using the Audio collection, Music/TalveTro and
        // audio/mpeg.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + "/TalveTro")
            }

            val uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: throw Exception("无法创建媒体文件")

            try {
                resolver.openOutputStream(uri)?.use { outputStream ->
                    downloadFileToStream(musicUrl, outputStream) { }
                } ?: throw Exception("无法打开输出流")
            } catch (e: Exception) {
                resolver.delete(uri, null, null)
                throw e
            }

            fileName
        } else {
            val musicDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                "TalveTro"
            )
            // Creates Music/TalveTro on first use.
            if (!musicDir.exists()) musicDir.mkdirs()
            val destFile = File(musicDir, fileName)

            try {
                FileOutputStream(destFile).use { outputStream ->
                    downloadFileToStream(musicUrl, outputStream) { }
                }
            } catch (e: Exception) {
                destFile.delete()
                throw e
            }

            val filePath = destFile.absolutePath
            MediaScannerConnection.scanFile(context, arrayOf(filePath), null, null)
            filePath
        }
    }

    /**
     * Blocks the calling thread. The caller owns the output stream and closes it, and this method
     * only flushes it.
     */
    private fun downloadFileToStream(
        url: String,
        output: OutputStream,
        onProgress: (Int) -> Unit
    ) {
        val request = Request.Builder().url(url).build()
        // use() closes the response, and with it the body, even when an exception is thrown
        // inside.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // A non-2xx status such as 404 throws before anything is written, so the caller's
                // cleanup removes an empty entry or file.
                throw Exception("下载失败: HTTP ${response.code}")
            }

            val body = response.body ?: throw Exception("响应体为空")
            // contentLength() is -1 when the server sends no length, and then no progress is
            // reported at all.
            val totalBytes = body.contentLength()

            body.byteStream().use { input ->
                val buffer = ByteArray(8192)
                var bytesRead: Long = 0
                var read: Int

                // Reads up to 8192 bytes per pass until the stream reports end of input with -1.
                while (input.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                    bytesRead += read
                    if (totalBytes > 0) {
                        // Integer percentage rounded down: 4096 of 10000 bytes gives 40. The
                        // multiplication is done in Long so large files do not overflow. The
                        // callback fires after every chunk, often with the same value, and reaches
                        // 100 only when bytesRead equals totalBytes.
                        val progress = ((bytesRead * 100) / totalBytes).toInt()
                        onProgress(progress)
                    }
                }
                // Pushes any buffered bytes to the destination before the caller's use() closes
                // the stream.
                output.flush()
            }
        }
    }
}
