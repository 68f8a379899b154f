/*
 * Holds two Robolectric UI classes built around stored preferences. SettingsScreenTest edits the
 * settings screen of MainActivity and checks each change both in AppPreferences and on screen. It
 * answers the system pickers itself through the activity's shadow. UpdateCheckTest writes
 * update.properties into StubHost's posts folder, which StubServer serves as the update manifest.
 * It then checks the start-up dialog and UpdateChecker's comparison of version codes.
 */
package com.talvetro.watermark

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.talvetro.watermark.ui.theme.LocalThemeMode
import com.talvetro.watermark.ui.theme.TalveTroWatermarkTheme
import com.talvetro.watermark.util.AppPreferences
import com.talvetro.watermark.util.UpdateChecker
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule
    val compose = appRule()

    private fun openSettings() {
        compose.waitForText("短视频去水印")
        // Settings is reached through the home screen's icon with content description 设置. The
        // download-folder row appearing shows the screen has loaded.
        compose.onNodeWithContentDescription("设置").performClick()
        compose.waitForText("下载保存目录")
    }

    /** Taps the row, checks that it opens the system picker, and answers with this document. */
    private fun pick(row: String, action: String, document: Uri) {
        compose.onNodeWithText(row).performScrollTo().performClick()
        // Robolectric records the picker launch instead of showing it. receiveResult then delivers
        // RESULT_OK with the document as the intent's data, as a picker would.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(action, picker.intent.action)
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(document))
    }

    /** The snackbar that confirmed a pick covers the rows below it until it goes. */
    private fun tapOnceTheSnackbarIsGone(row: String) {
        // This advances the compose clock, not real time, so the snackbar's timeout passes at
        // once.
        compose.mainClock.advanceTimeBy(6_000)
        compose.onNodeWithText(row).performScrollTo().performClick()
    }

    @Test
    fun savedProfileComesBackAndShowsOnHome() {
        openSettings()
        // The nickname field is found by its default text. The second text field is taken as the
        // QQ number.
        compose.onNode(hasText(AppPreferences.DEFAULT_NICKNAME) and hasSetTextAction()).performTextReplacement("阿强")
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("12a34")
        compose.onNodeWithText("保存").performClick()
        assertEquals("阿强", AppPreferences.getNickname())
        // Typing 12a34 and reading back 1234 shows the QQ field keeps only digits.
        assertEquals("1234", AppPreferences.getQqNumber())
        compose.onNodeWithContentDescription("返回").performClick()
        compose.waitForText("阿强")
        compose.onNodeWithText("QQ: 1234").assertExists()
    }

    @Test
    fun pickedFolderIsSavedAndResetClearsIt() {
        openSettings()
        // The document id decodes to primary:Download/Saved, since %3A is ':' and %2F is '/'. That
        // id is the name expected in preferences and on screen.
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FSaved")
        pick("下载保存目录", Intent.ACTION_OPEN_DOCUMENT_TREE, tree)
        compose.waitForText("重置为默认目录")
        assertEquals(tree.toString(), AppPreferences.getDownloadDirUri())
        assertEquals("primary:Download/Saved", AppPreferences.getDownloadDirName())
        compose.onNodeWithText("primary:Download/Saved").assertExists()

        tapOnceTheSnackbarIsGone("重置为默认目录")
        // Resetting removes the reset row, so its absence marks the reset as done.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("重置为默认目录").fetchSemanticsNodes().isEmpty() }
        assertFalse(AppPreferences.getUseCustomDownloadDir())
        compose.onNodeWithText("默认（相册/Movies/TalveTro）").assertExists()
    }

    @Test
    fun pickedSplashImageIsSavedAndClearRemovesIt() {
        openSettings()
        val image = Uri.parse("content://media/external/images/media/5")
        pick("自定义启动图", Intent.ACTION_OPEN_DOCUMENT, image)
        compose.waitForText("已设置自定义启动图")
        assertEquals(image.toString(), AppPreferences.getSplashImageUri())

        tapOnceTheSnackbarIsGone("清除启动图")
        compose.waitForText("点击选择启动图（可选）")
        // Clearing stores an empty string, not null.
        assertEquals("", AppPreferences.getSplashImageUri())
    }

    @Test
    fun themeModeIsAppliedFromPreferencesAndFromSettings() {
        AppPreferences.setThemeMode(AppPreferences.THEME_DARK)
        // These two locals are captured from the composition, so the test can read the theme's
        // background and change its mode from outside.
        var background = Color.Unspecified
        var setMode: (Int) -> Unit = {}
        // Replaces MainActivity's content with the theme alone, so only the theme's own mode
        // handling runs.
        compose.activity.setContent {
            TalveTroWatermarkTheme {
                val mode = LocalThemeMode.current
                // Writing the mode state's intValue is expected to recompose the theme with the
                // new colour scheme.
                setMode = { mode.intValue = it }
                background = MaterialTheme.colorScheme.background
            }
        }
        compose.waitForIdle()
        // A luminance below 0.5 is taken as a dark background, and above 0.5 as a light one.
        assertTrue(background.luminance() < 0.5f)
        setMode(AppPreferences.THEME_LIGHT)
        compose.waitForIdle()
        assertTrue(background.luminance() > 0.5f)
    }
}

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @get:Rule
    val compose = appRule()

    /**
     * This file lives in StubHost's posts folder, which lasts the whole run. setUp deletes it so
     * one test's offer cannot reach the next.
     */
    private val manifest = File(StubHost.posts, "update.properties")

    @Before
    fun setUp() {
        manifest.delete()
        StubHost.reset()
    }

    /**
     * For example, offer(2) writes versionCode=2 and versionName=1.2.0, which the dialog title
     * shows.
     */
    private fun offer(versionCode: Int) =
        manifest.writeText("versionCode=$versionCode\nversionName=1.$versionCode.0\nupdateLog=修复问题")

    @Test
    fun newerVersionShowsTheDialogAtStartAndOpensItsLink() {
        offer(2)
        AppPreferences.setAutoUpdateCheck(true)
        compose.waitForText("发现新版本 1.2.0", 10_000)
        compose.onNodeWithText("修复问题").assertExists()
        compose.onNodeWithText("立即下载").performClick()
        // The download button opens StubServer's fixed downloadUrl, and the dialog must be gone
        // afterwards.
        assertEquals(StubHost.baseUrl + "media/update/app.apk", shadowOf(compose.activity).nextStartedActivity.dataString)
        compose.onAllNodesWithText("发现新版本 1.2.0").fetchSemanticsNodes().isEmpty().let(::assertTrue)
    }

    @Test
    fun switchedOffShowsNothing() {
        offer(2)
        compose.waitForText("短视频去水印", 5_000)
        // The pause gives a late update check time to show a dialog before its absence is
        // asserted.
        Thread.sleep(500)
        compose.onAllNodesWithText("发现新版本 1.2.0").fetchSemanticsNodes().isEmpty().let(::assertTrue)
    }

    @Test
    fun onlyANewerVersionIsOffered() {
        offer(1)
        // Version code 1 must not count as newer.
        assertNull(runBlocking { UpdateChecker.checkForUpdate(compose.activity) })
        manifest.delete()
        // With no manifest StubServer answers 404, which must also give null rather than throw.
        assertNull(runBlocking { UpdateChecker.checkForUpdate(compose.activity) })
        offer(3)
        assertEquals("1.3.0", runBlocking { UpdateChecker.checkForUpdate(compose.activity) }?.versionName)
    }
}
