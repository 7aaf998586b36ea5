// Stand-in for the app's backend server (which can't be had here): the payment orders that the
// business endpoints open (a deposit, a booking …) and the pay parameters the app hands to the
// WeChat / Alipay SDKs. Those apps are not installed here, so no payment completes: every order
// stays unpaid, and /api/pay/status answers from the order's status.
package stubs.backend

import org.json.JSONObject

internal fun BackendState.payRoutes(r: MutableMap<String, (JSONObject) -> JSONObject>) {
    r["/api/ws/pay"] = { b -> wsPay(b) }
    r["/api/pay/status"] = { b -> payOrder(b).let { ok().put("outTradeNo", it.str("outTradeNo")).put("status", it.str("status")).put("paid", it.str("status") == "paid") } }
}

/** Opens an unpaid payment order for [phone] under [no] (the client's, or a new one); returns its outTradeNo. */
internal fun BackendState.openPayOrder(phone: String, amount: Double, subject: String, no: String = "T" + now() + hex(4)): String {
    payOrders[no] = JSONObject().put("outTradeNo", no).put("phone", phone).put("amount", amount)
        .put("subject", subject).put("status", "unpaid").put("createdAt", now())
    return no
}

private fun BackendState.payOrder(b: JSONObject): JSONObject =
    payOrders[b.str("outTradeNo")] ?: fail("支付订单不存在", 404)

/** WechatPayManager reads appPayParams, AlipayPayManager orderStr. */
private fun BackendState.wsPay(b: JSONObject): JSONObject {
    val o = payOrder(b)
    val no = o.str("outTradeNo")
    return when (b.str("channel")) {
        "alipay" -> ok().put("orderStr", "out_trade_no=$no&total_amount=${o.optDouble("amount")}&subject=${o.str("subject")}")
        else -> ok().put("appPayParams", JSONObject().put("appId", "wx-stand-in").put("partnerId", "stand-in")
            .put("prepayId", "prepay-$no").put("packageValue", "Sign=WXPay").put("nonceStr", hex(8))
            .put("timeStamp", (now() / 1000).toString()).put("paySign", hex(16)))
    }
}
