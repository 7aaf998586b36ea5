/*
 * Drives the feed, post detail, topic, history and search screens of MainActivity under
 * Robolectric while the app talks to a BackendStub server. Each test starts the stub, points the
 * app at it through the backend.base system property and records consent. Teardown logs out,
 * clears the property and stops the stub. Fixture posts are created directly through Api calls as
 * the ann phone. The screen is then opened as another phone, and results are checked both on
 * screen and by querying the stub through Api.
 */
package com.lorrino.flutter_study

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.background
import com.lorrino.flutter_study.legal.Consent
import com.lorrino.flutter_study.legal.Moderation
import org.json.JSONObject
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

/** The feed tab, post detail, topic, history and search against the stand-in: Ann posts, Bo reads. */
@RunWith(RobolectricTestRunner::class)
class FeedTest {
    /**
     * The rule launches MainActivity before setUp runs, so any test that changes Session
     * afterwards recreates the activity before driving the UI.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub
    /**
     * Two phones: ann authors the fixture posts and bo reads and reacts to them; bo's number is
     * what the masked-author assertion is built from.
     */
    private val ann = "13800000011"
    private val bo = "13800000012"

    @Before fun setUp() {
        // The base URL is read back from the started stub rather than fixed, and it must be set as
        // a property before the app sends any request.
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
        Consent.setAgreed()
    }

    @After fun tearDown() {
        // Session is process-wide, so logging out here keeps one test's login from carrying into
        // the next.
        Session.logout()
        System.clearProperty("backend.base")
        stub.stop()
    }

    /**
     * Resolves through the running activity, so expected texts follow whatever locale the activity
     * has.
     */
    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    /**
     * Waits up to ten seconds for any node whose text contains s; substring matching lets it find
     * formatted labels such as comment counts.
     */
    private fun waitFor(s: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(s, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Unlike waitFor this matches the whole text, and onNodeWithText fails if more than one node
     * carries it, so the text must be unique on screen.
     */
    private fun tap(s: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(s).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(s).performClick()
    }
    /**
     * Same as tap but for icons, which carry a content description instead of text.
     */
    private fun tapIcon(description: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(description).performClick()
    }

    /** Ann (named Ann) posts [text] with [topics] on the stand-in; returns the post's id. */
    private fun annPosts(text: String, vararg topics: String): String {
        // The nickname update and the post are both made under ann's session; each Api call yields
        // its JSON response, from which the new post's id is taken.
        Session.login(ann)
        background { Api.userProfile(nickName = "Ann") }
        val id = background { Api.postCreate(text, topics = topics.toList()) }.getString("id")
        // Leaves no one logged in, so the caller decides which phone opens the UI.
        Session.logout()
        return id
    }

    /** Logs in as [phone], opens the feed tab and the post showing [text]. */
    private fun openPostAs(phone: String, text: String) {
        Session.login(phone)
        // Recreating makes the activity start over under the session just set; the feed is then
        // reached through its bottom-bar icon.
        rule.activityRule.scenario.recreate()
        tapIcon(str(R.string.nav_feed))
        tap(text)
        // Callers always start on a loaded detail screen, because this returns only once the
        // detail title shows.
        waitFor(str(R.string.post_detail_title))
    }

    /** The search button: the screen's title reads the same. */
    private fun searchButton() = rule.onNode(hasText(str(R.string.search_action)) and hasClickAction()).performClick()

    /**
     * Returns the top-level comments, each carrying its own replies array as the first test reads
     * it.
     */
    private fun comments(postId: String) = background { Api.postComments(postId) }.getJSONArray("list")

    private fun send(text: String) {
        // Assumes exactly one editable field on screen, since onNode fails on none or several;
        // replacement overwrites any text already there.
        rule.onNode(hasSetTextAction()).performTextReplacement(text)
        tap(str(R.string.send))
    }

    @Test fun feedListsAPostThatOpensForCommentReplyAndLike() {
        val id = annPosts("Morning ride by the river")
        openPostAs(bo, "Morning ride by the river")
        send("Count me in")
        // A sent comment brings up a confirmation with an OK button, which must be dismissed
        // before the count can be read.
        waitFor(str(R.string.post_detail_comment_posted))
        tap(str(R.string.post_detail_ok))
        waitFor(str(R.string.post_detail_comment_count, 1))
        // Tapping a comment answers it.
        tap("Count me in")
        // Replying names the comment's author by masked phone: the eleven-digit bo number keeps
        // its first three and last four digits with four stars between.
        waitFor(str(R.string.post_detail_replying, "138****0012"))
        send("Me too")
        waitFor(str(R.string.post_detail_comment_count, 2))
        // The reply is nested under the first comment instead of becoming a second top-level one,
        // yet the shown count still rises to 2.
        assertEquals("Me too", comments(id).getJSONObject(0).getJSONArray("replies").getJSONObject(0).getString("text"))
        tapIcon(str(R.string.feed_cd_like))
        // Reads the first post in the list, the only one this test created, and waits until the
        // stub reports it liked.
        rule.waitUntil(10_000) { background { Api.postList() }.getJSONArray("list").getJSONObject(0).getBoolean("liked") }
    }

    @Test fun followOnAPostFollowsItsAuthorWhosePostsShowUnderFollowing() {
        annPosts("Kayaks at noon")
        openPostAs(bo, "Kayaks at noon")
        // Following brings up a dialog first; the followed label is only checked after OK closes
        // it.
        tap(str(R.string.post_detail_follow))
        waitFor(str(R.string.post_detail_ok))
        tap(str(R.string.post_detail_ok))
        waitFor(str(R.string.post_detail_followed))
        // Back leaves the detail screen for the feed, where the following tab lives.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        tap(str(R.string.feed_tab_following))
        waitFor("Kayaks at noon")
        // The stub's follow list for bo holds ann's phone as its first entry.
        assertEquals(ann, background { Api.followList() }.getJSONArray("list").getJSONObject(0).getString("phone"))
    }

    @Test fun theOwnerDeletesAPostAndItIsGoneFromHistory() {
        annPosts("Lost keys near the park")
        openPostAs(ann, "Lost keys near the park")
        tapIcon(str(R.string.post_detail_more))
        tap(str(R.string.delete))
        // Deletion is confirmed by toast, read from Robolectric's record of the latest toast.
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == str(R.string.user_profile_post_del_ok) }
        waitFor(str(R.string.feed_empty))
        // The feed shows its empty text because the deleted post was the only one, and the stub
        // agrees with zero posts.
        assertEquals(0, background { Api.postList() }.getJSONArray("list").length())
        // The viewed post is still in the history; opening it takes the gone path back.
        tapIcon(str(R.string.history_title))
        tap("Lost keys near the park")
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == str(R.string.feed_post_gone) }
        // After the gone toast the user stays on the history screen, whose description text is
        // still shown.
        waitFor(str(R.string.history_desc))
    }

