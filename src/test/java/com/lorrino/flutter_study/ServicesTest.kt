/*
 * Runs the service and service-card flows under Robolectric through MainActivity, against a fresh
 * BackendStub for each test. ServiceTestBase holds the shared rule, the stub lifecycle, login as
 * me and the helpers: waits that idle the main looper, taps that prefer exact and clickable
 * matches, toast capture, and direct JSON POSTs that can act as any phone. ServicesTest seeds
 * services owned by other and drives booking, payment failure, review and arbitration.
 * ServiceCardsTest creates and buys cards through POSTs, marks payments by editing stub state, and
 * then drives the pack, manage, refund and check-in screens. Assertions read results back through
 * the same endpoints or from the stub.
 */
package com.lorrino.flutter_study

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.legal.Consent
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import stubs.backend.circleCorp
import stubs.backend.svc

/** What the service and service-card tests share: the stand-in, a logged-in user, taps and waits. */
@RunWith(RobolectricTestRunner::class)
abstract class ServiceTestBase {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    lateinit var stub: BackendStub
    val me = "13800138000"
    val other = "13900000001"

    @Before fun setUp() {
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
        Consent.setAgreed()
        Session.login(me)
    }

    @After fun tearDown() {
        Session.logout()
        System.clearProperty("backend.base")
        stub.stop()
    }

    fun str(id: Int, vararg a: Any): String = rule.activity.getString(id, *a)

    /** Waits, running what the background calls posted to the main thread, until [cond] holds. */
    fun until(ms: Long = 10_000, cond: () -> Boolean) = rule.waitUntil(ms) { shadowOf(Looper.getMainLooper()).idle(); cond() }

    /**
     * Matches by substring and does not wait; waitText wraps it in until.
     */
    fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    fun waitText(text: String) = until { shows(text) }

    /** Clicks what shows [text]: exactly if something does, else as a part; of several, the clickable and last one. */
    fun tap(text: String) {
        waitText(text)
        // An exact match is preferred so that a short text does not hit a longer label containing
        // it; a substring match is used only when no exact match exists.
        val shown = if (rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()) hasText(text) else hasText(text, substring = true)
        // Among the matches, clickable ones win, so text inside a button resolves to the button;
        // the last of them is taken.
        val m = if (rule.onAllNodes(shown and hasClickAction()).fetchSemanticsNodes().isNotEmpty()) shown and hasClickAction() else shown
        rule.onAllNodes(m).onLast().apply { runCatching { performScrollTo() } }.performClick()
        rule.waitForIdle()
    }

    /**
     * n counts text fields from 0 in screen order, and the field's whole text is replaced.
     */
    fun type(n: Int, value: String) = rule.onAllNodes(hasSetTextAction())[n].performTextReplacement(value)

    /** The text of the toast that [action] leads to. */
    fun toastAfter(action: () -> Unit): String {
        // Counting the toasts shown before the action means that a toast with the same text from
        // an earlier step cannot satisfy the wait.
        val before = ShadowToast.shownToastCount()
        action()
        until { ShadowToast.shownToastCount() > before }
        return ShadowToast.getTextOfLatestToast()
    }

    fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    /** A request to the stand-in as the app of [phone] would send it. */
    fun post(path: String, phone: String, body: JSONObject = JSONObject()): JSONObject {
        // The phone goes into the JSON body as the caller's identity; put also adds it to the body
        // object the caller passed in.
        val conn = URL(stub.base + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write(body.put("phone", phone).toString().toByteArray()) }
        // For a status of 400 or above the error stream is read, so refusals come back as JSON
        // instead of throwing.
        return JSONObject(((if (conn.responseCode < 400) conn.inputStream else conn.errorStream)).bufferedReader().readText())
    }

    /** Home → services tab: the screen the service and card flows start from. */
    fun homeServices() {
        // Recreating the activity makes Home load with the current session and stub data before
        // the services tab is chosen.
        rule.activityRule.scenario.recreate()
        tap(str(R.string.home_tab_service))
    }
}

