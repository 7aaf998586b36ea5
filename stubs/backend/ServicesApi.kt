// Stand-in for the app's backend server (which can't be had here): services and service cards.
//
// It serves a service's detail, disable and deposit top-up; service orders with their state
// machine (pending_payment → paid → doing → completed, arbitrating) and one review per order and
// side; service cards (list, detail, publish, on/off shelf), card orders (buy, my cards, refund of
// the unused times) and bookings (a slot, a check-in code, cancel, check-in by the provider or the
// coach); the pay channels and the app's report of a payment. The payment
// orders are PayApi.kt's and stay unpaid.
package stubs.backend

import java.util.WeakHashMap
import org.json.JSONObject

/** This module's own state, one per BackendState. */
internal class ServiceStore {
    val orders = ArrayList<JSONObject>()                  // service orders
    val reviews = ArrayList<JSONObject>()                 // orderType, orderId, phone, star, tags, text, anonymous
    val cards = ArrayList<JSONObject>()
    val cardOrders = ArrayList<JSONObject>()
    val bookings = ArrayList<JSONObject>()
}

private val stores = WeakHashMap<BackendState, ServiceStore>()

internal val BackendState.svc: ServiceStore get() = synchronized(stores) { stores.getOrPut(this) { ServiceStore() } }

private const val DAY_MS = 24 * 3600_000L

internal fun BackendState.serviceRoutes(routes: MutableMap<String, (JSONObject) -> JSONObject>) {
    routes["/api/pay/channels"] = { _ -> payChannels() }
    routes["/api/pay/paid"] = { b -> payPaid(b) }
    routes["/api/service/detail"] = { b -> ok().put("service", serviceOut(serviceOf(b))) }
    routes["/api/service/disable"] = { b -> serviceDisable(b) }
    routes["/api/service/replenish"] = { b -> serviceReplenish(b) }
    routes["/api/service/order/create"] = { b -> serviceOrderCreate(b) }
    routes["/api/service/order/detail"] = { b -> ok().put("order", copy(serviceOrderOf(b, caller(b)))) }
    routes["/api/service/order/list"] = { b -> serviceOrderList(b) }
    routes["/api/service/order/confirm"] = { b -> serviceOrderConfirm(b) }
    routes["/api/service/order/arbitrate"] = { b -> serviceOrderArbitrate(b) }
    routes["/api/review/status"] = { b -> reviewStatus(b) }
    routes["/api/review/submit"] = { b -> reviewSubmit(b) }
    routes["/api/service-card/create"] = { b -> cardCreate(b) }
    routes["/api/service-card/list"] = { b -> cardList(b) }
    routes["/api/service-card/detail"] = { b -> ok().put("card", cardOut(cardOf(b.str("cardId")), b.str("phone"))) }
    routes["/api/service-card/mine"] = { b -> cardMine(b) }
    routes["/api/service-card/set-status"] = { b -> cardSetStatus(b) }
    routes["/api/service-card/order/create"] = { b -> cardOrderCreate(b) }
    routes["/api/service-card/order/mine"] = { b -> cardOrderMine(b) }
    routes["/api/service-card/order/detail"] = { b -> cardOrderDetail(b) }
    routes["/api/service-card/order/refund"] = { b -> cardOrderRefund(b) }
    routes["/api/service-card/booking/create"] = { b -> bookingCreate(b) }
    routes["/api/service-card/booking/list"] = { b -> bookingList(b) }
    routes["/api/service-card/booking/code"] = { b -> bookingCode(b) }
    routes["/api/service-card/booking/checkin"] = { b -> bookingCheckin(b) }
    routes["/api/service-card/booking/cancel"] = { b -> bookingCancel(b) }
}

internal fun money(v: Double) = Math.round(v * 100) / 100.0

// ── payments ────────────────────────────────────────────────

