package com.lorrino.flutter_study

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.ui.nav.Routes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Venues: the owner's form, list, check-in and no-show; another user's booking, its order and cancelling. */
class VenuesTest : ServiceTestBase() {
    private val owner = other
    private val tomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(System.currentTimeMillis() + 86_400_000))

    /**
     * Builds AppRoot's shell anew for [phone] on [route]. Nothing in the build opens the venue
     * screens yet (CorpHome will), so the activity's intent names the route the way navigation's
     * own deep links do (the graph's id, then the destination's), and the new nav host opens it.
     */
    private fun open(route: String, phone: String) {
        Session.logout()
        // An extra of the intent the rule started the activity with (a new intent would hide the activity from the rule).
        rule.activity.intent.putExtra("android-support-nav:controller:deepLinkIds", intArrayOf(0, "android-app://androidx.navigation/$route".hashCode()))
        // Built again past the consent the set-up gave.
        rule.activityRule.scenario.recreate()
        Session.login(phone)
        rule.waitForIdle()
    }

    private fun venue(): String = post("/api/venue/create", owner, JSONObject().put("name", "River court").put("sport", "Badminton")
        .put("pricePerHour", 40).put("address", "1 River Rd").put("openTime", "09:00").put("closeTime", "22:00")).getString("venueId")

    private fun book(venueId: String, phone: String, startMin: Int = 600) = post("/api/venue/book/create", phone,
        JSONObject().put("venueId", venueId).put("date", tomorrow).put("startMin", startMin).put("slots", 1))

    /** A booking of mine paid through the payment provider's notify, which the stand-in never sends. */
    private fun paidBooking(): String {
        val r = book(venue(), me)
        synchronized(stub.state) { stub.state.payOrders[r.getString("outTradeNo")]?.put("status", "paid") }
        return r.getString("bookingId")
    }

    private fun mine() = post("/api/venue/order/mine", me).getJSONArray("list")
    private fun detail(id: String) = post("/api/venue/order/detail", me, JSONObject().put("bookingId", id))
    private fun status(id: String) = detail(id).getJSONObject("booking").getString("status")

    /** My bookings (none yet: the venues on offer) → a venue → tomorrow. */
    private fun openVenueTomorrow() {
        open(Routes.VenueMine.route, me)
        waitText(str(R.string.vn_my_empty))
        tap("River court")
        tap(tomorrow.takeLast(5))
    }

    @Test fun theOwnerAddsAVenueThroughTheFormAndItShowsInTheListAndItsDetail() {
        open(Routes.VenueManage.route, owner)
        waitText(str(R.string.vn_no_venue_sub))
        tap(str(R.string.vn_add_venue))
        type(0, "River court"); type(1, "Badminton"); type(2, "40"); type(3, "1 River Rd")
        assertEquals(str(R.string.vn_created_ok), toastAfter { tap(str(R.string.vn_submit_new)) })
        waitText("¥40.00" + str(R.string.vn_per_hour) + " · 09:00-22:00")
        tap(str(R.string.vn_view))
        waitText("Badminton · 1 River Rd")
        waitText("21:00-22:00")
        assertTrue(shows(str(R.string.vn_own_venue)) && !shows(str(R.string.vn_book_now)))
    }

    @Test fun anotherUserBooksAFreeSlotTheUnpaidPaymentReleasesAndSeesItInHisBookings() {
        venue()
        openVenueTomorrow()
        // Until tomorrow's slots have loaded, a tap may land on today's row, and their load clears the pick.
        until { if (rule.onAllNodes(hasText("¥40.00")).fetchSemanticsNodes().isEmpty()) tap("10:00-11:00"); rule.onAllNodes(hasText("¥40.00")).fetchSemanticsNodes().isNotEmpty() }
        tap(str(R.string.vn_book_now))
        // No Alipay app here: the payment does not complete, and the app cancels the booking, which frees the slot.
        until { mine().length() == 1 && mine().getJSONObject(0).getString("status") == "cancelled" }
        until { rule.onAllNodes(hasText("10:00-11:00")).fetchSemanticsNodes().isNotEmpty() && !shows("已约") }
        tap(str(R.string.vn_my_orders))
        tap("River court")
        waitText("$tomorrow 10:00-11:00 · ¥40.00")
        assertTrue(shows("已取消") && !shows(str(R.string.vn_cancel_btn)))
    }

    @Test fun aPaidBookingShowsItsCodeOnItsOrderAndTheBuyerCancelsIt() {
        val id = paidBooking()
        open(Routes.VenueMine.route, me)
        tap("River court")
        waitText(detail(id).getString("code"))
        tap(str(R.string.vn_cancel_btn))
        assertEquals(str(R.string.vn_cancel_ok), toastAfter { tap(str(R.string.vn_cancel_btn)) })
        waitText("已取消")
        assertEquals("cancelled", status(id))
    }

    @Test fun theOwnerChecksAPaidBookingInByItsCode() {
        val id = paidBooking()
        open(Routes.VenueManage.route, owner)
        waitText(str(R.string.vn_checkin_confirm))
        type(0, detail(id).getString("code"))
        assertEquals(str(R.string.vn_checkin_ok), toastAfter { tap(str(R.string.vn_checkin)) })
        waitText("已核销")
        assertEquals("checked_in", status(id))
    }

    @Test fun theOwnerMarksAPaidBookingANoShow() {
        val id = paidBooking()
        open(Routes.VenueManage.route, owner)
        tap(str(R.string.vn_noshow))
        waitText("未到场")
        assertEquals("no_show", status(id))
    }

    /** A slot booked before the day loads shows taken; one booked while I look is refused and then shows taken. */
    @Test fun aTakenSlotCannotBeBooked() {
        val v = venue()
        book(v, "13700000002")
        openVenueTomorrow()
        waitText("10:00-11:00 已约")
        rule.onNodeWithText("10:00-11:00 已约").assertIsNotEnabled()
        tap("11:00-12:00")
        book(v, "13700000002", 660)
        assertEquals("该时段已被预订，请换一个时段", toastAfter { tap(str(R.string.vn_book_now)) })
        waitText("11:00-12:00 已约")
        assertEquals(0, mine().length())
    }

    @Test fun aShortOrWrongCheckInCodeIsRefused() {
        val id = paidBooking()
        open(Routes.VenueManage.route, owner)
        waitText(str(R.string.vn_checkin_confirm))
        type(0, "12345")
        assertEquals(str(R.string.vn_err_code6), toastAfter { tap(str(R.string.vn_checkin)) })
        type(0, "000000")
        assertEquals("核销码无效或已使用", toastAfter { tap(str(R.string.vn_checkin)) })
        assertEquals("paid", status(id))
        assertFalse(shows(str(R.string.vn_checkin_ok)))
    }
}
