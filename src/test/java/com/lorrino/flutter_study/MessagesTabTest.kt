/*
 * Checks, under Robolectric, that a chat message sent by another account through the API shows up
 * in the receiving user's Messages tab, along with the sender's nickname. Each test starts a fresh
 * BackendStub, points the app at it through the backend.base system property and logs out;
 * tearDown undoes both. The test body switches the Session between the two phone numbers, so the
 * API calls inside background run as whichever user is logged in at that moment.
 */
package com.lorrino.flutter_study

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.background
import com.lorrino.flutter_study.legal.Consent
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class MessagesTabTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub
    private val phone = "13800138000"
    private val peer = "13900000000"

    @Before fun setUp() {
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
        Session.logout()
    }

    @After fun tearDown() {
        System.clearProperty("backend.base")
        stub.stop()
    }

    @Test fun conversationFromAnotherUserShowsInMessagesTab() {
        // The peer names itself and writes to the user on the stand-in.
        Consent.setAgreed()
        Session.login(peer)
        background {
            Api.userProfile(nickName = "Lin")
            // A reply carrying an error key fails the test here, before any UI step depends on the
            // conversation existing.
            assertFalse(Api.chatSend(peerPhone = phone, type = "text", text = "Hello there").has("error"))
        }
        Session.logout()

        // The screen the rule launched before this body ran shows the privacy gate, so it is
        // scrolled into view and passed first.
        rule.onNodeWithText(rule.activity.getString(R.string.privacy_gate_agree_continue), substring = true).performScrollTo().performClick()
        Session.login(phone)
        rule.waitUntil(5_000) { rule.onAllNodesWithText(rule.activity.getString(R.string.nav_messages)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(rule.activity.getString(R.string.nav_messages)).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Hello there").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Lin").assertExists()
    }
}