/** Both channels are offered; Alipay is recommended, as the app assumes until this answers. */
private fun BackendState.payChannels(): JSONObject = ok()
    .put("channels", JSONObject()
        .put("wechat", JSONObject().put("available", true).put("reason", ""))
        .put("alipay", JSONObject().put("available", true).put("reason", "")))
    .put("recommend", "alipay")

/** A payment order (PayApi.kt) for what [bizId] of [bizType] costs; returns its trade number. */
internal fun BackendState.newPayment(bizType: String, bizId: String, amount: Double, phone: String, subject: String): String =
    openPayOrder(phone, money(amount), subject).also { payOrders.getValue(it).put("bizType", bizType).put("bizId", bizId) }

/** The app's report after its SDK said the payment went through; only the provider's notify makes it paid. */
private fun BackendState.payPaid(b: JSONObject): JSONObject {
    caller(b)
    val p = payOrders[b.str("outTradeNo")]
        ?: payOrders.values.lastOrNull { it.str("bizId").ifEmpty { it.str("activityId") } == b.str("bizId") }
    return ok().put("paid", p?.str("status") == "paid")
}

// ── services ────────────────────────────────────────────────

internal fun BackendState.addService(service: JSONObject, providerPhone: String): String {
    val s = copy(service)
    val id = nextId("svc")
    s.put("id", id).put("providerPhone", providerPhone).put("createdAt", now())
    if (!s.has("status")) s.put("status", "active")
    if (!s.has("price")) s.put("price", 0)
    if (!s.has("guaranteeDeposit")) s.put("guaranteeDeposit", 0)
    if (!s.has("needReplenish")) s.put("needReplenish", false)
    services.add(s)
    return id
}

private fun BackendState.serviceOut(s: JSONObject): JSONObject {
    val o = copy(s)
    if (o.str("providerName").isEmpty()) o.put("providerName", nameOf(o.str("providerPhone")))
    return o
}

private fun BackendState.serviceOf(b: JSONObject): JSONObject {
    val id = b.str("serviceId")
    return services.firstOrNull { it.str("id") == id } ?: fail("服务不存在", 404)
}

private fun BackendState.ownService(b: JSONObject): JSONObject {
    val u = caller(b)
    val s = serviceOf(b)
    if (s.str("providerPhone") != u.phone) fail("只有服务提供者可以操作", 403)
    return s
}

/** Closing refunds the deposit; it waits for the service's open orders. */
private fun BackendState.serviceDisable(b: JSONObject): JSONObject {
    val s = ownService(b)
    if (s.str("status") == "closed") fail("服务已关闭")
    if (svc.orders.any { it.str("serviceId") == s.str("id") && it.str("status") in listOf("paid", "doing", "arbitrating") }) {
        fail("还有进行中的订单，暂不能关闭")
    }
    s.put("status", "closed").put("needReplenish", false)
    return ok().put("status", "closed")
}

/** A suspended service's deposit top-up: always a payment of the deposit. */
private fun BackendState.serviceReplenish(b: JSONObject): JSONObject {
    val s = ownService(b)
    if (s.str("status") != "suspended" || !s.optBoolean("needReplenish")) fail("当前无需补交保证金")
    val amount = s.optDouble("guaranteeDeposit", 0.0)
    val out = newPayment("service_replenish", s.str("id"), amount, s.str("providerPhone"), "补充保证金·" + s.str("title"))
    return ok().put("needPay", true).put("outTradeNo", out).put("amount", amount)
}

/**
 * A booking is an order at the service's price: priced ones wait for payment (needPay, the trade
 * number), free ones start at once. booking{id, guarantee} is the same order as the booking call
 * reads it.
 */
