// Stand-in for the app's backend server (which can't be had here): venues (an owner's create,
// edit and list; public list and detail with bookable days), day slots computed from the opening
// hours minus the bookings that hold them, bookings (create with an unpaid payment order, mine,
// detail with the check-in code once paid, cancel) and the owner's side (bookings of my venues,
// check-in by code or by booking, no-show).
//
// A booking is pending_pay until its payment order is paid, which never happens here (tests may
// mark one paid in the state); it then is paid, and the owner checks it in or marks a no-show.
package stubs.backend

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

internal fun BackendState.venueRoutes(r: MutableMap<String, (JSONObject) -> JSONObject>) {
    r["/api/venue/list"] = { b -> venueList(b) }
    r["/api/venue/detail"] = { b -> venueDetail(b) }
    r["/api/venue/slots"] = { b -> ok().put("slots", jarr(venueSlots(venue(b), b.str("date")))) }
    r["/api/venue/mine"] = { b -> caller(b).let { u -> ok().put("list", jarr(venues.filter { it.str("providerPhone") == u.phone }.map { venueOut(it, u.phone) })) } }
    r["/api/venue/create"] = { b -> venueSave(b, null) }
    r["/api/venue/update"] = { b -> venueSave(b, venue(b)) }
    r["/api/venue/book/create"] = { b -> venueBook(b) }
    r["/api/venue/order/mine"] = { b -> caller(b).let { u -> ok().put("list", jarr(venueBookings.filter { it.str("buyerPhone") == u.phone }.asReversed().map(::bookingOut))) } }
    r["/api/venue/order/detail"] = { b -> bookingDetail(b) }
    r["/api/venue/order/cancel"] = { b -> bookingCancel(b) }
    r["/api/venue/orders"] = { b -> venueOrders(b) }
    r["/api/venue/checkin"] = { b -> venueCheckin(b) }
    r["/api/venue/no-show"] = { b -> ownBooking(b).let { bk -> if (bookingStatus(bk) != "paid") fail("只有待核销的预约可以标记未到场"); bk.put("status", "no_show"); ok() } }
}

private val WEEK = listOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
private val STATUS_LABEL = mapOf("pending_pay" to "待支付", "paid" to "待核销", "checked_in" to "已核销", "cancelled" to "已取消", "no_show" to "未到场")

private fun day(offset: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }
private fun ymd(c: Calendar) = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.time)
private fun hm(min: Int) = String.format(Locale.ROOT, "%02d:%02d", min / 60, min % 60)

private fun BackendState.venue(b: JSONObject): JSONObject {
    val id = b.str("venueId")
    return venues.firstOrNull { it.str("venueId") == id } ?: fail("场馆不存在", 404)
}

private fun BackendState.venueOut(v: JSONObject, me: String): JSONObject = copy(v)
    .put("isMine", v.str("providerPhone") == me)
    .put("bookedCount", venueBookings.count { it.str("venueId") == v.str("venueId") && bookingStatus(it) != "cancelled" })

private fun BackendState.venueList(b: JSONObject): JSONObject {
    val me = b.str("phone")
    val provider = b.str("providerPhone")
    val list = venues.filter { v ->
        if (provider.isNotEmpty()) v.str("providerPhone") == provider else v.str("visibility") != "circle" || v.str("providerPhone") == me
    }.take(b.optInt("limit", 40)).map { venueOut(it, me) }
    return ok().put("list", jarr(list))
}

/** The venue and the days it can be booked (advanceDays from today; open on its weekdays). */
private fun BackendState.venueDetail(b: JSONObject): JSONObject {
    val v = venue(b)
    val weekdays = v.optJSONArray("weekdays")
    val open = (0 until (weekdays?.length() ?: 0)).map { weekdays!!.optInt(it) }.toSet()
    val days = (0 until v.optInt("advanceDays", 14).coerceIn(1, 30)).map { i ->
        val c = day(i)
        val label = when (i) { 0 -> "今天"; 1 -> "明天"; else -> WEEK[c.get(Calendar.DAY_OF_WEEK) - 1] }
        JSONObject().put("date", ymd(c)).put("dayLabel", label).put("open", (c.get(Calendar.DAY_OF_WEEK) - 1) in open)
    }
    return ok().put("venue", venueOut(v, b.str("phone"))).put("days", jarr(days))
}