    @Test fun aTopicListsItsPosts() {
        // Two posts on different topics, so the topic page can be shown to leave one out.
        annPosts("Ten laps at dawn", "running")
        annPosts("Pasta night", "cooking")
        openPostAs(bo, "Ten laps at dawn")
        // Topics appear on the detail screen with a leading hash.
        tap("#running")
        waitFor(str(R.string.topic_post_count, 1))
        rule.onNodeWithText("Ten laps at dawn").assertExists()
        // The cooking post must not appear anywhere on the running topic page.
        assertEquals(0, rule.onAllNodesWithText("Pasta night").fetchSemanticsNodes().size)
    }

    /**
     * Viewing a post in openPostAs is what puts it into the history.
     */
    @Test fun historyListsAViewedPostAndOpensIt() {
        annPosts("Chess in the square")
        openPostAs(bo, "Chess in the square")
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        tapIcon(str(R.string.history_title))
        waitFor(str(R.string.history_kind_post))
        tap("Chess in the square")
        waitFor(str(R.string.post_detail_no_comments))
        // Back in the history, the row's ✕ removes it.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The remove mark must be unique on screen, which holds because only one post was viewed.
        tap("✕")
        waitFor(str(R.string.history_empty))
    }

    @Test fun searchFindsAStoredActivityAndAUser() {
        // The activity is owned by ann and starts one day ahead; its price of 30 is what the
        // result row later shows as ¥30.
        stub.addActivity(JSONObject().put("title", "Badminton night").put("category", "运动")
            .put("startTime", System.currentTimeMillis() + 86_400_000L).put("capacity", 8).put("price", 30), ann)
        // ann is logged in only to set the nickname and bio, then the session switches to bo
        // without logging out first.
        Session.login(ann)
        background { Api.userProfile(nickName = "Badminton Ann", bio = "Smash!") }
        Session.login(bo)
        rule.activityRule.scenario.recreate()
        tap(str(R.string.home_search_hint))
        // The query is lowercase while the title and nickname are capitalised, so both results
        // depend on case-insensitive matching.
        rule.onNode(hasSetTextAction()).performTextReplacement("badminton")
        searchButton()
        waitFor("Badminton night")
        rule.onNodeWithText(str(R.string.search_group_acts)).assertExists()
        rule.onNodeWithText("¥30").assertExists()
        rule.onNodeWithText("Badminton Ann").assertExists()
        rule.onNodeWithText(str(R.string.search_group_users)).assertExists()
    }

    @Test fun anEmptyQuerySearchesNothingAndPastQueriesShow() {
        Session.login(bo)
        rule.activityRule.scenario.recreate()
        tap(str(R.string.home_search_hint))
        searchButton()
        // An empty query gives a toast and no search: the no-results text must not appear.
        assertEquals(str(R.string.search_input_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(0, rule.onAllNodesWithText(str(R.string.search_empty)).fetchSemanticsNodes().size)
        rule.onNode(hasSetTextAction()).performTextReplacement("kayak")
        searchButton()
        // A real query with no match does show the no-results text, and is remembered.
        waitFor(str(R.string.search_empty))
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        tap(str(R.string.home_search_hint))
        // Reopening search lists recent queries, including the one just made.
        waitFor(str(R.string.search_recent))
        rule.onNodeWithText("kayak").assertExists()
    }

    @Test fun anEmptyCommentIsNotSent() {
        val id = annPosts("Board games on Friday")
        openPostAs(bo, "Board games on Friday")
        waitFor(str(R.string.post_detail_no_comments))
        // Only spaces count as empty, so after the UI settles the stub must still hold no comment.
        send("   ")
        rule.waitForIdle()
        assertEquals(0, comments(id).length())
    }

    @Test fun aCommentRefusedByModerationShowsTheReason() {
        val id = annPosts("Selling a bike")
        openPostAs(bo, "Selling a bike")
        send("call 13912345678")
        // The expected message comes from the same local scan, so the assertion follows whatever
        // reason it gives; the !! fails the test if the scan finds nothing.
        waitFor(Moderation.localScan("call 13912345678")!!.message)
        assertEquals(0, comments(id).length())
        // A refused comment neither reaches the stub nor shows the posted confirmation.
        assertTrue(rule.onAllNodesWithText(str(R.string.post_detail_comment_posted)).fetchSemanticsNodes().isEmpty())
    }
}
