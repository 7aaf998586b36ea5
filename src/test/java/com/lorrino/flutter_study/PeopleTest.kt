/*
 * Covers profiles, follows, reports, sharing, profile photos, post pinning, blocking and
 * self-follow through MainActivity, using two accounts (me and peer) against a fresh BackendStub.
 * The peer's data is set up by logging in as that account and calling Api inside background. The
 * test then logs in as me and recreates the activity so the UI loads for me. Each UI step waits on
 * text or a content description, and results are checked by reading the stub's state under its
 * lock through onStub.
 */
package com.lorrino.flutter_study

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.Shadows
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.lorrino.flutter_study.data.FollowStore
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.background
import com.lorrino.flutter_study.legal.Consent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** People: user profile, follow lists, report, through MainActivity and AppRoot against the stand-in. */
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

    /**
     * Formats a string resource with the activity's resources, so expected texts are the same ones
     * the screens show.
     */
    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    /**
     * Polls for up to 10 s for any node whose text contains s; the substring match also finds
     * texts embedded in longer labels.
     */
    private fun waitFor(s: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(s, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Runs read with the stub's state as receiver while holding that state's monitor, so the read
     * happens under the same lock as any other code that synchronizes on stub.state.
     */
    private fun <T> onStub(read: stubs.backend.BackendState.() -> T): T = synchronized(stub.state) { stub.state.read() }

    /**
     * Icons carry no text to match, so the icon is waited for by its content description before
     * the click.
     */
    private fun tapIcon(description: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(description).performClick()
    }

    /** The peer names itself (and writes to me, so that it shows in Messages); then I am logged in. */
    private fun peerWritesToMe() {
        // While the peer is logged in, the profile and chat calls below run as that user.
        // Recreating the activity after logging back in makes the screens load for me.
        Session.login(peer)
        background {
            Api.userProfile(nickName = "Lin", bio = "Runs at dawn")
            Api.chatSend(peerPhone = me, type = "text", text = "Hello there")
        }
        Session.login(me)
        rule.activityRule.scenario.recreate()
    }

    /** The peer (Lin) posts [text]; I log in and open it from the Feed tab. */
    private fun openPeersPost(text: String) {
        Session.login(peer)
        background { Api.userProfile(nickName = "Lin", bio = "Runs at dawn"); Api.postCreate(text) }
        Session.login(me)
        rule.activityRule.scenario.recreate()
        // The Feed is reached through the navigation icon; the post is found by its text and must
        // open the detail screen before the caller goes on.
        tapIcon(str(R.string.nav_feed))
        waitFor(text)
        rule.onNodeWithText(text).performClick()
        waitFor(str(R.string.post_detail_title))
    }

    @Test fun followFromAProfileOpenedOnAPostRaisesTheFansCountAndListsThePeerInFollowing() {
        openPeersPost("Ten laps at dawn")
        // Lin shows on the post as its author; the first match is the one tapped to open the
        // profile.
        rule.onAllNodesWithText("Lin")[0].performClick()
        waitFor("Runs at dawn")
        rule.onNodeWithText(str(R.string.user_profile_follow)).performScrollTo().performClick()
        // Waits until the stub records me following the peer, so the count check below sees the
        // server's result.
        rule.waitUntil(10_000) { onStub { users.getValue(me).following.contains(peer) } }
        // The profile reloads its counts from the stand-in: one follower now.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty() }

        // Back to the post (the hero's ‹), back to the feed, then Messages → Friends → Following.
        rule.onNodeWithText("‹").performScrollTo().performClick()
        tapIcon(str(R.string.back))
        tapIcon(str(R.string.nav_messages))
        rule.onNodeWithText(str(R.string.msg_friends)).performClick()
        waitFor(str(R.string.follow_empty_mutual))
        rule.onNodeWithText(str(R.string.profile_stat_follow)).performClick()
        waitFor("Lin")
        rule.onNodeWithText("Lin").performClick()
        waitFor("Runs at dawn")
    }

    @Test fun reportAPostReachesTheStandIn() {
        openPeersPost("Cheap tickets here")
        tapIcon(str(R.string.post_detail_more))
        rule.onNodeWithText(str(R.string.report_title)).performClick()
        waitFor(str(R.string.report_submit))
        rule.onNodeWithText("Cheap tickets here", substring = true).assertExists()
        // The third listed reason is picked, and its text is what the stub must store as the
        // reason.
        rule.onNodeWithText(str(R.string.report_reason_3)).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Fake tickets")
        rule.onNodeWithText(str(R.string.report_submit)).performScrollTo().performClick()
        waitFor(str(R.string.report_done_title))
        // single fails if the report was sent zero times or more than once.
        val r = onStub { reports.single() }
        // The five stored fields are read in one fixed order so that a single assertEquals
        // compares them all; the target id is that of the one post the peer created.
        assertEquals(listOf("post", onStub { posts.single().getString("id") }, str(R.string.report_reason_3), "Fake tickets", me),
            listOf("targetType", "targetId", "reason", "detail", "reporterId").map { r.getString(it) })
        rule.onNodeWithText(str(R.string.report_ack)).performClick()
        waitFor(str(R.string.post_detail_title))
    }

    @Test fun shareAPostToAMutualFriendSendsTheCardIntoTheirChat() {
        Session.login(peer)
        // Each side follows the other before the post opens, which makes the peer a mutual friend
        // who can be picked as a share target.
        background { Api.follow(me) }
        Session.login(me)
        background { Api.userProfile(nickName = "Ann"); Api.follow(peer) }
        openPeersPost("Lake loop on Sunday")
        tapIcon(str(R.string.activity_detail_share))
        // WeChat is not installed here: the app says so and the sheet stays.
        rule.onNodeWithText(str(R.string.activity_detail_share_friend)).performClick()
        // The toast is the app's message that the external chat app is not installed; the share
        // sheet then stays open for the in-app friend option.
        assertEquals("未检测到微信客户端，请先安装微信", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText(str(R.string.share_to_friend)).performClick()
        waitFor(str(R.string.chat_share_pick_title))
        // The friend row sits below the post's author row, which shows the same name.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Lin").fetchSemanticsNodes().size == 2 }
        // With two rows named Lin, the last match is the friend row listed under the author row.
        rule.onAllNodesWithText("Lin").onLast().performClick()
        rule.waitUntil(10_000) { onStub { messages.any { it.getString("type") == "share" } } }
        // Exactly one share message must exist; it must go from me to the peer and carry the
        // post's kind and id.
        val m = onStub { messages.single { it.getString("type") == "share" } }
        assertEquals(listOf(me, peer, "post", onStub { posts.single().getString("id") }),
            listOf(m.getString("from"), m.getString("to"), m.getJSONObject("share").getString("kind"), m.getJSONObject("share").getString("id")))
        rule.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == str(R.string.chat_share_sent) }
    }

    /** Logged in as Ann, on my own profile (Me tab → my page). */
    private fun openMyProfile() {
        Session.login(me)
        background { Api.userProfile(nickName = "Ann") }
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText(str(R.string.nav_me)).performClick()
        rule.onNodeWithText(str(R.string.profile_open_my_page)).performClick()
        waitFor(str(R.string.user_profile_edit))
    }

    /** Answers the photo picker the app just opened with a small PNG. */
    private fun pickPhoto() = rule.runOnUiThread {
        // A 24 by 16 RGB image with one pixel set is written to a temp PNG for the picker to
        // return.
        val png = File.createTempFile("photo", ".png").apply {
            ImageIO.write(BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0x3366cc) }, "png", this)
        }
        val shadow = Shadows.shadowOf(rule.activity)
        // Answers the most recent activity-for-result the app started with RESULT_OK and the file
        // URI, which is how a picked photo reaches the app under Robolectric.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    }

    @Test fun myAvatarAndACoverPhotoAreUploadedSavedAndShown() {
        openMyProfile()
        // The avatar shows my name's initial once the profile has loaded.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("A", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("A", useUnmergedTree = true).performClick()
        rule.onNodeWithText(str(R.string.user_profile_avatar_change)).performClick()
        pickPhoto()
        // The upload must be stored under the stub's /uploads/ path and saved as my avatar. The
        // next wait checks that the Session copy has caught up with the stub.
        rule.waitUntil(10_000) { onStub { users.getValue(me).avatar.startsWith(stub.base + "/uploads/") } }
        rule.waitUntil(10_000) { Session.avatar == onStub { users.getValue(me).avatar } }
        rule.onNodeWithText(str(R.string.user_profile_cover_manage)).performClick()
        rule.onNodeWithText(str(R.string.user_profile_cover_add)).performClick()
        pickPhoto()
        // A photos list of size 1 means the cover upload was saved as exactly one photo.
        rule.waitUntil(10_000) { onStub { users.getValue(me).photos.size == 1 } }
        // The hero shows the photo with its counter.
        waitFor("1 / 1")
    }

    @Test fun myPostIsPinnedThenDeletedAfterTheConfirmation() {
        background { Session.login(me); Api.postCreate("Old news") }
        openMyProfile()
        waitFor("Old news")
        // A long press opens the post's menu; choosing pin must make the stub set pinned on the
        // only post.
        rule.onNodeWithText("Old news").performScrollTo().performTouchInput { longClick() }
        rule.onNodeWithText(str(R.string.user_profile_post_pin_do)).performClick()
        rule.waitUntil(10_000) { onStub { posts.single().optBoolean("pinned") } }
        waitFor(str(R.string.user_profile_post_pin))
        rule.onNodeWithText("Old news").performScrollTo().performTouchInput { longClick() }
        rule.onNodeWithText(str(R.string.user_profile_post_delete)).performClick()
        waitFor(str(R.string.user_profile_post_del_content))
        // The menu item and the dialog's button share one text, so the last match is the dialog's
        // confirm.
        rule.onAllNodesWithText(str(R.string.user_profile_post_delete)).onLast().performClick()
        rule.waitUntil(10_000) { onStub { posts.isEmpty() } }
        waitFor(str(R.string.user_profile_no_posts))
    }

    @Test fun unblockingLeavesTheBlockListAndTheStandIn() {
        Session.login(peer)
        background { Api.userProfile(nickName = "Lin") }
        Session.login(me)
        background { Api.userBlocks("block", peer) }
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText(str(R.string.nav_me)).performClick()
        rule.onNodeWithText(str(R.string.settings_title)).performScrollTo().performClick()
        rule.onNodeWithText(str(R.string.settings_block_list)).performScrollTo().performClick()
        waitFor("Lin")
        rule.onNodeWithText(str(R.string.block_unblock)).performClick()
        waitFor(str(R.string.block_empty))
        // The stub's block list must be empty as well, not only the list on screen.
        rule.waitUntil(10_000) { onStub { users.getValue(me).blocked.isEmpty() } }
    }

    @Test fun aReportWithoutAReasonIsNotSent() {
        peerWritesToMe()
        rule.onNodeWithText(str(R.string.nav_messages)).performClick()
        waitFor("Hello there")
        // The conversation's avatar (Lin's initial) opens the profile; the row opens the chat.
        rule.onNodeWithText("L").performClick()
        waitFor("Runs at dawn")
        rule.onNodeWithText(str(R.string.user_profile_report)).performScrollTo().performClick()
        waitFor(str(R.string.report_type_user))
        rule.onNode(hasSetTextAction()).performTextInput("Spam")
        // Detail text is typed but no reason is picked, so the submit button must be disabled and
        // the click on it must send nothing.
        rule.onNodeWithText(str(R.string.report_submit)).performScrollTo().assertIsNotEnabled().performClick()
        rule.waitForIdle()
        assertTrue(onStub { reports.isEmpty() })
    }

    @Test fun followingOneselfIsRefusedBeforeAnyRequest() {
        Session.login(me)
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // setFollowing returns a success flag and a message; following my own number is refused
        // with that message.
        val (ok, message) = background { FollowStore.setFollowing(ctx, me, true) }
        assertEquals(false to "不能关注自己", ok to message)
        // My entry may not exist at all, so a null following list counts the same as an empty one.
        // Either way, no follow reached the stub.
        assertTrue(onStub { users[me]?.following.isNullOrEmpty() })
    }
}