/** The day's slots from opening to closing; one is taken while a booking that is not cancelled holds it, or once it has begun. */
private fun BackendState.venueSlots(v: JSONObject, date: String): List<JSONObject> {
    val step = v.optInt("slotMinutes", 60)
    val price = v.optDouble("pricePerHour", 0.0) * step / 60
    val now = Calendar.getInstance().let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
    val held = venueBookings.filter { it.str("venueId") == v.str("venueId") && it.str("date") == date && bookingStatus(it) != "cancelled" }
    return (v.optInt("openMin") until v.optInt("closeMin") step step).filter { it + step <= v.optInt("closeMin") }.map { s ->
        val taken = held.any { bk -> s < bk.optInt("startMin") + bk.optInt("slots") * step && bk.optInt("startMin") < s + step }
        val past = date == ymd(day(0)) && s < now
        JSONObject().put("startMin", s).put("endMin", s + step).put("label", hm(s) + "-" + hm(s + step)).put("price", price)
            .put("available", !taken && !past).put("reason", if (taken) "已约" else if (past) "已过" else "")
    }
}

private fun BackendState.minutes(b: JSONObject, key: String): Int {
    val m = Regex("^(\\d{1,2}):(\\d{2})$").find(b.str(key)) ?: fail("营业时间格式应为 HH:mm")
    return m.groupValues[1].toInt() * 60 + m.groupValues[2].toInt()
}

/** VenueScreens' form: name, sport, pricePerHour, address, openTime/closeTime "HH:mm", slotMinutes, limits, weekdays[]. */
private fun BackendState.venueSave(b: JSONObject, old: JSONObject?): JSONObject {
    val u = caller(b)
    if (old != null && old.str("providerPhone") != u.phone) fail("只能修改自己的场馆", 403)
    if (b.str("name").isEmpty()) fail("请填写场馆名称")
    if (b.str("address").isEmpty()) fail("请填写场馆地址")
    val open = minutes(b, "openTime")
    val close = minutes(b, "closeTime")
    if (close <= open) fail("打烊时间须晚于开门时间")
    val v = old ?: JSONObject().put("venueId", nextId("venue")).put("providerPhone", u.phone).put("cover", "").put("demo", false).put("createdAt", now())
    v.put("name", b.str("name")).put("sport", b.str("sport")).put("pricePerHour", b.optDouble("pricePerHour", 0.0).coerceAtLeast(0.0))
        .put("address", b.str("address")).put("openMin", open).put("closeMin", close)
        .put("slotMinutes", if (b.optInt("slotMinutes") == 30) 30 else 60)
        .put("minHours", b.optInt("minHours", 1)).put("maxHours", b.optInt("maxHours", 8))
        .put("advanceDays", b.optInt("advanceDays", 14)).put("cancelHours", b.optInt("cancelHours", 24))
        .put("bookingNote", b.str("bookingNote")).put("desc", b.str("desc"))
        .put("visibility", if (b.str("visibility") == "circle") "circle" else "public")
        .put("weekdays", b.optJSONArray("weekdays") ?: jarr((0..6).toList()))
        .put("providerName", b.str("providerName").ifEmpty { displayName(u) })
    if (old == null) venues.add(v)
    return ok().put("venueId", v.str("venueId"))
}

private fun BackendState.venueBook(b: JSONObject): JSONObject {
    val u = caller(b)
    val v = venue(b)
    if (v.str("providerPhone") == u.phone) fail("不能预约自己的场馆")
    val date = b.str("date")
    val start = b.optInt("startMin", -1)
    val count = b.optInt("slots", 0)
    val daySlots = venueSlots(v, date)
    val wanted = daySlots.dropWhile { it.optInt("startMin") != start }.take(count)
    if (count < 1 || wanted.size < count) fail("请选择营业时间内的时段")
    if (wanted.any { !it.optBoolean("available") }) fail("该时段已被预订，请换一个时段")
    val amount = wanted.sumOf { it.optDouble("price") }
    val id = nextId("vb")
    val no = openPayOrder(u.phone, amount, "场馆预约·" + v.str("name"))
    venueBookings.add(JSONObject().put("bookingId", id).put("venueId", v.str("venueId")).put("buyerPhone", u.phone)
        .put("buyerName", b.str("buyerName").ifEmpty { displayName(u) }).put("contactPhone", b.str("contactPhone"))
        .put("date", date).put("startMin", start).put("slots", count).put("amount", amount).put("status", "pending_pay")
        .put("code", (100000 + random.nextInt(900000)).toString()).put("outTradeNo", no).put("createdAt", now()))
    return ok().put("bookingId", id).put("outTradeNo", no).put("amount", amount).put("needPay", amount > 0)
}

