// Stand-in for the app's backend server (which can't be had here): activities (create, signup,
// cancel, my signups, my hosted, GPS check-in, host deposit, host cancel with its preview), my
// publishes, and the activity payments (WeChat / Alipay orders in payOrders, which stay unpaid).
//
// Field names follow Api.kt and its readers (parseActivity, SignupStore, MyPublishItem, the
// activity screens). Signups are kept in BackendState.signups as {signupId, activityId, phone,
// paid, status, signedAt, checkedInAt?}.
package stubs.backend

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONObject

internal fun BackendState.activityRoutes(routes: MutableMap<String, (JSONObject) -> JSONObject>) {
    routes["/api/activity/create"] = { b -> activityCreate(b) }
    routes["/api/activity/signup"] = { b -> activitySignup(b) }
    routes["/api/activity/cancel-signup"] = { b -> activityCancelSignup(b) }
    routes["/api/activity/my-signups"] = { b -> mySignups(b) }
    routes["/api/activity/my-hosted"] = { b -> myHosted(b) }
    routes["/api/activity/verify-location"] = { b -> verifyLocation(b) }
    routes["/api/activity/host-deposit/create"] = { b -> hostDepositCreate(b) }
    routes["/api/activity/host-cancel/preview"] = { b -> hostCancelPreview(b) }
    routes["/api/activity/host-cancel"] = { b -> hostCancel(b) }
    routes["/api/publish/mine"] = { b -> publishMine(b) }
    routes["/api/wxpay/create-app"] = { b -> createPay(b, "wechat") }
    routes["/api/alipay/create-app"] = { b -> createPay(b, "alipay") }
}

internal fun BackendState.activityById(id: String): JSONObject =
    activities.firstOrNull { it.str("id") == id } ?: fail("活动不存在", 404)

internal fun BackendState.activeSignup(activityId: String, phone: String): JSONObject? =
    signups.firstOrNull { it.str("activityId") == activityId && it.str("phone") == phone && it.str("status") != "cancelled" }

/** An activity whose full house is worth ¥1000 or more waits for the host's deposit (10% of that) before it opens. */
internal fun BackendState.activityCreate(b: JSONObject): JSONObject {
    val u = caller(b)
    val payload = b.optJSONObject("activity") ?: fail("缺少活动内容")
    if (payload.str("title").isEmpty()) fail("请填写活动标题")
    val price = payload.optDouble("price", 0.0)
    val capacity = payload.optInt("capacity", 50).coerceAtLeast(1)
    val deposit = if (price * capacity >= 1000) Math.round(capacity * price * 10.0) / 100.0 else 0.0
    if (deposit > 0) payload.put("status", "pending_deposit").put("hostDeposit", deposit).put("hostDepositStatus", "unpaid")
    val id = addActivity(payload, u.phone)
    val r = ok().put("id", id).put("needDeposit", deposit > 0)
    if (deposit > 0) r.put("hostDeposit", deposit).put("hostDepositBreakdown", JSONObject()
        .put("amount", deposit).put("perPerson", Math.round(price * 10.0) / 100.0).put("capacity", capacity))
    return r
}

/**
 * Refuses a closed, full or own activity, and a priced one without a paid order. A second signup
 * is refused as the app reads it (error), with the existing signupId (SignupStore takes its seed).
 */
internal fun BackendState.activitySignup(b: JSONObject): JSONObject {
    val u = caller(b)
    val a = activityById(b.str("activityId"))
    if (a.str("status") != "open") fail("该活动当前不可报名")
    if (a.str("hostPhone") == u.phone) fail("不能报名自己发起的活动")
    activeSignup(a.str("id"), u.phone)?.let { return JSONObject().put("error", "你已报名该活动").put("signupId", it.str("signupId")) }
    val cap = a.optInt("capacity", a.optInt("totalCount"))
    if (cap > 0 && a.optInt("signedCount") >= cap) fail("名额已满")
    val paid = a.optDouble("price", 0.0) > 0
    if (paid && payOrders.values.none { it.str("activityId") == a.str("id") && it.str("phone") == u.phone && it.str("status") == "paid" }) {
        fail("请先完成支付")
    }
    val s = JSONObject().put("signupId", nextId("su") + hex(4)).put("activityId", a.str("id")).put("phone", u.phone)
        .put("paid", paid).put("status", "pending").put("signedAt", now())
    signups.add(s)
    a.put("signedCount", a.optInt("signedCount") + 1)
    return ok().put("signupId", s.str("signupId")).put("signedCount", a.optInt("signedCount"))
}