private fun BackendState.serviceOrderCreate(b: JSONObject): JSONObject {
    val u = caller(b)
    val s = serviceOf(b)
    if (s.str("status") != "active") fail("该服务暂不可预约")
    if (s.str("providerPhone") == u.phone) fail("不能预约自己的服务")
    val price = money(s.optDouble("price", 0.0))
    val id = nextId("so")
    val o = JSONObject().put("id", id).put("serviceId", s.str("id")).put("title", s.str("title")).put("price", price)
        .put("status", if (price > 0) "pending_payment" else "doing")
        .put("buyerPhone", u.phone).put("providerPhone", s.str("providerPhone"))
        .put("buyerName", b.str("buyerName").ifEmpty { displayName(u) })
        .put("providerName", serviceOut(s).str("providerName"))
        .put("confirmBuyer", false).put("confirmProvider", false)
        .put("outTradeNo", if (price > 0) newPayment("service_order", id, price, u.phone, "预约·" + s.str("title")) else "")
        .put("createdAt", now()).put("completedAt", 0)
    svc.orders.add(o)
    return ok().put("orderId", id).put("needPay", price > 0).put("outTradeNo", o.str("outTradeNo"))
        .put("booking", JSONObject().put("id", id).put("guarantee", price))
}

private fun BackendState.serviceOrderOf(b: JSONObject, u: BackendState.User): JSONObject {
    val id = b.str("orderId")
    val o = svc.orders.firstOrNull { it.str("id") == id } ?: fail("订单不存在", 404)
    if (u.phone != o.str("buyerPhone") && u.phone != o.str("providerPhone")) fail("无权查看该订单", 403)
    return o
}

private fun BackendState.serviceOrderList(b: JSONObject): JSONObject {
    val u = caller(b)
    val key = if (b.str("role") == "provider") "providerPhone" else "buyerPhone"
    return ok().put("list", jarr(svc.orders.filter { it.str(key) == u.phone }.sortedByDescending { it.optLong("createdAt") }.map(::copy)))
}

/** Each side confirms once; the second confirmation completes the order. */
private fun BackendState.serviceOrderConfirm(b: JSONObject): JSONObject {
    val u = caller(b)
    val o = serviceOrderOf(b, u)
    if (o.str("status") !in listOf("paid", "doing")) fail("订单当前状态不能确认")
    o.put(if (u.phone == o.str("buyerPhone")) "confirmBuyer" else "confirmProvider", true)
    val completed = o.optBoolean("confirmBuyer") && o.optBoolean("confirmProvider")
    if (completed) o.put("status", "completed").put("completedAt", now()) else o.put("status", "doing")
    return ok().put("completed", completed).put("message", if (completed) "双方已确认，订单完成" else "已确认，等待对方确认")
}

private fun BackendState.serviceOrderArbitrate(b: JSONObject): JSONObject {
    val u = caller(b)
    val o = serviceOrderOf(b, u)
    if (o.str("status") !in listOf("paid", "doing", "arbitrating")) fail("订单当前状态不能申请仲裁")
    o.put("status", "arbitrating").put("arbitration", JSONObject().put("by", u.phone)
        .put("reason", b.str("reason")).put("detail", b.str("detail")).put("at", now()))
    return ok().put("message", "仲裁申请已提交，平台将尽快处理")
}

// ── reviews ─────────────────────────────────────────────────

private fun BackendState.reviewedOrder(b: JSONObject): JSONObject {
    if (b.str("orderType").ifEmpty { "service" } != "service") fail("暂不支持该类订单的评价")
    val id = b.str("orderId")
    return svc.orders.firstOrNull { it.str("id") == id } ?: fail("订单不存在", 404)
}

/** The request names no user, so this is the order's gate: open once the order is completed. */
private fun BackendState.reviewStatus(b: JSONObject): JSONObject {
    val o = reviewedOrder(b)
    return if (o.str("status") == "completed") ok().put("canReview", true).put("dueAt", o.optLong("completedAt")).put("remainMs", 0).put("reason", "")
    else ok().put("canReview", false).put("dueAt", 0).put("remainMs", 0).put("reason", "订单完成后才能评价")
}

/** Whether [phone] has reviewed service order [orderId]. */
internal fun BackendState.svcReviewed(orderId: String, phone: String) = svc.reviews.any { it.str("orderId") == orderId && it.str("phone") == phone }