class ServicesTest : ServiceTestBase() {
    /**
     * Adds a service owned by the other account, with a deposit of 200 and Coach Li as provider;
     * extra can add fields before the service is stored, and the call returns its id.
     */
    private fun service(title: String, price: Int, extra: JSONObject.() -> Unit = {}) =
        stub.addService(JSONObject().put("title", title).put("price", price).put("guaranteeDeposit", 200).put("providerName", "Coach Li").apply(extra), other)

    /**
     * The first entry in the order list of the given phone.
     */
    private fun order(phone: String = me) = post("/api/service/order/list", phone).getJSONArray("list").getJSONObject(0)

    /** Books a free service from Home and lands on its order. */
    private fun bookFree(title: String) {
        homeServices()
        tap(title)
        tap(str(R.string.service_detail_book_now))
        waitText(str(R.string.svc_order_title))
    }

    @org.junit.Test fun serviceDetailShowsTheServiceOpensItsPlaceInAMapAndABookingOpensTheOrder() {
        service("Morning yoga", 0) { put("location", "Shenzhen Bay").put("lat", 22.5).put("lng", 113.9).put("desc", "Stretch by the sea") }
        homeServices()
        tap("Morning yoga")
        waitText("Stretch by the sea")
        tap(str(R.string.service_detail_view_map))
        val intent: Intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The geo URI repeats lat,lng as the query point and labels it with the location, with the
        // space encoded: 22.5, 113.9 and Shenzhen Bay give
        // geo:22.5,113.9?q=22.5,113.9(Shenzhen%20Bay).
        assertEquals("geo:22.5,113.9?q=22.5,113.9(Shenzhen%20Bay)", intent.dataString)
        tap(str(R.string.service_detail_book_now))
        waitText(str(R.string.svc_order_role_buyer))
        // Booking a free service creates an order that is already in the doing status.
        assertEquals("doing", order().getString("status"))
    }

    @org.junit.Test fun aBookingFeeOrADepositTopUpThatCannotBePaidLeavesItUnpaid() {
        val id = service("Tennis coaching", 80)
        homeServices()
        tap("Tennis coaching")
        // No Alipay app here: the SDK's payment does not complete and the screen says so.
        assertEquals(str(R.string.pay_failed), toastAfter { tap(str(R.string.service_detail_book_now)) })
        // A paid booking whose payment fails leaves its order pending_payment, and the book button
        // still shows.
        assertEquals("pending_payment", order().getString("status"))
        assertEquals(id, order().getString("serviceId"))
        assertTrue(shows(str(R.string.service_detail_book_now)))

        // The provider's own suspended service, found after the services tab loads again.
        back()
        Session.login(other)
        val swim = stub.addService(JSONObject().put("title", "Swim lessons").put("price", 60).put("guaranteeDeposit", 300)
            .put("status", "suspended").put("needReplenish", true), other)
        // Switching tabs away and back reloads the services list, so the newly added service
        // appears.
        tap(str(R.string.home_tab_activity))
        tap(str(R.string.home_tab_service))
        tap("Swim lessons")
        // The top-up label is formatted with the 300 deposit. After the failed payment, the stub
        // still reports the service as suspended.
        assertEquals(str(R.string.pay_failed), toastAfter { tap(str(R.string.service_detail_replenish, 300)) })
        assertEquals("suspended", post("/api/service/detail", other, JSONObject().put("serviceId", swim)).getJSONObject("service").getString("status"))
    }

    /** A free order confirmed by both sides, then its review page. */
    private fun reviewPage() {
        service("Guitar basics", 0)
        bookFree("Guitar basics")
        // The provider confirms through the API; the buyer's confirm is then tapped by its label,
        // which is formatted with the buyer role text.
        post("/api/service/order/confirm", other, JSONObject().put("orderId", order().getString("id")))
        tap(str(R.string.svc_order_confirm_done, str(R.string.svc_order_buyer)))
        tap(str(R.string.review_nav))
        waitText(str(R.string.review_please_rate))
    }

    /**
     * Stars are picked by their content description.
     */
    private fun rate(label: Int) = rule.onNode(hasContentDescription(str(label))).performClick()