internal fun BackendState.activityCancelSignup(b: JSONObject): JSONObject {
    val u = caller(b)
    val a = activityById(b.str("activityId"))
    val s = activeSignup(a.str("id"), u.phone)?.takeIf { b.str("signupId").let { id -> id.isEmpty() || id == it.str("signupId") } }
        ?: fail("没有可取消的报名")
    s.put("status", "cancelled")
    a.put("signedCount", (a.optInt("signedCount") - 1).coerceAtLeast(0))
    return ok()
}

/** SignupRecord fields, each with its activity. Newest first. */
internal fun BackendState.mySignups(b: JSONObject): JSONObject {
    val u = caller(b)
    val list = signups.filter { it.str("phone") == u.phone }.sortedByDescending { it.optLong("signedAt") }.map { s ->
        copy(s).also { o -> activities.firstOrNull { it.str("id") == s.str("activityId") }?.let { o.put("activity", activityOut(it)) } }
    }
    return ok().put("list", jarr(list))
}

internal fun BackendState.myHosted(b: JSONObject): JSONObject {
    val u = caller(b)
    return ok().put("list", jarr(activities.filter { it.str("hostPhone") == u.phone }
        .sortedByDescending { it.optLong("createdAt") }.map(::activityOut)))
}

/** Within 500 m of the activity's place checks the participant (by signup) or the host in; farther is refused with the distance. */
internal fun BackendState.verifyLocation(b: JSONObject): JSONObject {
    val u = caller(b)
    val a = activityById(b.str("activityId"))
    val lat = a.optDouble("lat", 0.0)
    val lng = a.optDouble("lng", 0.0)
    if (lat == 0.0 && lng == 0.0) fail("活动未设置地点坐标")
    val target = if (b.str("role") == "host") {
        if (a.str("hostPhone") != u.phone) fail("只有发起人可以签到", 403)
        a
    } else activeSignup(a.str("id"), u.phone) ?: fail("你还没有报名该活动")
    val d = distanceM(lat, lng, b.optDouble("lat", 0.0), b.optDouble("lng", 0.0))
    if (d > CHECKIN_RADIUS_M) return JSONObject().put("error", "不在签到范围内").put("distance", d)
    target.put("checkedInAt", now())
    return ok().put("distance", d)
}