/** One review per order and side; a second one is refused with 已评价. */
private fun BackendState.reviewSubmit(b: JSONObject): JSONObject {
    val u = caller(b)
    val o = reviewedOrder(b)
    val buyer = o.str("buyerPhone")
    if (u.phone != buyer && u.phone != o.str("providerPhone")) fail("无权评价该订单", 403)
    if (o.str("status") != "completed") fail("订单完成后才能评价")
    val star = b.optInt("star", 0)
    if (star !in 1..5) fail("请选择1-5星评分")
    if (svcReviewed(o.str("id"), u.phone)) fail("你已评价过该订单")
    val r = JSONObject().put("id", nextId("rv")).put("orderType", "service").put("orderId", o.str("id"))
        .put("phone", u.phone).put("targetPhone", if (u.phone == buyer) o.str("providerPhone") else buyer)
        .put("star", star).put("tags", jarr(b.strList("tags") ?: emptyList())).put("text", b.str("text"))
        .put("anonymous", b.optBoolean("anonymous")).put("createdAt", now())
    svc.reviews.add(r)
    return ok().put("reviewId", r.str("id"))
}

// ── service cards ───────────────────────────────────────────

private fun BackendState.cardOf(id: String): JSONObject =
    svc.cards.firstOrNull { it.str("cardId") == id } ?: fail("卡项不存在", 404)

private fun BackendState.cardOut(c: JSONObject, me: String): JSONObject =
    copy(c).put("isMine", me.isNotEmpty() && c.str("providerPhone") == me).put("providerName", nameOf(c.str("providerPhone")).ifEmpty { c.str("providerName") })

private fun BackendState.cardCreate(b: JSONObject): JSONObject {
    val u = caller(b)
    val title = b.str("title").ifEmpty { fail("请填写卡项名称") }
    val times = b.optInt("totalTimes", 0)
    if (times !in 1..200) fail("次数需在1-200之间")
    val price = b.optDouble("price", 0.0)
    if (price.isNaN() || price <= 0) fail("价格需大于0")
    val scope = b.str("coachScope")
    if (scope == "custom" && b.str("coachName").isEmpty()) fail("请填写教练姓名")
    val c = JSONObject().put("cardId", nextId("card")).put("providerPhone", u.phone).put("providerName", displayName(u))
        .put("title", title).put("desc", b.str("desc")).put("cover", b.str("cover")).put("category", b.str("category"))
        .put("location", b.str("location")).put("totalTimes", times).put("price", money(price))
        .put("pricePerTime", money(price / times)).put("validDays", b.optInt("validDays", 90).coerceAtLeast(1))
        .put("visibility", if (b.str("visibility") == "circle") "circle" else "public")
        .put("coachScope", scope).put("coachName", b.str("coachName")).put("bookingNote", b.str("bookingNote"))
        .put("status", "on_sale").put("soldCount", 0).put("createdAt", now())
    svc.cards.add(c)
    return ok().put("cardId", c.str("cardId"))
}

/** Cards on sale, public ones and the caller's own, newest first. */
private fun BackendState.cardList(b: JSONObject): JSONObject {
    val me = b.str("phone")
    val list = svc.cards.filter { it.str("status") == "on_sale" && (it.str("visibility") == "public" || it.str("providerPhone") == me) }
        .sortedByDescending { it.optLong("createdAt") }.paged(b, 40)
    return ok().put("list", jarr(list.map { cardOut(it, me) }))
}

