package com.talvetro.watermark

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talvetro.watermark.di.ServiceLocator
import com.talvetro.watermark.ui.screen.home.HomeViewModel
import com.talvetro.watermark.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val compose = appRule()

    @Before
    fun setUp() = StubHost.reset()

    @Test
    fun typedLinkParsesThroughTheStandInSavesHistoryAndOpensTheResult() {
        compose.parseFromHome(StubHost.link("vid001"))
        compose.waitForText("解析结果")
        compose.waitForText("周末旅行")
        assertEquals(1, StubHost.historyCount())
    }

    @Test
    fun clipboardLinkIsOfferedAndPasted() {
        val clipboard = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "快来看 https://v.example/vid002 复制打开"))
        compose.waitForText("检测到剪贴板链接")
        compose.onAllNodesWithText("粘贴").onFirst().performClick()
        compose.onNodeWithText("https://v.example/vid002").assertExists()
        compose.onNodeWithText("检测到剪贴板链接").assertDoesNotExist()
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @Before
    fun setUp() = StubHost.reset()

    private fun parse(viewModel: HomeViewModel, url: String): String? {
        var opened: String? = null
        viewModel.onUrlChange(url)
        viewModel.parseVideo { opened = it }
        StubHost.waitUntil { opened != null || viewModel.uiState.value.error != null }
        return opened
    }

    @Test
    fun sameLinkParsedTwiceLeavesOneHistoryRow() {
        val viewModel = HomeViewModel(ServiceLocator.parseRepository)
        assertEquals("https%3A%2F%2Fv.example%2Fvid001", parse(viewModel, StubHost.link("vid001")))
        parse(viewModel, StubHost.link("vid001"))
        assertEquals(1, StubHost.historyCount())
    }

    @Test
    fun emptyOrBlankInputAsksForALinkAndCallsNothing() {
        val viewModel = HomeViewModel(ServiceLocator.parseRepository)
        for (input in listOf("", "   ")) {
            viewModel.onUrlChange(input)
            viewModel.parseVideo { throw AssertionError("nothing is opened") }
            assertEquals("请输入链接", viewModel.uiState.value.error)
            assertFalse(viewModel.uiState.value.isParsing)
        }
        assertEquals(0, StubHost.historyCount())
    }

    @Test
    fun unknownLinkShowsTheServersMessage() {
        val viewModel = HomeViewModel(ServiceLocator.parseRepository)
        assertNull(parse(viewModel, StubHost.link("nope404")))
        assertEquals("未找到该作品: https://v.example/nope404", viewModel.uiState.value.error)
        assertEquals(0, StubHost.historyCount())
    }

    @Test
    fun backupChoiceIsKeptAndSendsTheParseToSvparse() {
        HomeViewModel(ServiceLocator.parseRepository).setApiSelection(AppPreferences.API_BACKUP)
        assertEquals(AppPreferences.API_BACKUP, HomeViewModel(ServiceLocator.parseRepository).uiState.value.apiSelection)
        // Only api/svparse answers with the author flattened: a uid at the root, no id in the author.
        var data = kotlinx.coroutines.runBlocking { ServiceLocator.parseRepository.parseVideo(StubHost.link("vid001")) }.getOrThrow().data!!
        assertEquals("", data.authorData?.id)
        assertEquals("12345", data.authorId)
        AppPreferences.setApiSelection(AppPreferences.API_PRIMARY)
        data = kotlinx.coroutines.runBlocking { ServiceLocator.parseRepository.parseVideo(StubHost.link("vid001")) }.getOrThrow().data!!
        assertEquals("12345", data.authorData?.id)
        assertNull(data.uid)
    }
}