/** pending_pay turns paid only when its payment order is paid. */
internal fun BackendState.bookingStatus(bk: JSONObject): String {
    val s = bk.str("status")
    return if (s == "pending_pay" && payOrders[bk.str("outTradeNo")]?.str("status") == "paid") "paid" else s
}

private fun BackendState.bookingOut(bk: JSONObject): JSONObject {
    val v = venues.first { it.str("venueId") == bk.str("venueId") }
    val step = v.optInt("slotMinutes", 60)
    val start = bk.optInt("startMin")
    val end = start + bk.optInt("slots") * step
    val status = bookingStatus(bk)
    return JSONObject().put("bookingId", bk.str("bookingId")).put("venueId", v.str("venueId")).put("venueName", v.str("name"))
        .put("cover", v.str("cover")).put("address", v.str("address")).put("sport", v.str("sport"))
        .put("providerName", v.str("providerName")).put("buyerName", bk.str("buyerName")).put("contactPhone", bk.str("contactPhone"))
        .put("date", bk.str("date")).put("timeText", hm(start) + "-" + hm(end)).put("hours", (end - start) / 60.0)
        .put("amount", bk.optDouble("amount")).put("paidAmount", if (status in setOf("paid", "checked_in", "no_show")) bk.optDouble("amount") else 0.0)
        .put("status", status).put("statusLabel", STATUS_LABEL[status] ?: status)
        .put("canCancel", status == "pending_pay" || status == "paid").put("canCheckin", status == "paid")
        .put("cancelHint", if (status == "paid") "开场前 ${v.optInt("cancelHours", 24)} 小时以上取消可全额退款" else "")
}

private fun BackendState.booking(b: JSONObject): JSONObject {
    val id = b.str("bookingId")
    return venueBookings.firstOrNull { it.str("bookingId") == id } ?: fail("预约不存在", 404)
}

private fun BackendState.providerOf(bk: JSONObject) = venues.first { it.str("venueId") == bk.str("venueId") }.str("providerPhone")

/** The buyer and the venue's owner see a booking; the code only once it is paid. */
private fun BackendState.bookingDetail(b: JSONObject): JSONObject {
    val me = caller(b).phone
    val bk = booking(b)
    if (me != bk.str("buyerPhone") && me != providerOf(bk)) fail("无权查看该预约", 403)
    val out = bookingOut(bk)
    return ok().put("booking", out).put("code", if (me == bk.str("buyerPhone") && out.optBoolean("canCheckin")) bk.str("code") else "")
}

private fun BackendState.bookingCancel(b: JSONObject): JSONObject {
    val me = caller(b).phone
    val bk = booking(b)
    if (me != bk.str("buyerPhone")) fail("只能取消自己的预约", 403)
    if (bookingStatus(bk) !in setOf("pending_pay", "paid")) fail("该预约已无法取消")
    bk.put("status", "cancelled").put("cancelReason", b.str("reason"))
    return ok()
}

private fun BackendState.ownBooking(b: JSONObject): JSONObject {
    val me = caller(b).phone
    val bk = booking(b)
    if (providerOf(bk) != me) fail("只能处理自己场馆的预约", 403)
    return bk
}

/** Bookings of the caller's venues (date / venueId narrow them), newest first. */
private fun BackendState.venueOrders(b: JSONObject): JSONObject {
    val me = caller(b).phone
    val mine = venues.filter { it.str("providerPhone") == me }.map { it.str("venueId") }.toSet()
    val list = venueBookings.filter { bk ->
        bk.str("venueId") in mine && (b.str("date").isEmpty() || bk.str("date") == b.str("date")) &&
            (b.str("venueId").isEmpty() || bk.str("venueId") == b.str("venueId"))
    }.asReversed().map(::bookingOut)
    return ok().put("list", jarr(list))
}

/** By booking id, or by the 6-digit code the buyer shows; only a paid booking of the caller's venue. */
private fun BackendState.venueCheckin(b: JSONObject): JSONObject {
    val me = caller(b).phone
    val bk = if (b.str("bookingId").isNotEmpty()) ownBooking(b) else {
        val code = b.str("code")
        venueBookings.firstOrNull { it.str("code") == code && providerOf(it) == me && bookingStatus(it) == "paid" }
            ?: fail("核销码无效或已使用")
    }
    if (bookingStatus(bk) != "paid") fail("该预约不是待核销状态")
    bk.put("status", "checked_in").put("checkedInAt", now())
    return ok()
}