private fun BackendState.cardMine(b: JSONObject): JSONObject {
    val u = caller(b)
    val list = svc.cards.filter { it.str("providerPhone") == u.phone }.sortedByDescending { it.optLong("createdAt") }.map { c ->
        val orders = svc.cardOrders.filter { it.str("cardId") == c.str("cardId") }
        JSONObject().put("cardId", c.str("cardId")).put("title", c.str("title")).put("price", c.optDouble("price"))
            .put("totalTimes", c.optInt("totalTimes")).put("status", c.str("status"))
            .put("statusLabel", if (c.str("status") == "on_sale") "在售" else "已下架")
            .put("visibility", c.str("visibility")).put("coachName", c.str("coachName"))
            .put("soldCount", c.optInt("soldCount")).put("usedCount", orders.sumOf { it.optInt("usedTimes") })
            .put("releasedRevenue", money(orders.sumOf { it.optDouble("releasedAmount") }))
    }
    return ok().put("list", jarr(list))
}

private fun BackendState.cardSetStatus(b: JSONObject): JSONObject {
    val u = caller(b)
    val c = cardOf(b.str("cardId"))
    if (c.str("providerPhone") != u.phone) fail("只有发布者可以上下架", 403)
    val status = b.str("status")
    if (status !in listOf("on_sale", "off_sale")) fail("状态不正确")
    c.put("status", status)
    return ok().put("status", status)
}

// ── card orders ─────────────────────────────────────────────

private val CARD_ORDER_LABELS = mapOf("pending_payment" to "待支付", "active" to "使用中", "done" to "已用完", "refunded" to "已退款", "expired" to "已过期")

private fun BackendState.cardOrderCreate(b: JSONObject): JSONObject {
    val u = caller(b)
    val c = cardOf(b.str("cardId"))
    if (c.str("status") != "on_sale") fail("该卡已下架")
    if (c.str("providerPhone") == u.phone) fail("不能购买自己发布的卡")
    val id = nextId("co")
    val price = c.optDouble("price")
    val o = JSONObject().put("cardOrderId", id).put("cardId", c.str("cardId")).put("title", c.str("title"))
        .put("providerPhone", c.str("providerPhone")).put("providerName", c.str("providerName")).put("buyerPhone", u.phone)
        .put("buyerName", b.str("buyerName").ifEmpty { displayName(u) })
        .put("totalTimes", c.optInt("totalTimes")).put("usedTimes", 0).put("totalAmount", price)
        .put("perTimeAmount", c.optDouble("pricePerTime")).put("releasedAmount", 0.0).put("refundedAmount", 0.0)
        .put("status", "pending_payment").put("validUntil", 0).put("createdAt", now())
    o.put("outTradeNo", newPayment("card_order", id, price, u.phone, "服务卡·" + c.str("title")))
    svc.cardOrders.add(o)
    c.put("soldCount", c.optInt("soldCount") + 1)
    return ok().put("cardOrderId", id).put("outTradeNo", o.str("outTradeNo")).put("needPay", true).put("amount", price)
}

private fun BackendState.openBookings(o: JSONObject) =
    svc.bookings.count { it.str("cardOrderId") == o.str("cardOrderId") && it.str("status") == "booked" }

private fun BackendState.cardOrderOut(o: JSONObject): JSONObject {
    if (o.str("status") == "active" && o.optLong("validUntil") in 1 until now()) o.put("status", "expired")
    val remain = o.optInt("totalTimes") - o.optInt("usedTimes")
    val status = o.str("status")
    val held = if (status == "active") o.optDouble("totalAmount") - o.optDouble("releasedAmount") - o.optDouble("refundedAmount") else 0.0
    return JSONObject().put("cardOrderId", o.str("cardOrderId")).put("cardId", o.str("cardId")).put("title", o.str("title"))
        .put("providerName", nameOf(o.str("providerPhone")).ifEmpty { o.str("providerName") }).put("totalTimes", o.optInt("totalTimes"))
        .put("usedTimes", o.optInt("usedTimes")).put("remainTimes", remain).put("totalAmount", o.optDouble("totalAmount"))
        .put("perTimeAmount", o.optDouble("perTimeAmount")).put("pendingAmount", money(held))
        .put("status", status).put("statusLabel", CARD_ORDER_LABELS[status] ?: status)
        .put("validUntil", o.optLong("validUntil")).put("canRefund", status == "active" && remain > 0)
}