    @org.junit.Test fun aReviewSendsItsStarsTagsAndTextOnce() {
        reviewPage()
        rate(R.string.review_star_4)
        tap(str(R.string.review_tag_pro))
        type(0, "Patient and clear")
        assertEquals(str(R.string.review_submitted), toastAfter { tap(str(R.string.review_submit)) })
        waitText(str(R.string.review_already))
        val r = stub.reviews(order().getString("id")).single()
        assertEquals(4, r.getInt("star"))
        // Exactly one tag is stored, the chosen one, as a one-element JSON array.
        assertEquals("[\"专业\"]", r.getJSONArray("tags").toString())
        assertEquals("Patient and clear", r.getString("text"))
        assertEquals(me, r.getString("phone"))
    }

    @org.junit.Test fun aSecondReviewOfTheSameOrderIsRefusedAndShownAsAlreadyReviewed() {
        reviewPage()
        // Sent meanwhile from another device of the same user.
        post("/api/review/submit", me, JSONObject().put("orderType", "service").put("orderId", order().getString("id")).put("star", 5))
        rate(R.string.review_star_2)
        // The stub refuses the second review, and the app shows the already-reviewed toast.
        assertEquals(str(R.string.review_already), toastAfter { tap(str(R.string.review_submit)) })
        waitText(str(R.string.review_submitted))
        // The earlier 5-star review stays the only one, so the 2 stars were not stored.
        assertEquals(5, stub.reviews(order().getString("id")).single().getInt("star"))
    }

    @org.junit.Test fun theBuyerConfirmsAfterTheProviderTheOrderCompletesAndReviewOpensWhileEitherSideMayArbitrate() {
        service("Guitar basics", 0)
        bookFree("Guitar basics")
        tap(str(R.string.svc_order_arbitrate))
        type(0, "The coach did not come")
        // The dialog's submit shares its text with the button that opened it, so the last
        // clickable match is the dialog's.
        rule.onAllNodes(hasText(str(R.string.svc_order_arbitrate)) and hasClickAction()).onLast().performClick()
        waitText("仲裁中")
        assertEquals("The coach did not come", order().getJSONObject("arbitration").getString("detail"))

        back()
        // Back on the detail screen, book now must lead to an order page showing the buyer's
        // confirm button while arbitration is open.
        tap(str(R.string.service_detail_book_now))
        waitText(str(R.string.svc_order_confirm_done, str(R.string.svc_order_buyer)))
        post("/api/service/order/confirm", other, JSONObject().put("orderId", order().getString("id")))
        // Once the provider has confirmed, the buyer's confirm completes the order, and the review
        // page then shows the provider's name.
        assertEquals(str(R.string.svc_order_completed), toastAfter { tap(str(R.string.svc_order_confirm_done, str(R.string.svc_order_buyer))) })
        tap(str(R.string.review_nav))
        waitText(str(R.string.review_please_rate))
        assertTrue(shows("Coach Li"))
    }
}

/** The service-card pack, detail, use, manage, publish and check-in, from Home's services. */
class ServiceCardsTest : ServiceTestBase() {
    /**
     * Creates a card as phone, valid for 90 days with Coach Wang as coach and by default 10
     * sessions for 500, and returns its id.
     */
    private fun card(phone: String, title: String, price: Int = 500, times: Int = 10): String =
        post("/api/service-card/create", phone, JSONObject().put("title", title).put("totalTimes", times).put("price", price)
            .put("validDays", 90).put("coachScope", "custom").put("coachName", "Coach Wang")).getString("cardId")

    /**
     * Buys a card as phone; the order stays pending_payment until confirmPayments runs.
     */
    private fun buy(phone: String, cardId: String): String =
        post("/api/service-card/order/create", phone, JSONObject().put("cardId", cardId)).getString("cardOrderId")

