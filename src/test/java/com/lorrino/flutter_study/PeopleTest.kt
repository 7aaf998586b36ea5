package com.lorrino.flutter_study

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.lorrino.flutter_study.data.FollowStore
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.ActivityStore
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.background
import com.lorrino.flutter_study.legal.Consent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub

/** People: user profile, follow lists, report (issue 15), through MainActivity and AppRoot against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub
    private val me = "13800138000"
    private val peer = "13900000000"

    @Before fun setUp() {
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
        Session.logout()
        Consent.setAgreed()
    }

    @After fun tearDown() {
        Session.logout()
        System.clearProperty("backend.base")
        stub.stop()
    }

    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    private fun waitFor(s: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(s, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun <T> onStub(read: stubs.backend.BackendState.() -> T): T = synchronized(stub.state) { stub.state.read() }

    /** The peer names itself (and writes to me, so that it shows in Messages); then I am logged in. */
    private fun peerWritesToMe() {
        Session.login(peer)
        background {
            Api.userProfile(nickName = "Lin", bio = "Runs at dawn")
            Api.chatSend(peerPhone = me, type = "text", text = "Hello there")
        }
        Session.login(me)
        rule.activityRule.scenario.recreate()
    }

    @Test fun followFromAProfileRaisesTheFansCountAndListsThePeerInFollowing() {
        peerWritesToMe()
        rule.onNodeWithText(str(R.string.nav_messages)).performClick()
        waitFor("Hello there")
        rule.onNodeWithText("Lin").performClick()
        waitFor("Runs at dawn")
        rule.onNodeWithText(str(R.string.user_profile_follow)).performScrollTo().performClick()
        rule.waitUntil(10_000) { onStub { users.getValue(me).following.contains(peer) } }
        // The profile reloads its counts from the stand-in: one fan now.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty() }

        rule.activity.onBackPressedDispatcher.let { rule.runOnUiThread { it.onBackPressed() } }
        rule.onNodeWithText(str(R.string.msg_friends)).performClick()
        waitFor(str(R.string.follow_empty_mutual))
        rule.onNodeWithText(str(R.string.profile_stat_follow)).performClick()
        waitFor("Lin")
        rule.onNodeWithText("Lin").performClick()
        waitFor("Runs at dawn")
    }

    @Test fun reportAnActivityFromHomeReachesTheStandIn() {
        Session.login(me)
        stub.addActivity(JSONObject().put("title", "Dawn badminton").put("startTime", System.currentTimeMillis() + 86_400_000L), peer)
        ActivityStore.refresh()
        rule.activityRule.scenario.recreate()
        waitFor("Dawn badminton")
        rule.onNodeWithText("Dawn badminton").performTouchInput { longClick() }
        waitFor(str(R.string.report_title))
        rule.onNodeWithText("Dawn badminton", substring = true).assertExists()
        rule.onNodeWithText(str(R.string.report_reason_3)).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Fake venue")
        rule.onNodeWithText(str(R.string.report_submit)).performScrollTo().performClick()
        waitFor(str(R.string.report_done_title))
        val r = onStub { reports.single() }
        assertEquals("activity" to str(R.string.report_reason_3), r.getString("targetType") to r.getString("reason"))
        assertEquals(me to "Fake venue", r.getString("reporterId") to r.getString("detail"))
        rule.onNodeWithText(str(R.string.report_ack)).performClick()
        waitFor("Dawn badminton")
    }

    @Test fun aReportWithoutAReasonIsNotSent() {
        peerWritesToMe()
        rule.onNodeWithText(str(R.string.nav_messages)).performClick()
        waitFor("Hello there")
        rule.onNodeWithText("Lin").performClick()
        waitFor("Runs at dawn")
        rule.onNodeWithText(str(R.string.user_profile_report)).performScrollTo().performClick()
        waitFor(str(R.string.report_type_user))
        rule.onNode(hasSetTextAction()).performTextInput("Spam")
        rule.onNodeWithText(str(R.string.report_submit)).performScrollTo().assertIsNotEnabled().performClick()
        rule.waitForIdle()
        assertTrue(onStub { reports.isEmpty() })
    }

    @Test fun followingOneselfIsRefusedBeforeAnyRequest() {
        Session.login(me)
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val (ok, message) = background { FollowStore.setFollowing(ctx, me, true) }
        assertEquals(false to "不能关注自己", ok to message)
        assertTrue(onStub { users[me]?.following.isNullOrEmpty() })
    }
}
