// Stand-in for the app's backend server (which can't be had here): wishes (create, detail,
// accept, confirm, arbitrate) and the service-order list of MyWs, over BackendState's wishes.
//
// A wish with a reward waits in pending_pay for its reward escrow (unpaid here, so it is offered to
// no one but its publisher); a free one goes open at once. open -> accepted_pending (accepted; the
// acceptor's deposit is asked for and stays unpaid here) -> completed once publisher and acceptor
// have both confirmed; either side may ask for arbitration while it is under way. Field names
// follow Api.wish* and parseWsWish.
package stubs.backend

import org.json.JSONObject

internal fun BackendState.wishRoutes(r: MutableMap<String, (JSONObject) -> JSONObject>) {
    r["/api/wish/create"] = { b -> wishCreate(b) }
    r["/api/wish/detail"] = { b -> ok().put("wish", copy(wish(b))) }
    r["/api/wish/accept"] = { b -> wishAccept(b) }
    r["/api/wish/confirm"] = { b -> wishConfirm(b) }
    r["/api/wish/arbitrate"] = { b -> wishArbitrate(b) }
}

private fun BackendState.wish(b: JSONObject): JSONObject {
    val id = b.str("wishId")
    return wishes.firstOrNull { it.str("id") == id } ?: fail("心愿不存在", 404)
}

/** PublishSubmit reads error, needPay, outTradeNo, wishId; a reward is held as the publisher's deposit. */
private fun BackendState.wishCreate(b: JSONObject): JSONObject {
    val u = caller(b)
    val title = b.str("title")
    if (title.isEmpty()) fail("请填写标题")
    val reward = b.optDouble("reward", 0.0).coerceAtLeast(0.0)
    val id = nextId("wish")
    wishes.add(JSONObject().put("id", id).put("title", title).put("desc", b.str("desc"))
        .put("category", b.str("category")).put("subCategory", b.str("subCategory"))
        .put("reward", reward).put("publisherDeposit", reward).put("acceptorDeposit", 0).put("agreedAmount", 0)
        .put("status", if (reward > 0) "pending_pay" else "open").put("publisherPhone", u.phone)
        .put("publisherName", b.str("publisherName").ifEmpty { displayName(u) })
        .put("acceptedBy", "").put("acceptedName", "").put("confirmPublisher", false).put("confirmAcceptor", false)
        .put("location", b.str("location")).put("lat", b.optDouble("lat", 0.0)).put("lng", b.optDouble("lng", 0.0))
        .put("expectedTime", b.str("expectedTime")).put("gearTags", b.optJSONArray("gearTags") ?: jarr(emptyList()))
        .put("visibility", b.str("visibility").ifEmpty { "public" }).put("createdAt", now()))
    val r = ok().put("wishId", id).put("needPay", reward > 0)
    return if (reward > 0) r.put("outTradeNo", newPayment("wish_reward", id, reward, u.phone, "心愿押金·$title")) else r
}

/** The acceptor's deposit (the detail screen's rule: at least 10, else a tenth of the reward) is asked for. */
private fun BackendState.wishAccept(b: JSONObject): JSONObject {
    val u = caller(b)
    val w = wish(b)
    if (w.str("publisherPhone") == u.phone) fail("不能接自己发布的心愿")
    if (w.str("status") != "open") fail(if (w.str("status") == "pending_pay") "该心愿的赏金尚未托管，暂不能接单" else "该心愿已被接单")
    val reward = w.optDouble("reward", 0.0)
    val agreed = if (b.isNull("agreedAmount")) reward else b.optDouble("agreedAmount", reward)
    val deposit = maxOf(10.0, Math.ceil(reward * 0.1))
    w.put("acceptedBy", u.phone).put("acceptedName", b.str("acceptorName").ifEmpty { displayName(u) })
        .put("agreedAmount", agreed).put("status", "accepted_pending").put("acceptorDeposit", deposit)
    addNotice(w.str("publisherPhone"), "system", displayName(u), u.phone, "接了你的心愿：" + w.str("title"), w.str("id"))
    return ok().put("needPay", true).put("outTradeNo", newPayment("wish_deposit", w.str("id"), deposit, u.phone, "接单押金·" + w.str("title")))
}

private fun BackendState.party(b: JSONObject, w: JSONObject): String {
    val me = caller(b).phone
    return when (me) {
        w.str("publisherPhone") -> "confirmPublisher"
        w.str("acceptedBy") -> "confirmAcceptor"
        else -> fail("只有心愿双方可以操作", 403)
    }
}

/** confirmWish reads completed (both sides have confirmed). */
private fun BackendState.wishConfirm(b: JSONObject): JSONObject {
    val w = wish(b)
    val flag = party(b, w)
    if (w.str("status") !in setOf("accepted_pending", "doing")) fail("当前状态不能确认")
    w.put(flag, true)
    val done = w.optBoolean("confirmPublisher") && w.optBoolean("confirmAcceptor")
    if (done) w.put("status", "completed")
    return ok().put("completed", done)
}

private fun BackendState.wishArbitrate(b: JSONObject): JSONObject {
    val w = wish(b)
    party(b, w)
    if (w.str("status") !in setOf("accepted_pending", "doing", "arbitrating")) fail("当前状态不能申请仲裁")
    w.put("status", "arbitrating").put("arbitrateReason", b.str("reason")).put("arbitrateDetail", b.str("detail"))
    return ok()
}
