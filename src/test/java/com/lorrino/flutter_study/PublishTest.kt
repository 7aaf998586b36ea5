/*
 * Drives the publish flow for each PublishKind through MainActivity against a fresh BackendStub,
 * with consent given and a user logged in before the activity is recreated. Small helpers find
 * nodes by text or description and tap the last match, replace text fields by position, accept
 * platform dialogs and build a tiny PNG for the photo picker. Each test fills a form, publishes
 * through the confirmation and then reads the stub's posts, activities, services or wishes under a
 * lock on its state. The rules tests check that moderation, a missing title and a missing reason
 * stop the request.
 */
package com.lorrino.flutter_study

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.lorrino.flutter_study.data.PublishKind
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.PostStore
import com.lorrino.flutter_study.legal.Consent
import java.io.File
import java.util.zip.CRC32
import java.util.zip.Deflater
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class PublishTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub

    @Before fun setUp() {
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
        Consent.setAgreed()
        Session.login("13800138000")
        rule.activityRule.scenario.recreate()
    }

    @After fun tearDown() {
        Session.logout()
        System.clearProperty("backend.base")
        stub.stop()
    }

    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    /**
     * True when at least one node matches at this moment; it does not wait.
     */
    private fun shows(m: SemanticsMatcher) = rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    /**
     * A resource text counts as shown when any node contains it as a substring.
     */
    private fun shows(id: Int) = shows(hasText(str(id), substring = true))
    private fun waitFor(timeout: Long = 10_000, what: () -> Boolean) = rule.waitUntil(timeout, what)

    /** Taps the last node showing [text] (a dialog's over the screen's). */
    private fun tap(text: String) {
        // Content descriptions are matched too, so icon buttons can be tapped by their label.
        val nodes = rule.onAllNodes(hasText(text) or hasContentDescription(text))
        // The last match is taken because a dialog is composed after the screen beneath it.
        // Scrolling is attempted, and its failure is ignored when the node is not in a scrollable
        // container. With no match the index is -1, and the lookup fails at once instead of
        // waiting.
        nodes[nodes.fetchSemanticsNodes().size - 1].apply { runCatching { performScrollTo() } }.performClick()
        rule.waitForIdle()
    }
    private fun tap(id: Int) = tap(str(id))
    /**
     * n counts text fields from 1 in screen order, so type(1, ...) replaces the whole text of the
     * first field.
     */
    private fun type(n: Int, value: String) = rule.onAllNodes(hasSetTextAction())[n - 1].performTextReplacement(value)
    private fun pressOk() {
        // The latest platform dialog is not a Compose node, so it is cast to AlertDialog and its
        // positive button is clicked on the UI thread.
        rule.runOnUiThread { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        rule.waitForIdle()
    }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun state() = stub.state

    private fun open(kind: PublishKind) {
        tap(R.string.publish_title)
        tap(when (kind) {
            PublishKind.Moment -> R.string.publish_kind_moment
            PublishKind.Activity -> R.string.publish_kind_activity
            PublishKind.Service -> R.string.publish_kind_service
            PublishKind.Wish -> R.string.publish_kind_wish
        })
    }

    /** Types a place and waits until the stand-in has located it. */
    private fun place(n: Int, name: String) {
        type(n, name)
        // The change-place link appears only after the place is located, so later steps see a
        // located place.
        waitFor { shows(R.string.publish_place_change) }
    }

    /** Publish, then the confirmation's confirm button. */
    private fun publish() {
        tap(R.string.publish_title)
        tap(str(R.string.publish_confirm_title))
    }

    /** A small PNG file, as a photo the picker hands back. */
    private fun photo(): File {
        // Builds one chunk: the data length as 4 big-endian bytes, then type plus data, then a
        // CRC32 computed over type and data.
        fun chunk(type: String, data: ByteArray) = java.io.ByteArrayOutputStream().apply {
            val t = type.toByteArray() + data
            write(java.nio.ByteBuffer.allocate(4).putInt(data.size).array())
            write(t)
            write(java.nio.ByteBuffer.allocate(4).putInt(CRC32().apply { update(t) }.value.toInt()).array())
        }.toByteArray()
        // 8 rows of 1 filter byte plus 8 pixels of 3 bytes gives 8 × 25 = 200 bytes. Every index
        // divisible by 25 is a row's filter byte, set to 0, and all other bytes hold 0x60.
        val raw = ByteArray(8 * (1 + 8 * 3)) { if (it % 25 == 0) 0 else 0x60 }
        val z = Deflater().apply { setInput(raw); finish() }
        // The deflated output goes into a 512-byte buffer, which is then cut to the length deflate
        // returns.
        val idat = ByteArray(512).let { it.copyOf(z.deflate(it)) }
        // The 13 header bytes are width 8, height 8, bit depth 8, color type 2 (RGB), and then
        // compression, filter and interlace set to 0, matching the 3 bytes per pixel above.
        val ihdr = java.nio.ByteBuffer.allocate(13).putInt(8).putInt(8).put(8).put(2).put(0).put(0).put(0).array()
        return File.createTempFile("photo", ".png").apply {
            // A fixed eight-byte file header is followed by the header, data and end chunks.
            writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10) + chunk("IHDR", ihdr) + chunk("IDAT", idat) + chunk("IEND", ByteArray(0)))
        }
    }

    // ── jobs ────────────────────────────────────────────────────

    @Test fun plusMenuOpensPublishWithEachKind() {
        // kind -> a field only its form has, and its hint (the menu shows every hint, the form its own).
        val marks = mapOf(
            PublishKind.Moment to (R.string.publish_field_topics to R.string.publish_hint_moment),
            PublishKind.Activity to (R.string.publish_field_time to R.string.publish_hint_activity),
            PublishKind.Service to (R.string.publish_field_slots to R.string.publish_hint_service),
            PublishKind.Wish to (R.string.publish_field_bounty to R.string.publish_hint_wish),
        )
        marks.forEach { (kind, mark) ->
            open(kind)
            assertTrue(shows(mark.first))
            // Only the open kind's own hint may be on screen. Comparing with other == kind fails
            // both when another kind's hint shows and when its own hint is missing.
            marks.forEach { (other, m) -> assertEquals(other == kind, shows(m.second)) }
            // Back closes the form, so the next kind starts from the same screen.
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            rule.waitForIdle()
        }
    }

    @Test fun momentWithTopicAndPhotoIsPosted() {
        open(PublishKind.Moment)
        type(1, "Sunset walk by the river")
        // The add-topic entry opens a second text field, which is why the topic goes into field 2.
        tap("＋ " + str(R.string.publish_topic_add))
        type(2, "#riverside")
        tap(R.string.publish_topic_add)
        tap("＋")
        rule.runOnUiThread {
            val shadow = Shadows.shadowOf(rule.activity)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo())))
        }
        // Waits for both the upload to reach the stub and the ✕ on the picked photo to show.
        waitFor { synchronized(state()) { state().uploads.isNotEmpty() } && shows(hasText("✕")) }
        publish()
        waitFor { shows(R.string.publish_done_moment) }
        tap(R.string.publish_ok)
        val post = synchronized(state()) { state().posts.single() }
        assertEquals("Sunset walk by the river", post.getString("text"))
        // The topic, typed with its #, is stored without it.
        assertEquals("riverside", post.getJSONArray("topics").getString(0))
        assertEquals(1, post.getJSONArray("images").length())
        // The app's local post list must also pick up the new post.
        waitFor { PostStore.list.any { it.text == "Sunset walk by the river" } }
    }

    @Test fun activityIsCreatedAndItsHostDepositStaysUnpaid() {
        open(PublishKind.Activity)
        type(1, "Saturday badminton doubles")
        type(2, "Friendly doubles")
        tap(R.string.home_cat_sports)
        tap(R.string.sub_badminton)
        tap(R.string.publish_pick_date)
        // Accepts the date dialog and, below, the time dialog as they open, without changing their
        // values.
        pressOk()
        tap(R.string.publish_pick_time)
        pressOk()
        place(3, "People's Park")
        type(4, "20")
        type(6, "50")
        publish()
        // Publishing an activity first shows the host-deposit explanation, which is acknowledged
        // with OK.
        assertTrue(shows(R.string.publish_host_dep_dlg_nature))
        tap(str(android.R.string.ok))
        waitFor { shows(R.string.publish_host_dep_pending) }
        tap(R.string.publish_host_dep_pay)
        tap(str(android.R.string.ok))
        // Paying cannot complete here, so the failure toast appears; choosing later then leaves
        // the stored deposit at 100 and unpaid.
        waitFor { toast() == str(R.string.publish_deposit_pay_fail) }
        tap(R.string.publish_host_dep_later)
        val a = synchronized(state()) { state().activities.single() }
        assertEquals(100.0, a.getDouble("hostDeposit"), 0.0)
        assertEquals("unpaid", a.getString("hostDepositStatus"))
        assertEquals("羽毛球", a.getString("subCategory"))
        waitFor { shows(hasText("Saturday badminton doubles")) }
        tap(R.string.home_cd_my_signups)
        tap(R.string.myact_tab_mine)
        waitFor { shows(hasText("Saturday badminton doubles")) }
    }

    @Test fun serviceIsCreatedAndListedInHomeServices() {
        open(PublishKind.Service)
        type(1, "Tennis coaching")
        type(2, "One hour on court")
        tap(R.string.home_cat_sports)
        tap(R.string.sub_tennis)
        type(3, "Weekends")
        place(6, "Riverside Tennis Club")
        type(7, "120")
        tap(R.string.publish_gear_self)
        publish()
        // Waits up to 20 s for the incomplete-payment toast; by then exactly one service must be
        // stored.
        waitFor(20_000) { toast() == str(R.string.publish_pay_incomplete) }
        val s = synchronized(state()) { state().services.single() }
        assertEquals(str(R.string.publish_gear_self), s.getString("gear"))
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        tap(R.string.home_tab_service)
        waitFor { shows(hasText("Tennis coaching")) }
    }

    @Test fun wishIsCreatedAndListedInHomeWishes() {
        open(PublishKind.Wish)
        type(1, "Doubles partner wanted")
        type(2, "Weekday evenings")
        // The category and sub-category are picked by their catalog text rather than by a
        // resource.
        tap("找搭子")
        tap("运动搭子")
        place(4, "City Sports Center")
        type(5, "30")
        tap(R.string.publish_tag_racket)
        publish()
        waitFor(20_000) { toast() == str(R.string.publish_pay_incomplete) }
        val w = synchronized(state()) { state().wishes.single() }
        assertEquals(30.0, w.getDouble("reward"), 0.0)
        assertEquals(str(R.string.publish_tag_racket), w.getJSONArray("gearTags").getString(0))
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Home's segment, not the Wishes tab of the bar below it.
        rule.onAllNodes(hasText(str(R.string.home_tab_wish)))[0].performClick()
        waitFor { shows(hasText("Doubles partner wanted")) }
    }

    // ── rules ───────────────────────────────────────────────────

    @Test fun textTheModerationRefusesIsNotPublishedAndTheReasonShows() {
        open(PublishKind.Moment)
        type(1, "Join our 传销 team")
        publish()
        // The refused word must show in a node that is not a text field, so the typed input alone
        // cannot satisfy the wait.
        waitFor { shows(hasText("传销", substring = true) and !hasSetTextAction()) }
        assertTrue(synchronized(state()) { state().posts.isEmpty() })
    }

    @Test fun anEmptyTitleShowsTheFormsErrorAndSendsNothing() {
        open(PublishKind.Activity)
        type(2, "No title here")
        tap(R.string.publish_title)
        assertTrue(shows(hasText("请填写标题")))
        // The confirmation's later button never shows, which means no confirmation opened.
        assertTrue(!shows(hasText(str(R.string.publish_confirm_later))))
        assertTrue(synchronized(state()) { state().activities.isEmpty() })
    }

    @Test fun aProposedSubCategoryJoinsTheCatalogAndCanBePicked() {
        open(PublishKind.Activity)
        tap(R.string.home_cat_sports)
        tap("＋ " + str(R.string.publish_custom_cat_entry))
        // Field 8 takes the proposed name and field 9 the reason; submitting without the reason
        // only shows the need-reason text.
        type(8, "Pickleball")
        tap(R.string.publish_cc_submit)
        assertTrue(shows(R.string.publish_cc_need_reason))
        type(9, "Many ask for it here")
        tap(R.string.publish_cc_submit)
        waitFor { shows(R.string.publish_cc_done) }
        tap(R.string.publish_ok)
        // The catalog was fetched again: the new sub-category is a chip under its category.
        tap("Pickleball")
        assertTrue(shows(hasText("Pickleball")))
    }
}
