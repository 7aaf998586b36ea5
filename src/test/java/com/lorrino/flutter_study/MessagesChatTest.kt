/*
 * Covers the Messages tab, one-to-one chat, notices, the location picker and QR scanning. The app
 * talks to a BackendStub server as me, while the peer's side is sent as raw HTTP posts straight to
 * that server. GraphicsMode NATIVE makes Robolectric draw real bitmap pixels, which the image and
 * QR tests build from. setUp logs in before each test recreates the activity, and picker results
 * are fed back through Robolectric's shadow of the activity.
 */
package com.lorrino.flutter_study

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.background
import com.lorrino.flutter_study.legal.Consent
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendStub

/** Messages, chat, notices and the place picker against the stand-in, the peer acting on it as a second phone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MessagesChatTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub
    /**
     * me runs the app, and peer only acts through direct requests to the stub.
     */
    private val me = "13800138000"
    private val peer = "13900000000"

    @Before fun setUp() {
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
        Consent.setAgreed()
        // The login happens here, before openMessages recreates the activity under it.
        Session.login(me)
    }

    @After fun tearDown() {
        Session.logout()
        System.clearProperty("backend.base")
        stub.stop()
    }

    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    private fun waitFor(s: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(s, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun tap(s: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(s).fetchSemanticsNodes().isNotEmpty() }
        // Scrolls the node into view when possible; runCatching covers nodes outside a scrollable
        // container.
        rule.onNodeWithText(s).apply { runCatching { performScrollTo() } }.performClick()
    }

    /** A request to the stand-in as the peer's phone sends it (the peer, Lin, writes [text] to me). */
    private fun post(path: String, body: JSONObject): JSONObject = background {
        val conn = URL(stub.base + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        // The body is written as JSON text, and use closes the stream before the response is read.
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        // Status 400 and above is read from the error stream, so a refused request still returns
        // its JSON, as the block test reads.
        JSONObject((if (conn.responseCode < 400) conn.inputStream else conn.errorStream).bufferedReader().readText())
    }

    private fun peerSays(text: String): JSONObject {
        // The peer's nickname is set first, so the conversation row shows that name for openChat
        // to tap.
        post("/api/user/profile", JSONObject().put("phone", peer).put("nickName", "Lin"))
        return post("/api/chat/send", JSONObject().put("from", peer).put("to", me).put("type", "text").put("text", text))
    }

    /**
     * Read through Api under me's session, in send order as the index checks below assume.
     */
    private fun myMessages() = background { Api.chatList(peer) }.getJSONArray("list")

    /** Logs in and opens the Messages tab by its icon. */
    private fun openMessages() {
        // The activity was launched before setUp's login, so it is recreated under that session.
        rule.activityRule.scenario.recreate()
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(str(R.string.nav_messages)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(str(R.string.nav_messages)).performClick()
    }

    /** Messages → the peer's conversation: the chat. */
    private fun openChat(firstLine: String) {
        // The peer writes first, so the conversation exists before the list loads.
        peerSays(firstLine)
        openMessages()
        waitFor(firstLine)
        tap("Lin")
        waitFor(str(R.string.chat_input_hint))
        // The opening line is waited for twice, once in the list and once in the opened chat.
        waitFor(firstLine)
    }

    /** Answers the picker the app just opened with [file]. */
    private fun pick(file: File) {
        val shadow = Shadows.shadowOf(rule.activity)
        // Takes the picker the app most recently started for a result, so it must follow right
        // after the tap that opened it.
        val started = shadow.nextStartedActivityForResult
        rule.runOnUiThread { shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
    }

    /**
     * Writes the bitmap as a PNG temp file, since the picker result carries a file URI.
     */
    private fun png(bitmap: Bitmap) = File.createTempFile("pick", ".png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }

    @Test fun chatSendsTextAndAnImageShowsThePeersReplyAndIsRead() {
        openChat("Are you coming?")
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("On my way")
        tap(str(R.string.send))
        waitFor("On my way")
        // The full-width plus opens the chat's extra-actions panel.
        tap("＋")
        tap(str(R.string.chat_more_album))
        // A 40 by 30 bitmap filled with one colour is picked from the album.
        pick(png(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }))
        // Three messages: the peer's opening line, the text just sent and the image.
        rule.waitUntil(10_000) { myMessages().length() == 3 }
        // The image message points at a file the stub stored under its uploads path.
        assertTrue(myMessages().getJSONObject(2).getJSONObject("image").getString("url").startsWith(stub.base + "/uploads/"))

        peerSays("Great, see you")
        waitFor("Great, see you")
        // The chat marked it read: nothing unread is left for me on the stand-in.
        rule.waitUntil(10_000) { background { Api.chatConversations() }.getJSONArray("list").getJSONObject(0).getInt("unread") == 0 }
    }

    @Test fun emptyMessageIsNotSent() {
        openChat("Hello")
        tap(str(R.string.send))
        waitFor(str(R.string.chat_message_empty))
        // Sending with an empty field shows a notice, and only the peer's opening message exists.
        assertEquals(1, myMessages().length())
    }

    @Test fun placePickedInThePickerIsSentAndOpensInAMap() {
        openChat("Where shall we meet?")
        tap("＋")
        tap(str(R.string.chat_location_label))
        tap(str(R.string.location_map_pick))
        waitFor(str(R.string.location_title))
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("莲花山")
        tap(str(R.string.chat_search))
        tap("莲花山公园")
        // The sent place appears in the chat with a pin mark before its name.
        waitFor("📍 莲花山公园")
        // Index 1 is the first message after the peer's opening line.
        assertEquals("location", myMessages().getJSONObject(1).getString("type"))
        rule.onNodeWithText("📍 莲花山公园").performClick()
        val intent = Shadows.shadowOf(rule.activity).nextStartedActivity
        // Tapping the place starts a geo: intent for a map app.
        assertEquals("geo", intent.data?.scheme)
    }

    @Test fun orderCardFromMySignupsIsSent() {
        // The activity belongs to the peer and is free; its price of 0 is later shown as ¥0.
        val id = stub.addActivity(JSONObject().put("title", "Badminton doubles").put("emoji", "🏸").put("price", 0)
            .put("dateText", "Sat 10:00").put("location", "Futian Sports Park").put("capacity", 8), peer)
        // me signs up through Api, and the response must carry no error.
        assertTrue(!background { Api.activitySignup(id, me, "", false) }.has("error"))
        openChat("Did you sign up?")
        tap("＋")
        // The ticket icon opens my signups, where the activity is listed by its emoji and title.
        tap("🎫")
        tap("🏸 Badminton doubles")
        waitFor(str(R.string.chat_order_label))
        val order = myMessages().getJSONObject(1).getJSONObject("order")
        // The order card carries the id the stub gave the activity.
        assertEquals(id, order.getString("activityId"))
        rule.onNodeWithText("¥0").assertExists()
    }

    @Test fun placePickerSearchesAndHandsThePickToPublish() {
        openMessages()
        rule.onNodeWithContentDescription(str(R.string.publish_title)).performClick()
        tap(str(R.string.publish_kind_activity))
        tap(str(R.string.publish_place_choose))
        waitFor(str(R.string.location_search_placeholder))
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("x")
        tap(str(R.string.chat_search))
        // A one-character query is refused with the minimum-length notice.
        waitFor(str(R.string.location_min_chars))
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("深圳湾")
        tap(str(R.string.chat_search))
        tap("深圳湾公园")
        // The publish form shows the picked name and its address joined by a middle dot.
        waitFor("深圳湾公园 · 深圳市南山区滨海大道")
    }

    @Test fun blockingThePeerStopsTheirMessagesAndTheSessionCanBeReported() {
        openChat("Buy my stuff")
        rule.onNodeWithContentDescription(str(R.string.chat_cd_more)).performClick()
        tap(str(R.string.chat_block_peer))
        waitFor(str(R.string.chat_block_done))
        tap(str(R.string.chat_ok))
        // The peer's next message is refused with an error, which is what the app's senders read.
        assertTrue(peerSays("Hello?").has("error"))

        rule.onNodeWithContentDescription(str(R.string.chat_cd_more)).performClick()
        tap(str(R.string.chat_report_session))
        // Formats the text with RP as the argument and keeps what comes before it, so the screen
        // must show that text followed by a number beginning with RP.
        waitFor(str(R.string.chat_report_accepted, "RP").substringBefore("RP") + "RP")
    }

    @Test fun noticesByTabAndReadAllClearsTheBadge() {
        // One follow and one like notice make the unread badge read 2.
        stub.addNotice(me, "follow", "", "Lin")
        stub.addNotice(me, "like", "", "Bo")
        openMessages()
        waitFor("2")
        tap(str(R.string.msg_notice))
        waitFor(str(R.string.notice_like))
        rule.onNodeWithText("Lin").assertExists()
        tap(str(R.string.notice_tab_follow))
        // The follow tab must drop the like notice, whose sender name disappears.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Bo").fetchSemanticsNodes().isEmpty() }
        waitFor(str(R.string.notice_follow))

        tap(str(R.string.msg_mark_read))
        // Mark-all-read leaves the stub with zero unread notices.
        rule.waitUntil(10_000) { background { Api.badgeCounts() }.getInt("notice") == 0 }
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor(str(R.string.msg_orders))
        // Back on Messages, the badge reading 2 is gone.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("2").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun scanningAPickedQrImageShowsWhatItHolds() {
        val link = "https://www.share-landing.example/?activity=42"
        // Encodes the link into a 240 by 240 module matrix.
        val m = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240)
        // Index it maps to column it % 240 and row it / 240; e.g. 241 is column 1, row 1, black
        // when that module is set and white otherwise.
        val pixels = IntArray(240 * 240) { if (m[it % 240, it / 240]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt() }
        openMessages()
        tap("＋")
        tap(str(R.string.msg_scan))
        pick(png(Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888)))
        // The scan shows the decoded link as text.
        waitFor(link)
    }
}