internal fun distanceM(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Int {
    val r = 6_371_000.0
    val p1 = Math.toRadians(lat1)
    val p2 = Math.toRadians(lat2)
    val dp = p2 - p1
    val dl = Math.toRadians(lng2 - lng1)
    val h = sin(dp / 2) * sin(dp / 2) + cos(p1) * cos(p2) * sin(dl / 2) * sin(dl / 2)
    return (2 * r * atan2(sqrt(h), sqrt(1 - h))).roundToInt()
}

internal fun BackendState.hostActivity(b: JSONObject): JSONObject {
    val u = caller(b)
    val a = activityById(b.str("activityId"))
    if (a.str("hostPhone") != u.phone) fail("只有发起人可以操作", 403)
    return a
}

/** The deposit order for WeChat; it stays unpaid like every payment here. */
internal fun BackendState.hostDepositCreate(b: JSONObject): JSONObject {
    val a = hostActivity(b)
    if (a.str("hostDepositStatus") != "unpaid") fail("该活动无需缴纳保证金")
    val no = b.str("outTradeNo").ifEmpty { fail("缺少订单号") }
    openPayOrder(a.str("hostPhone"), a.optDouble("hostDeposit"), "host_deposit", no).also { payOrders.getValue(it).put("activityId", a.str("id")) }
    return ok().put("outTradeNo", no).put("appPayParams", wxPayParams())
}

/**
 * Tier by the time left before the start: 48 h or more free, 24 h or more limited (half the paid
 * deposit kept, no ban), less severe (all of it kept, 7 days' ban). Paid signups are refunded.
 */
internal fun BackendState.hostCancelPreview(b: JSONObject): JSONObject {
    val a = hostActivity(b)
    if (a.str("status") != "open" && a.str("status") != "pending_deposit") fail("当前状态不可取消")
    val hoursLeft = (a.optLong("startTime") - now()) / 3_600_000.0
    val tier = when { hoursLeft >= 48 -> "free"; hoursLeft >= 24 -> "limited"; else -> "severe" }
    val deposit = if (a.str("hostDepositStatus") == "paid") a.optDouble("hostDeposit", 0.0) else 0.0
    val active = signups.filter { it.str("activityId") == a.str("id") && it.str("status") != "cancelled" }
    return ok().put("tier", tier).put("hoursLeft", hoursLeft.toInt())
        .put("refundCount", active.size)
        .put("refundTotal", active.count { it.optBoolean("paid") } * a.optDouble("price", 0.0))
        .put("hostDeposit", deposit)
        .put("deduct", when (tier) { "free" -> 0.0; "limited" -> deposit / 2; else -> deposit })
        .put("banDays", if (tier == "severe") 7 else 0)
}

/** Force majeure needs evidence and waits for review (cancel_pending); otherwise cancelled at once with its signups. */
internal fun BackendState.hostCancel(b: JSONObject): JSONObject {
    val a = hostActivity(b)
    if (a.str("status") != "open" && a.str("status") != "pending_deposit") fail("当前状态不可取消")
    val force = b.optBoolean("forceMajeure", false)
    if (force && b.str("evidence").isEmpty()) fail("不可抗力取消需上传凭证")
    a.put("cancelReason", b.str("reason")).put("cancelReasonText", b.str("reasonText")).put("cancelEvidence", b.str("evidence"))
    if (force) {
        a.put("status", "cancel_pending")
    } else {
        a.put("status", "cancelled")
        signups.filter { it.str("activityId") == a.str("id") }.forEach { it.put("status", "cancelled") }
    }
    return ok().put("status", a.str("status"))
}

/** MyPublishItem rows over my activities, services, wishes and posts; newest first. */
internal fun BackendState.publishMine(b: JSONObject): JSONObject {
    val u = caller(b)
    fun row(kind: String, o: JSONObject, title: String, price: Double) = JSONObject().put("kind", kind).put("id", o.str("id"))
        .put("title", title).put("location", o.str("location")).put("price", price)
        .put("status", o.str("status").ifEmpty { "open" }).put("emoji", o.str("emoji")).put("createdAt", o.optLong("createdAt"))
    val rows = activities.filter { it.str("hostPhone") == u.phone }.map { a ->
        row("activity", a, a.str("title"), a.optDouble("price", 0.0)).put("hostDeposit", a.optDouble("hostDeposit", 0.0))
            .put("hostDepositStatus", a.str("hostDepositStatus")).put("startTime", a.optLong("startTime")).put("dateText", a.str("dateText"))
    } + services.filter { it.str("providerPhone") == u.phone }.map { row("service", it, it.str("title"), it.optDouble("price", 0.0)) } +
        wishes.filter { it.str("publisherPhone") == u.phone }.map { row("wish", it, it.str("title"), it.optDouble("reward", 0.0)) } +
        posts.filter { it.str("authorPhone") == u.phone }.map { row("moment", it, it.str("text").take(30), 0.0) }
    return ok().put("list", jarr(rows.sortedByDescending { it.optLong("createdAt") }))
}

/** An order the app pays through WeChat (appPayParams) or Alipay (orderStr); the amount is the activity's price unless sent. */
internal fun BackendState.createPay(b: JSONObject, channel: String): JSONObject {
    val u = caller(b)
    val no = b.str("outTradeNo").ifEmpty { fail("缺少订单号") }
    val aid = b.str("activityId")
    val amount = if (b.has("amount")) b.optDouble("amount") else if (aid.isNotEmpty()) activityById(aid).optDouble("price", 0.0) else 0.0
    if (!(amount > 0)) fail("金额无效")
    openPayOrder(u.phone, amount, "activity", no).also { payOrders.getValue(it).put("activityId", aid) }
    return if (channel == "wechat") ok().put("outTradeNo", no).put("appPayParams", wxPayParams())
    else ok().put("outTradeNo", no).put("orderStr", "app_id=stand-in&out_trade_no=$no&total_amount=$amount&sign=${hex(16)}")
}

internal fun BackendState.wxPayParams() = JSONObject().put("appId", "wx_stand_in").put("partnerId", "1900000000")
    .put("prepayId", "wx" + hex(12)).put("packageValue", "Sign=WXPay").put("nonceStr", hex(8))
    .put("timeStamp", (now() / 1000).toString()).put("paySign", hex(16))

internal const val CHECKIN_RADIUS_M = 500