/** filter all | active | pending (unpaid) | done (used up or refunded) | expired; the summary counts active cards. */
private fun BackendState.cardOrderMine(b: JSONObject): JSONObject {
    val u = caller(b)
    val mine = svc.cardOrders.filter { it.str("buyerPhone") == u.phone }.sortedByDescending { it.optLong("createdAt") }.map { cardOrderOut(it) }
    val filter = b.str("filter").ifEmpty { "all" }
    val list = mine.filter { o ->
        when (filter) {
            "all" -> true
            "pending" -> o.str("status") == "pending_payment"
            "done" -> o.str("status") in listOf("done", "refunded")
            else -> o.str("status") == filter
        }
    }
    val active = mine.filter { it.str("status") == "active" }
    return ok().put("list", jarr(list)).put("orderCount", active.size).put("totalRemain", active.sumOf { it.optInt("remainTimes") })
}

private fun BackendState.cardOrderOf(b: JSONObject, u: BackendState.User): JSONObject {
    val o = svc.cardOrders.firstOrNull { it.str("cardOrderId") == b.str("cardOrderId") } ?: fail("订单不存在", 404)
    if (u.phone != o.str("buyerPhone") && u.phone != o.str("providerPhone")) fail("无权查看该订单", 403)
    return o
}

private fun BackendState.cardOrderDetail(b: JSONObject): JSONObject {
    val o = cardOrderOf(b, caller(b))
    val list = svc.bookings.filter { it.str("cardOrderId") == o.str("cardOrderId") }.sortedByDescending { it.optLong("slotStart") }
    return ok().put("order", cardOrderOut(o)).put("bookings", jarr(list.map { bookingOut(it) }))
}

/** The unused times come back; open bookings are cancelled first. */
private fun BackendState.cardOrderRefund(b: JSONObject): JSONObject {
    val u = caller(b)
    val o = cardOrderOf(b, u)
    if (o.str("buyerPhone") != u.phone) fail("只有购买者可以退款", 403)
    if (cardOrderOut(o).str("status") != "active") fail("该卡当前不能退款")
    if (openBookings(o) > 0) fail("请先取消未完成的预约")
    val amount = money(o.optDouble("totalAmount") - o.optDouble("releasedAmount"))
    if (amount <= 0) fail("没有可退的次数")
    o.put("status", "refunded").put("refundedAmount", amount).put("refundReason", b.str("reason"))
    return ok().put("amount", amount)
}

// ── bookings ────────────────────────────────────────────────

private fun BackendState.bookingOut(k: JSONObject): JSONObject {
    val label = mapOf("booked" to "待签到", "done" to "已签到", "cancelled" to "已取消")[k.str("status")] ?: k.str("status")
    return copy(k).apply { remove("code") }.put("statusLabel", label).put("buyerName", nameOf(k.str("buyerPhone")))
}

private fun BackendState.bookingCreate(b: JSONObject): JSONObject {
    val u = caller(b)
    val o = cardOrderOf(b, u)
    if (o.str("buyerPhone") != u.phone) fail("只有购买者可以预约", 403)
    when (cardOrderOut(o).str("status")) {
        "pending_payment" -> fail("卡未生效，请先完成支付")
        "active" -> {}
        else -> fail("该卡已不可预约")
    }
    if (o.optInt("totalTimes") - o.optInt("usedTimes") - openBookings(o) <= 0) fail("剩余次数不足")
    val start = b.optLong("slotStart")
    val end = b.optLong("slotEnd")
    if (start <= now()) fail("请选择未来的时间")
    if (end <= start) fail("时段不正确")
    val c = cardOf(o.str("cardId"))
    val id = nextId("bk")
    val k = JSONObject().put("bookingId", id).put("cardOrderId", o.str("cardOrderId")).put("cardId", c.str("cardId"))
        .put("title", c.str("title")).put("buyerPhone", u.phone).put("providerPhone", o.str("providerPhone"))
        .put("coachName", b.str("coachName").ifEmpty { c.str("coachName") }).put("slotStart", start).put("slotEnd", end)
        .put("note", b.str("note")).put("status", "booked").put("code", bookingCode(id))
        .put("checkedInAt", 0).put("createdAt", now())
    svc.bookings.add(k)
    return ok().put("bookingId", k.str("bookingId"))
}

