/*
 * Tests corp circles reached from Messages → ＋ → group: creating one, joining by typed code or by
 * a QR image, the circle's home, the enterprise service application, regional promotion and the
 * report. setUp logs out, so the activity launches at the login gate; enterAs moves to the
 * logged-in app on first use and switches users later. Other users' actions go through the app's
 * Api inside asUser before the tested user logs in. Native graphics mode gives bitmaps real
 * pixels, which the QR decode needs.
 */
package com.lorrino.flutter_study

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.background
import com.lorrino.flutter_study.legal.Consent
import java.io.File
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
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import stubs.backend.circleCorp

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CorpTest {
    /**
     * The rule launches MainActivity before setUp runs, while the user is still logged out.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub
    /**
     * owner creates and runs the circle and holds the enterprise service; member joins it.
     */
    private val owner = "13800138000"
    private val member = "13900139000"

    @Before fun setUp() {
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
        // Starts each test logged out, so enterAs takes its first-login branch.
        Session.logout()
        Consent.setAgreed()
    }

    @After fun tearDown() {
        Session.logout()
        System.clearProperty("backend.base")
        stub.stop()
    }

    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    /**
     * Passes when any node contains s as a substring, and fails after 10 s.
     */
    private fun waitFor(s: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(s, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun tap(s: String) {
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(s) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        // onNode fails if several clickable nodes carry s; runCatching ignores the scroll failure
        // for nodes with no scrollable parent.
        rule.onNode(hasText(s) and hasClickAction()).apply { runCatching { performScrollTo() } }.performClick()
    }
    /**
     * Only clickable nodes inside a dialog match, which avoids same-label buttons behind it.
     */
    private fun tapInDialog(s: String) = rule.onNode(hasText(s) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
    /**
     * The i-th editable field in semantics order on the current screen.
     */
    private fun field(i: Int) = rule.onAllNodes(hasSetTextAction())[i]

    /** A paid enterprise service: only a payment gives one, and none reaches the stand-in. */
    private fun grantService(phone: String) = synchronized(stub.state) {
        stub.state.circleCorp.enterpriseServices[phone] = JSONObject().put("level", "basic").put("planName", "基础版")
            .put("expireAt", System.currentTimeMillis() + 86_400_000L)
    }

    /** The first time the activity restarts to pass the gate it showed at launch; later a logout shows the login screen before the next user logs in. */
    private fun enterAs(phone: String) {
        if (Session.isLoggedIn) {
            Session.logout()
            // Waits for the login screen so the app has handled the logout before the next login.
            waitFor(str(R.string.login_login_register))
            Session.login(phone)
        } else {
            Session.login(phone)
            // The first login happens after launch, so recreating is what moves the app past the
            // gate.
            rule.activityRule.scenario.recreate()
        }
        // The Messages tab label shows that the main tabs are on screen.
        waitFor(str(R.string.nav_messages))
    }

    /** Messages → ＋ → group: the corp circle page. */
    private fun openCorpCircle() {
        rule.onNodeWithText(str(R.string.nav_messages)).performClick()
        rule.onNodeWithText("＋").performClick()
        rule.onNodeWithText(str(R.string.msg_group)).performClick()
        waitFor(str(R.string.corp_circle_join_tip))
    }

    /** Answers the picker the app just opened with [file]. */
    private fun pick(file: File) {
        // The picker must already have been started; its intent is read on the test thread and
        // answered with OK and the file URI on the UI thread.
        val shadow = Shadows.shadowOf(rule.activity)
        val started = shadow.nextStartedActivityForResult
        rule.runOnUiThread { shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
    }

    /**
     * Writes the bitmap as a lossless PNG into the cache dir and returns the file.
     */
    private fun png(name: String, bmp: Bitmap) = File(rule.activity.cacheDir, name).apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }

    /** Calls made through the app's Api as [phone] (another user's app) before the test's user logs in. */
    private fun <T> asUser(phone: String, calls: () -> T): T {
        Session.login(phone)
        // Runs calls through background as phone and logs out only once they return, so the next
        // login starts clean.
        return background(calls).also { Session.logout() }
    }

    /** The owner's circle and an invite code for it. */
    private fun circleWithCode(name: String): String {
        // Grants the service first, since creating a circle follows a service grant in these
        // tests; the returned code comes from the member QR request.
        grantService(owner)
        return asUser(owner) {
            Api.corpCircleCreate(name, "")
            Api.corpCircleQr("member").getString("code")
        }
    }

    @Test fun ownerCreatesCorpCircleAndAnotherUserJoinsByCode() {
        grantService(owner)
        enterAs(owner)
        openCorpCircle()
        field(0).performTextInput("星趣羽毛球俱乐部")
        tap(str(R.string.corp_circle_create))
        waitFor(str(R.string.corp_circle_invite_new))
        tap(str(R.string.corp_circle_invite_new))
        waitFor(str(R.string.cc_qr_tip))
        // Exactly one invite code exists, and the dialog must show it.
        val code = synchronized(stub.state) { stub.state.circleCorp.inviteCodes.keys.single() }
        rule.onNodeWithText(code).assertExists()
        tapInDialog(str(R.string.common_ok))

        enterAs(member)
        openCorpCircle()
        // The join code goes in the third editable field on the corp circle page.
        field(2).performTextInput(code)
        tap(str(R.string.corp_circle_join))
        waitFor("星趣羽毛球俱乐部")
        val circleId = synchronized(stub.state) { stub.state.circleCorp.corpCircles.keys.single() }
        // The joining user appears in the member set of the only circle.
        assertTrue(synchronized(stub.state) { member in stub.state.circleCorp.corpMembers[circleId]!! })
    }

    @Test fun wrongInviteCodeIsRefused() {
        enterAs(member)
        openCorpCircle()
        field(2).performTextInput("NOSUCH99")
        tap(str(R.string.corp_circle_join))
        // The refusal is checked by the exact toast text within 5 s.
        rule.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "邀请码无效或已过期" }
    }

    @Test fun qrImageFromFileDecodesToTheJoinCode() {
        val code = circleWithCode("星趣网球社")
        // The QR holds a join link on the stub's base with the code as its query parameter.
        val link = "${stub.base}/corp-circle/join?code=$code"
        val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300)
        val bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Copies the 300×300 module matrix into pixels, black for set modules and white for the
        // rest.
        for (x in 0 until 300) for (y in 0 until 300) bmp.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)

        enterAs(member)
        openCorpCircle()
        tap(str(R.string.cc_scan_pick))
        pick(png("qr.png", bmp))
        // Decoding the picked image leads to a join confirmation that names the circle.
        waitFor(str(R.string.cc_join_confirm_tip))
        rule.onNodeWithText("星趣网球社", substring = true).assertExists()
        tapInDialog(str(R.string.cc_join_btn))
        // Joining is confirmed when member appears in any circle's member set.
        rule.waitUntil(10_000) { synchronized(stub.state) { stub.state.circleCorp.corpMembers.values.any { member in it } } }
    }

    @Test fun corpHomeShowsTheCircleWithTheOwnersPostsCardsAndVenues() {
        val code = circleWithCode("星趣游泳馆")
        // The owner's post, venue and service card are created after the circle, through the app's
        // Api.
        asUser(owner) {
            Api.postCreate("周六早场开放报名")
            Api.venueCreate(JSONObject().put("name", "星趣泳池").put("address", "天河路1号").put("openTime", "08:00").put("closeTime", "22:00"))
            Api.serviceCardCreate(JSONObject().put("title", "会员游泳十次卡").put("totalTimes", 10).put("price", 300).put("visibility", "circle"))
        }
        // member joins through the Api before logging in through the UI, so the circle shows at
        // once.
        asUser(member) { Api.corpCircleJoin(code) }
        enterAs(member)
        openCorpCircle()
        waitFor("星趣游泳馆")
        tap(str(R.string.ch_title))
        waitFor("周六早场开放报名")
        // Each tab label on the corp home carries its count; feed, venues and cards each hold 1
        // here.
        rule.onNodeWithText(str(R.string.ch_feed) + " 1").assertExists()
        tap(str(R.string.ch_venue) + " 1")
        tap("星趣泳池")
        waitFor("天河路1号")
        // Back on the UI thread returns to the corp home before the next tab is opened.
        rule.activity.onBackPressedDispatcher.let { d -> rule.runOnUiThread { d.onBackPressed() } }
        waitFor(str(R.string.ch_cards) + " 1")
        tap(str(R.string.ch_cards) + " 1")
        tap("会员游泳十次卡")
        waitFor(str(R.string.sc_detail_title))
        rule.activity.onBackPressedDispatcher.let { d -> rule.runOnUiThread { d.onBackPressed() } }
        waitFor(str(R.string.ch_feed) + " 1")
        tap(str(R.string.ch_feed) + " 1")
        tap("周六早场开放报名")
        waitFor(str(R.string.post_detail_title))
    }

    @Test fun corpServiceRefusesABadCreditCodeAndSubmitsAGoodOneUnpaid() {
        enterAs(owner)
        openCorpCircle()
        tap(str(R.string.corp_plan_buy))
        waitFor("基础版")
        rule.onNodeWithText("基础版").performClick()
        field(0).performTextInput("广州星趣体育有限公司")
        // A credit code ending in 00 is refused with the credit error; the dialog is then closed
        // with ✕.
        field(1).performTextInput("91440101MA5C111100")
        field(2).performTextInput("张三")
        field(3).performTextInput("13800138000")
        tap(str(R.string.corp_submit))
        waitFor(str(R.string.corp_err_credit))
        tap("✕")

        // Only the credit code changes, to one ending in 09; the other three fields keep their
        // values.
        field(1).performTextReplacement("91440101MA5C111109")
        // Tapping the licence hint opens the picker that pick answers.
        rule.onNodeWithText(str(R.string.corp_ent_license_hint), substring = true).performScrollTo().performClick()
        pick(png("license.png", Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 210, 230)) }))
        // The thumbnail's link repeats the licence label once the upload is back.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(str(R.string.corp_ent_license)).fetchSemanticsNodes().size == 2 }
        tap(str(R.string.corp_submit))
        // Submitting shows the basic plan's price of ¥1999.00 and creates one unpaid cert order.
        waitFor("¥1999.00")
        val order = synchronized(stub.state) { stub.state.circleCorp.certOrders.values.single() }
        assertEquals("unpaid", order.getString("status"))
        // The enterprise record for owner keeps the corrected credit code.
        assertEquals("91440101MA5C111109", synchronized(stub.state) { stub.state.circleCorp.enterprises[owner]!!.getString("creditCode") })
    }

    @Test fun promoteAnActivityInARegionThenCancelIt() {
        grantService(owner)
        // The activity has only a title and a category and belongs to owner, who has the service.
        stub.addActivity(JSONObject().put("title", "周末羽毛球").put("category", "运动"), owner)
        enterAs(owner)
        openCorpCircle()
        tap(str(R.string.corp_plan_buy))
        waitFor(str(R.string.mkt_go_promote))
        tap(str(R.string.mkt_go_promote))
        waitFor("周末羽毛球")
        tap("周末羽毛球")
        // Each region level is picked after its list shows: province, city, district.
        waitFor("广东省")
        tap("广东省")
        waitFor("广州市")
        tap("广州市")
        waitFor("天河区")
        tap("天河区")
        tap(str(R.string.mkt_region_add))
        // The added district shows as a chip marked 📍.
        waitFor("📍 天河区")
        tap(str(R.string.mkt_region_confirm))
        waitFor(str(R.string.mkt_promote_ok))
        tap("✕")
        waitFor("推广中")
        val promo = synchronized(stub.state) { stub.state.promotions.single() }
        // The first region of the only promotion is district 440106.
        assertEquals("440106", promo.getJSONArray("regions").getJSONObject(0).getString("code"))

        tap(str(R.string.cancel))
        // The cancel is confirmed through a dialog that uses the platform's OK label.
        tap(rule.activity.getString(android.R.string.ok))
        waitFor("已取消")
        // The promotion's status in the stub becomes cancelled, and the screen shows 已取消.
        assertEquals("cancelled", synchronized(stub.state) { stub.state.promotions.single().getString("status") })
    }

    @Test fun corpReportShowsTheCountsOfStoredData() {
        grantService(owner)
        // The view count 37 and signed count 6 are set on the activity, so the report shows those
        // same numbers.
        stub.addActivity(JSONObject().put("title", "夜跑团").put("viewCount", 37).put("signedCount", 6), owner)
        enterAs(owner)
        openCorpCircle()
        tap(str(R.string.corp_plan_buy))
        waitFor(str(R.string.mkt_report))
        tap(str(R.string.mkt_report))
        waitFor("37")
        rule.onNodeWithText("6").assertExists()
        rule.onNodeWithText("夜跑团").assertExists()
    }
}
