/*
 * Runs one post through the real UI, from typing its link on the home screen to the result
 * screen's buttons. The checks read Robolectric's clipboard and its record of started activities,
 * so no browser or gallery is involved.
 */
package com.talvetro.watermark

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultScreenTest {
    @get:Rule
    val compose = appRule()

    /**
     * Clearing history keeps earlier parses from showing up on the home or result screens.
     */
    @Before
    fun setUp() = StubHost.reset()

    @Test
    fun showsThePostSavesItsCoverAndCopiesAndOpensItsLinks() {
        compose.parseFromHome(StubHost.link("vid001"))
        compose.waitForText("海边日落")
        // These texts come from vid001's post.properties in StubHost. 默认视频 is the label given to
        // the default video entry.
        listOf("周末旅行", "小林", "ID: 12345", "点赞 67890", "默认视频").forEach { compose.onNodeWithText(it).assertExists() }
        val clipboard = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val videoUrl = StubHost.baseUrl + "media/vid001/video_1080p.mp4"

        // Scrolls first, because the buttons lie below the visible part of the result list.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("复制文案"))
        compose.onNodeWithText("下载封面").performClick()
        compose.waitForText("封面已保存")
        compose.mainClock.advanceTimeBy(6_000) // the snackbar goes, uncovering the buttons below it
        compose.onNodeWithText("复制文案").performClick()
        // The caption copied is the post's desc, 海边日落, not its title.
        assertEquals("海边日落", clipboard.primaryClip!!.getItemAt(0).text.toString())

        compose.onNode(hasScrollAction()).performScrollToNode(hasText("浏览器打开"))
        // Several buttons read 复制链接. The last one copies the selected video's URL, which is
        // vid001's 1080p file because it sorts first by name.
        compose.onAllNodesWithText("复制链接").onLast().performClick()
        assertEquals(videoUrl, clipboard.primaryClip!!.getItemAt(0).text.toString())
        compose.onNodeWithText("浏览器打开").performClick()
        // nextStartedActivity returns the intent Robolectric recorded instead of opening a
        // browser.
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(videoUrl, opened.dataString)
    }
}