    /** The payment provider's notify, which the stand-in never sends: the card orders bought are paid and active. */
    private fun confirmPayments() = synchronized(stub.state) {
        // Every pay order is marked paid. Each card order still pending_payment becomes active,
        // valid for 90 × 86,400,000 ms = 7,776,000,000 ms, which is 90 days from now.
        stub.state.payOrders.values.forEach { it.put("status", "paid") }
        stub.state.svc.cardOrders.filter { it.optString("status") == "pending_payment" }
            .forEach { it.put("status", "active").put("validUntil", System.currentTimeMillis() + 90 * 86_400_000L) }
    }

    /**
     * The slot starts 86,400,000 ms (24 h) from now and ends at 90,000,000 ms (25 h), so it is one
     * hour long.
     */
    private fun book(phone: String, cardOrderId: String): String =
        post("/api/service-card/booking/create", phone, JSONObject().put("cardOrderId", cardOrderId)
            .put("slotStart", System.currentTimeMillis() + 86_400_000).put("slotEnd", System.currentTimeMillis() + 90_000_000)
            .put("note", "First lesson")).getString("bookingId")

    private fun myOrder(id: String) = post("/api/service-card/order/detail", me, JSONObject().put("cardOrderId", id)).getJSONObject("order")

    private fun pack() {
        homeServices()
        tap(str(R.string.sc_my_pack))
    }

    /** Card manage as a provider with a running enterprise service: only a payment gives one, and none reaches the stand-in. */
    private fun manage() {
        synchronized(stub.state) {
            // A basic-level enterprise service for me, expiring 86,400,000 ms (one day) from now,
            // is written into the stub's state under its lock.
            stub.state.circleCorp.enterpriseServices[me] = JSONObject().put("level", "basic").put("expireAt", System.currentTimeMillis() + 86_400_000L)
        }
        pack()
        tap(str(R.string.sc_manage))
    }

    @org.junit.Test fun withoutAnEnterpriseServiceCardManageSaysSoAndOffersNoPublishing() {
        pack()
        tap(str(R.string.sc_manage))
        waitText(str(R.string.sc_no_perm_sub))
        // Both the no-permission text and the absence of any publish button are checked.
        assertTrue(shows(str(R.string.sc_no_perm)) && rule.onAllNodesWithText(str(R.string.sc_publish)).fetchSemanticsNodes().isEmpty())
    }

    @org.junit.Test fun thePackListsMyCardsByTabAndOpensOne() {
        buy(me, card(other, "Badminton ten"))
        confirmPayments()
        // The first card is paid and active; the second is bought after confirmPayments has run,
        // so it stays pending.
        buy(me, card(other, "Swimming five"))
        pack()
        waitText("Badminton ten")
        assertTrue(shows("Swimming five") && shows(str(R.string.sc_pending_pay_tip)))
        tap(str(R.string.sc_tab_active))
        // The active tab must keep the paid card and drop the pending one.
        until { shows("Badminton ten") && !shows("Swimming five") }
        tap("Badminton ten")
        waitText(str(R.string.sc_act_book))
    }

    @org.junit.Test fun buyingACardFromItsDetailEndsInTheUnpaidBranch() {
        card(other, "Badminton ten")
        pack()
        tap(str(R.string.sc_tab_recommend))
        tap("Badminton ten")
        waitText("¥500")
        tap(str(R.string.sc_buy_now))
        // No Alipay app here: the payment does not complete, the purchase ends and buying can start again.
        until { shows(str(R.string.sc_buy_now)) && !shows(str(R.string.sc_processing)) }
        val mine = post("/api/service-card/order/mine", me, JSONObject().put("filter", "pending")).getJSONArray("list")
        assertEquals("pending_payment", mine.getJSONObject(0).getString("status"))
    }

    @org.junit.Test fun aBoughtCardBooksASlotShowsItsCodeCancelsAndRefundsTheUnusedSessions() {
        val order = buy(me, card(other, "Badminton ten"))
        confirmPayments()
        pack()
        tap("Badminton ten")
        tap(str(R.string.sc_act_book))
        tap(str(R.string.sc_book_confirm))
        tap(str(R.string.sc_show_code))
        val booking = post("/api/service-card/booking/list", me, JSONObject().put("filter", "all")).getJSONArray("list").getJSONObject(0)
        // The code the stub issues for the booking must show on screen.
        waitText(post("/api/service-card/booking/code", me, JSONObject().put("bookingId", booking.getString("bookingId"))).getString("code"))
        tap(rule.activity.getString(android.R.string.ok))
        tap(str(R.string.sc_cancel_booking))
        waitText("已取消")
        tap(str(R.string.sc_act_refund))
        // No session was used, so the refund shown is the whole price: 10 unused sessions of 10 at
        // a price of 500 gives ¥500.
        waitText(str(R.string.sc_refund_done) + " ¥500")
        assertEquals("refunded", myOrder(order).getString("status"))
    }

