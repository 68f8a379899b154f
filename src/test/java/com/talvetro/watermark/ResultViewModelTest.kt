/*
 * Drives ResultViewModel and DownloadManager directly against StubHost's posts, with no UI. Each
 * test builds a view model for a post link and pumps the main looper until loading or a download
 * status settles. It then checks both the UI state and the files that were written. Saved files
 * are read back with MediaStore queries through Robolectric's content resolver. When a download
 * folder is set, they are read instead from the root of FolderDocumentsProvider.
 */
package com.talvetro.watermark

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.talvetro.watermark.data.local.AppDatabase
import com.talvetro.watermark.data.remote.dto.VideoData.VideoEntry
import com.talvetro.watermark.ui.screen.result.CoverDownloadStatus
import com.talvetro.watermark.ui.screen.result.DownloadStatus
import com.talvetro.watermark.ui.screen.result.ImageDownloadStatus
import com.talvetro.watermark.ui.screen.result.MusicDownloadStatus
import com.talvetro.watermark.ui.screen.result.ResultViewModel
import com.talvetro.watermark.util.AppPreferences
import com.talvetro.watermark.util.DownloadManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ResultViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val resolver get() = shadowOf(context.contentResolver)

    @Before
    fun setUp() = StubHost.reset()

    /**
     * Returns the view model only after isLoading is false, so each test starts from a post that
     * was parsed or failed to parse.
     */
    private fun loaded(id: String) = ResultViewModel(StubHost.link(id), AppDatabase.getDatabase(context)).also { vm ->
        StubHost.waitUntil { !vm.uiState.value.isLoading }
    }

    /** Each file saved through MediaStore in this collection, as "relative path/name" with its bytes, oldest first. */
    private fun saved(collection: Uri): List<Pair<String, ByteArray>> = context.contentResolver.query(
        collection, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME),
        null, null, MediaStore.MediaColumns._ID
    )!!.use { c ->
        generateSequence {
            // The cursor is sorted by _ID, so the sequence ends at the last row with files in
            // insert order.
            if (!c.moveToNext()) return@generateSequence null
            // Each row's bytes are read through its id appended to the collection URI.
            val bytes = context.contentResolver.openInputStream(ContentUris.withAppendedId(collection, c.getLong(0)))!!.use { it.readBytes() }
            "${c.getString(1).trimEnd('/')}/${c.getString(2)}" to bytes
        }.toList()
    }

    @Test
    fun videoDownloadWritesTheStandInsBytesThroughMediaStoreWithProgressTo100() {
        val vm = loaded("vid001")
        val progress = mutableListOf<Int>()
        // The direct call saves one copy and returns its display name. Its callback collects
        // percentages, and the last one must be 100.
        val name = runBlocking { DownloadManager.downloadVideo(context, vm.uiState.value.selectedVideoUrl!!) { progress += it } }
        assertEquals(100, progress.last())

        // Downloading again through the view model saves a second copy, which is why two files are
        // expected below.
        vm.downloadVideo(context)
        StubHost.waitUntil { vm.uiState.value.downloadStatus.let { it is DownloadStatus.Success || it is DownloadStatus.Error } }
        assertEquals(DownloadStatus.Success, vm.uiState.value.downloadStatus)
        assertEquals("视频已保存", vm.uiState.value.message)
        val files = saved(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        // first() is the direct download, because rows come back in _ID order.
        assertEquals("Movies/TalveTro/$name", files.first().first)
        assertEquals(2, files.size)
        // Both copies must match StubHost's 100,000-byte repeating pattern byte for byte.
        files.forEach { assertArrayEquals(StubHost.videoBytes, it.second) }
    }

    @Test
    fun downloadsGoToThePickedFolderWhenOneIsSet() {
        val folder = FolderDocumentsProvider.install()
        File(folder.root, "Saved").mkdir()
        // The tree document id "Saved" names the folder made just above, under the provider's
        // root. Downloads are then expected inside it rather than in MediaStore.
        AppPreferences.setDownloadDirUri(DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "Saved").toString())
        val vm = loaded("vid001")
        val name = runBlocking { DownloadManager.downloadVideo(context, vm.uiState.value.selectedVideoUrl!!) {} }
        assertArrayEquals(StubHost.videoBytes, File(folder.root, "Saved/$name").readBytes())
        vm.downloadMusic(context)
        StubHost.waitUntil { vm.uiState.value.musicDownloadStatus == MusicDownloadStatus.Success }
        // 3,000 bytes is vid001's music.mp3. The file is named after music_title from
        // post.properties plus ".mp3".
        assertEquals(3_000L, File(folder.root, "Saved/海风.mp3").length())
    }

    @Test
    fun coverGalleryAndMusicDownloadsEndInSuccess() {
        val video = loaded("vid001")
        video.downloadCover(context)
        // Any status other than Downloading ends the wait, so an Error fails the assert below
        // instead of timing out.
        StubHost.waitUntil { video.uiState.value.coverDownloadStatus.let { it !is CoverDownloadStatus.Downloading } }
        assertEquals(CoverDownloadStatus.Success, video.uiState.value.coverDownloadStatus)
        video.downloadMusic(context)
        StubHost.waitUntil { video.uiState.value.musicDownloadStatus == MusicDownloadStatus.Success }

        val gallery = loaded("img001")
        gallery.downloadImages(context)
        StubHost.waitUntil { gallery.uiState.value.imageDownloadStatus == ImageDownloadStatus.Success }
        // The count of 3 comes from img001's three image files.
        assertEquals("图集已保存（共3张）", gallery.uiState.value.message)
        // The Files collection spans all media types, so the cover, music and gallery rows come
        // back as one list in save order.
        val files = saved(MediaStore.Files.getContentUri("external"))
        assertEquals("Music/TalveTro/海风.mp3", files[1].first)
        assertTrue((files - files[1]).all { it.first.startsWith("Pictures/TalveTro/TalveTro_") })
        // Sizes in save order: cover 1,000, music 3,000, then images 500, 600 and 700, which
        // StubServer lists sorted by name.
        assertEquals(listOf(1_000, 3_000, 500, 600, 700), files.map { it.second.size })
    }

    @Test
    fun failedDownloadEndsInErrorWithItsMessage() {
        val vm = loaded("vid001")
        // vid001's folder has no missing.mp4, so StubServer's media handler answers 404.
        vm.selectVideo(StubHost.baseUrl + "media/vid001/missing.mp4")
        vm.downloadVideo(context)
        StubHost.waitUntil { vm.uiState.value.downloadStatus is DownloadStatus.Error }
        assertEquals(DownloadStatus.Error("下载失败: HTTP 404"), vm.uiState.value.downloadStatus)
        assertEquals("下载失败: 下载失败: HTTP 404", vm.uiState.value.message)
    }

    @Test
    fun playThenStopFlipsMusicPlaying() {
        val vm = loaded("vid001")
        val url = vm.uiState.value.videoData!!.music!!.playUrl
        // ShadowMediaPlayer only prepares data sources it has MediaInfo for. This registers a
        // duration of 1,000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(1_000, 0))
        vm.toggleMusic(context)
        // The state is read without pumping the looper, so each toggle must flip isMusicPlaying
        // straight away.
        assertTrue(vm.uiState.value.isMusicPlaying)
        vm.toggleMusic(context)
        assertFalse(vm.uiState.value.isMusicPlaying)
    }

    @Test
    fun parseErrorShowsAndRetryLoadsThePost() {
        // late001 has no folder yet, so StubServer answers code 404 with a message quoting the
        // link.
        val vm = loaded("late001")
        assertEquals("未找到该作品: https://v.example/late001", vm.uiState.value.error)
        // Creating the post now lets the retry find it through the same link.
        StubHost.post("late001", "title=迟到的作品", "video.mp4" to ByteArray(10))
        vm.retry()
        StubHost.waitUntil { vm.uiState.value.videoData != null }
        assertNull(vm.uiState.value.error)
        assertEquals("迟到的作品", vm.uiState.value.videoData!!.title)
    }

    @Test
    fun numericLikeAndUidShowAsWholeNumbers() {
        // The backup endpoint sends uid as a bare JSON number instead of a string. Both values
        // must still show as 12345 and 67890, with no decimal part.
        AppPreferences.setApiSelection(AppPreferences.API_BACKUP)
        val data = loaded("vid001").uiState.value.videoData!!
        assertEquals("67890", data.likeCount)
        assertEquals("12345", data.authorId)
    }

    @Test
    fun videoEntriesPutTheDefaultFirstAndLabelBackupsByQuality() {
        val state = loaded("vid001").uiState.value
        val media = StubHost.baseUrl + "media/vid001/"
        // vid001 has two videos, so StubServer sends video_backup with entries for 1080p and 720p.
        // The primary URL becomes the 默认视频 entry, and the 1080p backup that repeats it is expected
        // to be left out. Only 720p follows, with size 50,000 and format mp4.
        assertEquals(
            listOf(VideoEntry("默认视频", media + "video_1080p.mp4"), VideoEntry("720p", media + "video_720p.mp4", 50_000, "mp4")),
            state.videoData!!.allVideoEntries
        )
        // The default entry is the one selected after loading.
        assertEquals(media + "video_1080p.mp4", state.selectedVideoUrl)
    }
}