/** Six digits derived from the booking id, so a booking keeps one code (and a start run can type it). */
internal fun bookingCode(bookingId: String) = (BackendState.sha256("checkin:$bookingId").take(8).toLong(16) % 900_000 + 100_000).toString()

/** role buyer | provider | coach (the card's coach name is the caller's nickname); filter "" = open ones, all = every state. */
private fun BackendState.bookingList(b: JSONObject): JSONObject {
    val u = caller(b)
    val role = b.str("role").ifEmpty { "buyer" }
    val cardOrderId = b.str("cardOrderId")
    val all = b.str("filter") == "all"
    val list = svc.bookings.filter { k ->
        when (role) {
            "provider" -> k.str("providerPhone") == u.phone
            "coach" -> u.nickName.isNotEmpty() && k.str("coachName") == u.nickName
            else -> k.str("buyerPhone") == u.phone
        } && (cardOrderId.isEmpty() || k.str("cardOrderId") == cardOrderId) && (all || k.str("status") == "booked")
    }.sortedBy { it.optLong("slotStart") }
    return ok().put("list", jarr(list.map { bookingOut(it) }))
}

private fun BackendState.bookingOf(b: JSONObject): JSONObject =
    svc.bookings.firstOrNull { it.str("bookingId") == b.str("bookingId") } ?: fail("预约不存在", 404)

/** The buyer shows this code to the provider, who enters it to check the booking in. */
private fun BackendState.bookingCode(b: JSONObject): JSONObject {
    val u = caller(b)
    val k = bookingOf(b)
    if (k.str("buyerPhone") != u.phone) fail("无权查看签到码", 403)
    if (k.str("status") != "booked") fail("该预约已结束")
    return ok().put("bookingId", k.str("bookingId")).put("code", k.str("code"))
}

/** The provider (or the card's coach) checks a booking in with its code: one time is used and its amount released. */
private fun BackendState.bookingCheckin(b: JSONObject): JSONObject {
    val u = caller(b)
    val k = bookingOf(b)
    if (u.phone != k.str("providerPhone") && (u.nickName.isEmpty() || u.nickName != k.str("coachName"))) fail("无权为该预约签到", 403)
    if (k.str("status") != "booked") fail(if (k.str("status") == "done") "该预约已签到" else "该预约已取消")
    if (b.str("code") != k.str("code")) fail("签到码不正确")
    val o = svc.cardOrders.first { it.str("cardOrderId") == k.str("cardOrderId") }
    val used = o.optInt("usedTimes") + 1
    val remain = o.optInt("totalTimes") - used
    // The last time releases whatever is left, so the released total is the price.
    val released = if (remain == 0) money(o.optDouble("totalAmount") - o.optDouble("releasedAmount")) else o.optDouble("perTimeAmount")
    o.put("usedTimes", used).put("releasedAmount", money(o.optDouble("releasedAmount") + released))
    if (remain == 0) o.put("status", "done")
    k.put("status", "done").put("checkedInAt", now())
    return ok().put("bookingId", k.str("bookingId")).put("checkedInAt", k.optLong("checkedInAt"))
        .put("released", released).put("remainTimes", remain).put("exhausted", remain == 0)
}

private fun BackendState.bookingCancel(b: JSONObject): JSONObject {
    val u = caller(b)
    val k = bookingOf(b)
    if (k.str("buyerPhone") != u.phone) fail("只有预约者可以取消", 403)
    if (k.str("status") != "booked") fail("该预约不能取消")
    k.put("status", "cancelled")
    return ok()
}