    @org.junit.Test fun theProviderTakesACardOffTheShelfAndBack() {
        val id = card(me, "Yoga eight")
        manage()
        tap(str(R.string.sc_off_shelf))
        waitText("已下架")
        assertEquals("off_sale", post("/api/service-card/detail", me, JSONObject().put("cardId", id)).getJSONObject("card").getString("status"))
        tap(str(R.string.sc_on_shelf))
        waitText("在售")
    }

    @org.junit.Test fun aPublishedCardShowsInManageAndAnUnnamedOneIsNotSent() {
        manage()
        tap(str(R.string.sc_publish))
        tap(str(R.string.sc_submit))
        waitText(str(R.string.sc_err_title))
        type(0, "Yoga eight")
        // Field 0 takes the title, field 3 the session count 8 and field 4 the price 320.
        type(3, "8")
        type(4, "320")
        tap(str(R.string.sc_submit))
        // A new card's stats are formatted with 0, 0 and ¥0.
        waitText(str(R.string.sc_card_stats, 0, 0, "¥0"))
        assertTrue(shows("Yoga eight"))
        val c = post("/api/service-card/mine", me).getJSONArray("list").getJSONObject(0)
        assertEquals(8, c.getInt("totalTimes"))
        assertEquals(320.0, c.getDouble("price"), 0.0)
    }

    @org.junit.Test fun theProviderChecksABookingInWithItsCode() {
        val order = buy(other, card(me, "Yoga eight", 320, 8))
        confirmPayments()
        val booking = book(other, order)
        manage()
        tap(str(R.string.sc_tab_pending))
        tap(str(R.string.sc_checkin))
        waitText("First lesson")
        // The buyer's real booking code is typed into the check-in field.
        type(0, post("/api/service-card/booking/code", other, JSONObject().put("bookingId", booking)).getString("code"))
        tap(str(R.string.sc_checkin_confirm))
        waitText(str(R.string.sc_checkin_done))
        // Checking in one session of a card priced 320 with 8 sessions releases 320 / 8 = ¥40.
        assertTrue(shows("¥40") && shows(str(R.string.sc_checkin_release)))
        val o = post("/api/service-card/order/detail", other, JSONObject().put("cardOrderId", order))
        assertEquals(1, o.getJSONObject("order").getInt("usedTimes"))
        assertEquals("done", o.getJSONArray("bookings").getJSONObject(0).getString("status"))
    }

    @org.junit.Test fun aCheckinTheStandInRefusesShowsWhyAndChangesNothing() {
        val order = buy(other, card(me, "Yoga eight", 320, 8))
        confirmPayments()
        val booking = book(other, order)
        manage()
        tap(str(R.string.sc_tab_pending))
        tap(str(R.string.sc_checkin))
        type(0, "000000")
        tap(str(R.string.sc_checkin_confirm))
        waitText("签到码不正确")
        // The buyer cancels meanwhile: the booking is no longer there to check in.
        post("/api/service-card/booking/cancel", other, JSONObject().put("bookingId", booking))
        // After the cancellation the code call may return no code, in which case 123456 is typed.
        type(0, post("/api/service-card/booking/code", other, JSONObject().put("bookingId", booking)).optString("code", "123456"))
        tap(str(R.string.sc_checkin_confirm))
        waitText("已取消")
        // usedTimes stays 0 after both refusals.
        assertEquals(0, post("/api/service-card/order/detail", other, JSONObject().put("cardOrderId", order)).getJSONObject("order").getInt("usedTimes"))
    }
}
