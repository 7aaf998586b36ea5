// Stand-in for the app's backend server (which can't be had here): certification and money.
//
// Identity verify (free real-name check), real-name certification orders for a person or an
// enterprise (prepare, pay, confirm, refill; paid only through the payment path, which stays
// unpaid here), the education / occupation / skill submissions with their catalog (pending review,
// with the images the user uploaded for them), my certificates (cert/me), credit score with its
// log, rules and permissions, the wallet (balance, records, withdraw preview and withdraw), the
// invitees behind the invite profile, and my orders (activity signups and their payment orders,
// certification orders, service orders, wish payments) with detail, pay and review. Field names follow Api.kt and its readers.
package stubs.backend

import java.util.WeakHashMap
import org.json.JSONArray
import org.json.JSONObject

/** This module's own data, one per BackendState. */
internal class CertMoneyState {
    val realNames = HashMap<String, JSONObject>()                  // phone -> type, name, idNumber (verified)
    val certOrders = LinkedHashMap<String, JSONObject>()          // orderId -> phone, certType, subtype, data, amount, status unpaid|review|failed|verified, failReason
    val submissions = ArrayList<JSONObject>()                     // id, phone, certType education|work|skill, fields, images, status pending|verified
    val creditLogs = HashMap<String, ArrayList<JSONObject>>()     // phone -> reason, title, delta, before, after, note, createdAt
    val bannedUntil = HashMap<String, Long>()                     // phone -> ms
    val walletTx = HashMap<String, ArrayList<JSONObject>>()        // phone -> title, amount, type, createdAt
    val withdrawals = HashMap<String, ArrayList<JSONObject>>()     // phone -> amount, fee, status, createdAt, outBatchNo, alipayAccount
    val invitedBy = LinkedHashMap<String, JSONObject>()            // invitee phone -> inviter, scene, at
    val reviews = HashMap<String, JSONObject>()                   // "orderId|phone" -> star, tags, text
}

private val certMoneyStates = WeakHashMap<BackendState, CertMoneyState>()

internal val BackendState.certMoney: CertMoneyState
    get() = synchronized(certMoneyStates) { certMoneyStates.getOrPut(this) { CertMoneyState() } }

internal fun BackendState.certMoneyRoutes(routes: MutableMap<String, (JSONObject) -> JSONObject>) {
    routes["/api/compliance/identity-verify"] = { b -> identityVerify(b) }
    routes["/api/cert/catalog"] = { _ -> ok().put("skills", jarr(SKILLS.map(::copy))) }
    routes["/api/cert/education/submit"] = { b -> certSubmit(b, "education") }
    routes["/api/cert/work/submit"] = { b -> certSubmit(b, "work") }
    routes["/api/cert/skill/submit"] = { b -> certSubmit(b, "skill") }
    routes["/api/cert/refill"] = { b -> certRefill(b) }
    certOrderRoutes(routes, "realname", certMoney.certOrders) { path, u, b, before -> certRealName(path, u, b, before) }
    routes["/api/user/credit"] = { b -> credit(b) }
    routes["/api/wallet/balance"] = { b -> walletBalance(b) }
    routes["/api/wallet/withdraw/preview"] = { b -> withdrawPreview(b) }
    routes["/api/wallet/withdraw"] = { b -> withdraw(b) }
    routes["/api/invite/bind"] = { b -> inviteBind(b) }
    routes["/api/order/list"] = { b -> ok().put("list", jarr(ordersOf(caller(b).phone, b.str("role")))) }
    routes["/api/order/detail"] = { b -> ok().put("order", orderOf(b)) }
    routes["/api/order/pay"] = { b -> orderPay(b) }
    for (path in listOf("/api/review/status", "/api/review/submit")) {
        val before = routes[path]
        routes[path] = { b -> orderReview(path, b, before) }
    }
}

// ── real name ───────────────────────────────────────────────

/** 18 characters, 17 digits and a digit or X, with the weighted checksum (as IdentityVerifyScreen checks). */
internal fun validIdNumber(id: String): Boolean {
    if (!Regex("^\\d{17}[\\dX]$").matches(id)) return false
    val w = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    return "10X98765432"[(0 until 17).sumOf { (id[it] - '0') * w[it] } % 11] == id[17]
}

/** IdentityVerifyScreen reads error, else ok; a passed check verifies the real name (personal). */
private fun BackendState.identityVerify(b: JSONObject): JSONObject {
    val u = caller(b)
    val name = b.str("realName")
    if (name.length < 2) fail("请输入真实姓名")
    if (!validIdNumber(b.str("idNumber").uppercase())) fail("身份证号校验失败")
    certMoney.realNames[u.phone] = JSONObject().put("type", "personal").put("name", name).put("idNumber", b.str("idNumber").uppercase())
    return ok()
}

/**
 * Other modules order through the certification endpoints too, each with its own certType and
 * orders: a module's handlers take its own and pass any other to the handler registered before them.
 */
internal fun BackendState.certOrderRoutes(
    routes: MutableMap<String, (JSONObject) -> JSONObject>, certType: String, orders: Map<String, JSONObject>,
    handle: BackendState.(path: String, u: BackendState.User, b: JSONObject, before: ((JSONObject) -> JSONObject)?) -> JSONObject,
) {
    for (path in listOf("/api/cert/me", "/api/cert/prepare", "/api/cert/pay", "/api/cert/confirm")) {
        val before = routes[path]
        routes[path] = { b ->
            val mine = when (path) {
                "/api/cert/prepare" -> b.str("certType") == certType
                "/api/cert/pay", "/api/cert/confirm" -> b.str("orderId") in orders
                else -> true
            }
            if (!mine) before?.invoke(b) ?: fail("unknown certType") else handle(path, caller(b), b, before)
        }
    }
}

private fun BackendState.certRealName(path: String, u: BackendState.User, b: JSONObject, before: ((JSONObject) -> JSONObject)?): JSONObject {
    return when (path) {
        "/api/cert/me" -> certMe(u.phone, before?.invoke(b) ?: ok())
        "/api/cert/prepare" -> certPrepare(u.phone, b)
        "/api/cert/pay" -> {
            val o = myCertOrder(b, u.phone)
            if (o.str("status") != "unpaid") fail("该订单无需支付")
            val no = "C" + o.str("orderId")
            if (b.str("channel") == "alipay") ok().put("outTradeNo", no).put("orderStr", "app_id=stand-in&out_trade_no=$no&total_amount=${o.optDouble("amount")}&sign=${hex(16)}")
            else ok().put("outTradeNo", no).put("appPayParams", wxPayParams())
        }
        // CertPaySheet polls this after the SDK reports success; no payment reaches this stand-in.
        else -> {
            val o = myCertOrder(b, u.phone)
            when (o.str("status")) {
                "unpaid" -> JSONObject().put("error", "订单未支付").put("status", "unpaid")
                "verified" -> ok()
                else -> JSONObject().put("review", true).put("message", "资料已提交，等待审核")
            }
        }
    }
}

private fun BackendState.myCertOrder(b: JSONObject, phone: String): JSONObject =
    certMoney.certOrders[b.str("orderId")]?.takeIf { it.str("phone") == phone } ?: fail("订单不存在", 404)

/** Personal: name and a valid ID number; enterprise: name, 18-character credit code, the legal person's name, ID and phone. */
private fun BackendState.certPrepare(phone: String, b: JSONObject): JSONObject {
    val subtype = if (b.str("subtype") == "enterprise") "enterprise" else "personal"
    val d = b.optJSONObject("data") ?: fail("缺少认证资料")
    if (certMoney.realNames[phone]?.str("type") == subtype) return JSONObject().put("already", true).put("message", "你已完成该认证")
    if (subtype == "personal") {
        if (d.str("realName").length < 2) fail("请输入真实姓名")
        if (!validIdNumber(d.str("idNumber"))) fail("身份证号校验失败")
    } else {
        if (d.str("enterpriseName").isEmpty()) fail("请输入企业名称")
        if (d.str("creditCode").length != 18) fail("统一社会信用代码应为18位")
        if (d.str("legalName").length < 2) fail("请输入法定代表人姓名")
        if (!validIdNumber(d.str("legalIdNumber"))) fail("法定代表人身份证号校验失败")
        if (!isPhone(d.str("legalPhone"))) return JSONObject().put("needLegalPhone", true)
    }
    val id = nextId("rn")
    val amount = if (subtype == "personal") 9.9 else 299.0
    certMoney.certOrders[id] = JSONObject().put("orderId", id).put("phone", phone).put("certType", "realname").put("subtype", subtype)
        .put("data", copy(d)).put("amount", amount).put("status", "unpaid").put("createdAt", now())
    return ok().put("orderId", id).put("amount", amount)
}

/** A failed order takes corrected data and goes back to review (it was paid already). */
private fun BackendState.certRefill(b: JSONObject): JSONObject {
    val u = caller(b)
    val o = myCertOrder(b, u.phone)
    if (o.str("status") != "failed") fail("该订单无需补录")
    o.put("data", b.optJSONObject("data") ?: fail("缺少认证资料")).put("status", "review").put("failReason", "")
    return ok()
}

/** Session.loadCert and VerifyScreen: cert.{realName, realNameVerified, education, work, skills}, pendingCerts, refillableCerts. */
private fun BackendState.certMe(phone: String, r: JSONObject): JSONObject {
    val cert = r.optJSONObject("cert") ?: JSONObject().also { r.put("cert", it) }
    val pending = r.optJSONArray("pendingCerts") ?: JSONArray().also { r.put("pendingCerts", it) }
    val refill = JSONArray().also { r.put("refillableCerts", it) }
    certMoney.realNames[phone]?.let { rn ->
        cert.put("realName", JSONObject().put("type", rn.str("type")).put("name", rn.str("name")))
            .put("realNameVerified", true).put("realNameType", rn.str("type"))
    }
    certMoney.certOrders.values.filter { it.str("phone") == phone }.forEach { o ->
        when (o.str("status")) {
            "review" -> pending.put(JSONObject().put("certType", "realname"))
            "failed" -> refill.put(JSONObject().put("certType", "realname").put("orderId", o.str("orderId"))
                .put("failReason", o.str("failReason")).put("subtype", o.str("subtype")))
        }
    }
    val skills = JSONArray()
    certMoney.submissions.filter { it.str("phone") == phone }.forEach { s ->
        val verified = s.str("status") == "verified"
        when (s.str("certType")) {
            "skill" -> skills.put(copy(s.getJSONObject("fields")).put("id", s.str("id")).put("status", s.str("status")).put("channel", "official"))
            else -> if (verified) cert.put(s.str("certType"), copy(s.getJSONObject("fields")).put("verified", true))
        }
        if (!verified) pending.put(JSONObject().put("certType", s.str("certType")))
    }
    cert.put("skills", skills)
    return r
}

/** Education (CHSI code and level), occupation (employer, credit code, title, proof kind) or one skill; each waits for review with its images. */
private fun BackendState.certSubmit(b: JSONObject, type: String): JSONObject {
    val u = caller(b)
    val fields = when (type) {
        "education" -> {
            if (b.str("verifyCode").isEmpty()) fail("请输入在线验证码")
            if (b.str("level") !in listOf("college", "bachelor", "master", "doctor")) fail("请选择学历层次")
            JSONObject().put("level", b.str("level")).put("aboveBachelor", b.str("level") != "college")
        }
        "work" -> {
            if (b.str("company").isEmpty() || b.str("title").isEmpty()) fail("请填写单位和职位")
            if (b.str("creditCode").length != 18) fail("统一社会信用代码应为18位")
            JSONObject().put("company", b.str("company")).put("creditCode", b.str("creditCode")).put("title", b.str("title"))
                .put("method", b.str("method").ifEmpty { "socialsecurity" })
        }
        else -> {
            val skill = SKILLS.firstOrNull { it.str("type") == b.str("skillType") } ?: fail("请选择技能")
            if (b.str("certNo").isEmpty() || b.str("name").isEmpty()) fail("请填写证书编号和持证人")
            if (certMoney.submissions.any { it.str("phone") == u.phone && it.optJSONObject("fields")?.str("skillType") == skill.str("type") }) {
                fail("该技能已提交")
            }
            JSONObject().put("skillType", skill.str("type")).put("certName", skill.str("name")).put("category", skill.str("category"))
                .put("certNo", b.str("certNo")).put("name", b.str("name"))
        }
    }
    val mine = certMoney.submissions.filter { it.str("phone") == u.phone }
    if (type != "skill" && mine.any { it.str("certType") == type }) fail("该认证已提交，请勿重复提交")
    val images = b.strList("images").orEmpty().filter { it.isNotBlank() }
    if (images.isEmpty()) fail("请上传证明材料")
    val s = JSONObject().put("id", nextId("cs")).put("phone", u.phone).put("certType", type).put("fields", fields)
        .put("images", jarr(images)).put("status", "pending").put("createdAt", now())
    certMoney.submissions.add(s)
    return ok().put("id", s.str("id")).put("status", "pending")
}

private val SKILLS = listOf(
    JSONObject().put("type", "swim_coach").put("name", "游泳教练").put("category", "运动").put("emoji", "🏊"),
    JSONObject().put("type", "fitness_coach").put("name", "健身教练").put("category", "运动").put("emoji", "🏋️"),
    JSONObject().put("type", "photographer").put("name", "摄影师").put("category", "文体").put("emoji", "📷"),
    JSONObject().put("type", "tea_artist").put("name", "茶艺师").put("category", "休闲").put("emoji", "🍵"),
)

// ── credit ──────────────────────────────────────────────────

/** Changes [phone]'s score by [delta] and keeps the change in the log (reason is a CreditScreen key). */
internal fun BackendState.adjustCredit(phone: String, delta: Int, reason: String, note: String = "") {
    val u = user(phone)
    val before = u.credit
    u.credit = (u.credit + delta).coerceIn(0, 100)
    certMoney.creditLogs.getOrPut(phone) { ArrayList() }.add(0, JSONObject().put("reason", reason).put("delta", delta)
        .put("before", before).put("after", u.credit).put("note", note).put("createdAt", now()))
}

/** CreditScreen.parseCredit: credit, init, level, access{allowed, reason, until}, rules, logs, permissions, permissionDefs. */
private fun BackendState.credit(b: JSONObject): JSONObject {
    val u = caller(b)
    val score = u.credit
    val until = certMoney.bannedUntil[u.phone] ?: 0L
    val banned = until > now()
    val level = when { score >= 95 -> "excellent"; score >= 85 -> "good"; score >= 70 -> "normal"; score >= 60 -> "watch"; score >= 40 -> "restricted"; else -> "critical" }
    val access = JSONObject().put("allowed", !banned && score >= 60).put("reason", if (banned) "banned" else if (score < 60) "low" else "").put("until", until)
    val perms = JSONObject()
    val defs = JSONObject()
    CREDIT_PERMS.forEach { (key, min) ->
        defs.put(key, JSONObject().put("minScore", min ?: JSONObject.NULL))
        perms.put(key, !banned && (min == null || score >= min))
    }
    val rules = jarr(CREDIT_RULES.map { (key, delta) -> JSONObject().put("key", key).put("delta", delta).put("text", "") })
    return ok().put("credit", score).put("init", 100).put("level", level).put("access", access)
        .put("rules", rules).put("logs", jarr(certMoney.creditLogs[u.phone].orEmpty().map(::copy)))
        .put("permissions", perms).put("permissionDefs", defs)
}

private val CREDIT_PERMS = listOf("publishActivity" to 80, "publishService" to 80, "publishWish" to 70, "publishPost" to 60,
    "sendChat" to 60, "postComment" to 60, "joinCircle" to 60, "signup" to 60, "withdraw" to 60, "follow" to null)
private val CREDIT_RULES = listOf("init" to 0, "fulfill_reward" to 2, "activity_completed" to 1, "report_confirmed" to -10,
    "content_violation" to -20, "cancel_limited" to -5, "cancel_severe" to -10, "force_majeure" to 0, "ban_threshold" to 0,
    "ban_3_times" to 0, "tier_watch" to 0, "tier_restricted" to 0, "basic_never_limited" to 0)

// ── wallet ──────────────────────────────────────────────────

/** Books income to [phone]'s wallet (the server does so when a hosted activity settles). */
internal fun BackendState.walletIncome(phone: String, amount: Double, title: String) {
    certMoney.walletTx.getOrPut(phone) { ArrayList() }.add(0, JSONObject().put("title", title).put("amount", amount)
        .put("type", "activity_bonus").put("createdAt", now()))
}

private fun BackendState.balanceOf(phone: String) =
    money(certMoney.walletTx[phone].orEmpty().sumOf { it.optDouble("amount") })

/** WalletScreen reads balance, transactions[].{title, amount, type, createdAt}, withdrawals[].{amount, status, createdAt, outBatchNo}. */
private fun BackendState.walletBalance(b: JSONObject): JSONObject {
    val u = caller(b)
    return ok().put("balance", balanceOf(u.phone)).put("transactions", jarr(certMoney.walletTx[u.phone].orEmpty().map(::copy)))
        .put("withdrawals", jarr(certMoney.withdrawals[u.phone].orEmpty().map(::copy)))
}

/** 8% service fee in cents, leaving at least one cent to receive. */
private fun feeOf(amount: Double) = (Math.round(amount * 8) / 100.0).coerceIn(0.0, maxOf(0.0, Math.round((amount - 0.01) * 100) / 100.0))

private fun BackendState.withdrawPreview(b: JSONObject): JSONObject {
    caller(b)
    val amount = b.optDouble("amount", 0.0)
    if (!(amount >= 0.01)) fail("提现金额至少0.01元")
    val fee = feeOf(amount)
    return ok().put("gross", amount).put("fee", fee).put("net", money(amount - fee))
}

/** Within the balance and to an Alipay account: the amount is frozen (withdraw_freeze) and the withdrawal waits for review. */
private fun BackendState.withdraw(b: JSONObject): JSONObject {
    val u = caller(b)
    val amount = money(b.optDouble("amount", 0.0))
    if (amount < 0.01) fail("提现金额至少0.01元")
    if (amount > balanceOf(u.phone)) fail("余额不足")
    if (b.str("alipayAccount").isEmpty() || b.str("alipayName").isEmpty()) fail("请填写支付宝账号和姓名")
    val w = JSONObject().put("amount", amount).put("fee", feeOf(amount)).put("status", "pending").put("createdAt", now())
        .put("outBatchNo", "WD" + now() + hex(3)).put("alipayAccount", b.str("alipayAccount")).put("alipayName", b.str("alipayName"))
    certMoney.withdrawals.getOrPut(u.phone) { ArrayList() }.add(0, w)
    certMoney.walletTx.getOrPut(u.phone) { ArrayList() }.add(0, JSONObject().put("title", "").put("amount", -amount)
        .put("type", "withdraw_freeze").put("createdAt", now()))
    return ok().put("outBatchNo", w.str("outBatchNo")).put("balance", balanceOf(u.phone))
}

// ── invites ─────────────────────────────────────────────────

/**
 * The share landing page's call when a friend opened my link (?inv=CODE) and signed up: binds the
 * friend to me once, by the scene of the link (app, activity, circle).
 */
private fun BackendState.inviteBind(b: JSONObject): JSONObject {
    val u = caller(b)
    val inviter = users.values.firstOrNull { it.inviteCode.isNotEmpty() && it.inviteCode == b.str("code").uppercase() } ?: fail("邀请码无效")
    if (inviter.phone == u.phone) fail("不能邀请自己")
    if (u.phone in certMoney.invitedBy) fail("已绑定邀请人")
    val scene = b.str("scene").takeIf { it in listOf("activity", "circle") } ?: "app"
    certMoney.invitedBy[u.phone] = JSONObject().put("inviter", inviter.phone).put("scene", scene).put("at", now())
    return ok()
}

/** InviteScreen.parseInvite: total, active (opened the app since), today, influence, levels, byScene, list, rules. */
internal fun BackendState.invitees(r: JSONObject, phone: String): JSONObject {
    val mine = certMoney.invitedBy.filter { it.value.str("inviter") == phone }
    val dayStart = now() - now() % 86_400_000L
    val active = mine.keys.count { (users[it]?.lastActiveAt ?: 0L) > 0L }
    val byScene = JSONObject().put("app", 0).put("activity", 0).put("circle", 0)
    mine.values.forEach { byScene.put(it.str("scene"), byScene.optInt(it.str("scene")) + 1) }
    val levels = listOf(0 to "新人", 3 to "达人", 10 to "大使")
    val level = levels.last { mine.size >= it.first }
    val next = levels.firstOrNull { mine.size < it.first }
    r.put("total", mine.size).put("active", active).put("today", mine.values.count { it.optLong("at") >= dayStart })
        .put("influence", mine.size * 10 + active * 5).put("levelTitle", level.second).put("levelBadge", if (mine.isEmpty()) "🌱" else "⭐")
        .put("byScene", byScene)
        .put("list", jarr(mine.map { (p, o) ->
            val name = users[p]?.let(::displayName) ?: p
            JSONObject().put("name", name).put("sceneLabel", mapOf("app" to "App", "activity" to "活动", "circle" to "圈子")[o.str("scene")])
                .put("status", if ((users[p]?.lastActiveAt ?: 0L) > 0L) "active" else "bound")
                .put("dayShort", java.text.SimpleDateFormat("MM-dd", java.util.Locale.CHINA).format(java.util.Date(o.optLong("at"))))
        }))
        .put("rules", jarr(listOf("好友通过你的链接注册即绑定为你的邀请", "好友注册后打开 App 即计为活跃", "邀请人数越多，等级越高")))
    if (next != null) r.put("nextLevel", JSONObject().put("title", next.second).put("remain", next.first - mine.size))
    return r
}

// ── orders ──────────────────────────────────────────────────

/**
 * OrderItem fields (id, title, amount, status, payMethod, createdAt, outTradeNo, type, sellerName,
 * alreadyReviewed, deposit, escrowOnly) plus activityId: as buyer, my activity signups, the payments
 * for an activity not yet paid (pending_payment; the create-pay endpoints carry a service booking's
 * id too, listed as its service order), my certification orders, my service orders and my wish
 * payments (a reward's escrow, an acceptor's deposit); as seller, the signups to my activities.
 */
private fun BackendState.ordersOf(phone: String, role: String): List<JSONObject> {
    fun order(id: String, type: String, title: String, amount: Double, status: String, createdAt: Long, outTradeNo: String, seller: String) =
        JSONObject().put("id", id).put("type", type).put("title", title).put("amount", amount).put("status", status)
            .put("payMethod", "").put("createdAt", createdAt).put("outTradeNo", outTradeNo).put("sellerName", seller)
    fun signupOrder(s: JSONObject, counterpart: String): JSONObject {
        val a = activities.firstOrNull { it.str("id") == s.str("activityId") } ?: JSONObject()
        val paid = s.optBoolean("paid")
        val status = when {
            s.str("status") == "cancelled" -> if (paid) "refunded" else "cancelled"
            a.optLong("startTime") in 1 until now() -> "completed"
            else -> "doing"
        }
        return order(s.str("signupId"), "activity", a.str("title"), if (paid) a.optDouble("price", 0.0) else 0.0, status, s.optLong("signedAt"), "", counterpart)
            .put("activityId", a.str("id")).put("alreadyReviewed", "${s.str("signupId")}|$phone" in certMoney.reviews)
    }
    val list = if (role == "seller") {
        val mine = activities.filter { it.str("hostPhone") == phone }.map { it.str("id") }.toSet()
        signups.filter { it.str("activityId") in mine }.map { signupOrder(it, users[it.str("phone")]?.let(::displayName) ?: "") }
    } else {
        val signed = signups.filter { it.str("phone") == phone }
        val host = { s: JSONObject -> activities.firstOrNull { it.str("id") == s.str("activityId") }?.str("hostPhone")?.let { displayName(user(it)) } ?: "" }
        val unpaid = payOrders.values.filter { p ->
            p.str("phone") == phone && p.str("subject") == "activity" && p.str("status") != "paid" && activities.any { it.str("id") == p.str("activityId") } &&
                signed.none { it.str("activityId") == p.str("activityId") && it.str("status") != "cancelled" }
        }.groupBy { it.str("activityId") }.values.map { it.maxBy { p -> p.optLong("createdAt") } }
        signed.map { signupOrder(it, host(it)) } + unpaid.map { p ->
            val a = activities.firstOrNull { it.str("id") == p.str("activityId") } ?: JSONObject()
            order(p.str("outTradeNo"), "activity", a.str("title"), p.optDouble("amount"), "pending_payment", p.optLong("createdAt"), p.str("outTradeNo"), nameOf(a.str("hostPhone")))
                .put("activityId", a.str("id"))
        } + certMoney.certOrders.values.filter { it.str("phone") == phone }.map { o ->
            order(o.str("orderId"), "cert", if (o.str("subtype") == "enterprise") "企业实名认证" else "个人实名认证", o.optDouble("amount"),
                when (o.str("status")) { "unpaid" -> "pending_payment"; "verified" -> "completed"; else -> "paid" }, o.optLong("createdAt"), "", "")
        } + svc.orders.filter { it.str("buyerPhone") == phone }.map { o ->
            order(o.str("id"), "service", o.str("title"), o.optDouble("price"), o.str("status"), o.optLong("createdAt"), o.str("outTradeNo"), o.str("providerName"))
                .put("alreadyReviewed", svcReviewed(o.str("id"), phone))
        } + payOrders.values.filter { it.str("phone") == phone && it.str("bizType") in listOf("wish_reward", "wish_deposit") }.map { p ->
            val w = wishes.firstOrNull { it.str("id") == p.str("bizId") } ?: JSONObject()
            val deposit = p.str("bizType") == "wish_deposit"
            order(p.str("outTradeNo"), "wish", w.str("title"), p.optDouble("amount"), if (p.str("status") == "paid") "paid" else "pending_payment",
                p.optLong("createdAt"), p.str("outTradeNo"), w.str(if (deposit) "publisherName" else "acceptedName"))
                .put("deposit", if (deposit) p.optDouble("amount") else 0.0).put("escrowOnly", !deposit)
        }
    }
    return list.sortedByDescending { it.optLong("createdAt") }
}

private fun BackendState.orderOf(b: JSONObject): JSONObject {
    val phone = caller(b).phone
    val id = b.str("orderId")
    return (ordersOf(phone, "buyer") + ordersOf(phone, "seller")).firstOrNull { it.str("id") == id } ?: fail("订单不存在", 404)
}

/** WechatPayManager.payOrder reads error, appPayParams, outTradeNo; the payment stays unpaid. */
private fun BackendState.orderPay(b: JSONObject): JSONObject {
    val o = orderOf(b)
    if (o.str("status") != "pending_payment") fail("该订单无需支付")
    val no = o.str("outTradeNo").ifEmpty { "C" + o.str("id") }
    return if (b.str("channel") == "alipay") ok().put("outTradeNo", no).put("orderStr", "app_id=stand-in&out_trade_no=$no&sign=${hex(16)}")
    else ok().put("outTradeNo", no).put("appPayParams", wxPayParams())
}

/** Reviews of a completed activity order by its participant (orderType "activity"); other types go to the handler before. */
private fun BackendState.orderReview(path: String, b: JSONObject, before: ((JSONObject) -> JSONObject)?): JSONObject {
    if (b.str("orderType") != "activity") return before?.invoke(b) ?: fail("订单不存在", 404)
    val s = signups.firstOrNull { it.str("signupId") == b.str("orderId") } ?: fail("订单不存在", 404)
    val done = activities.firstOrNull { it.str("id") == s.str("activityId") }?.optLong("startTime")?.let { it in 1 until now() } == true &&
        s.str("status") != "cancelled"
    if (path == "/api/review/status") {
        return ok().put("canReview", done).put("dueAt", 0).put("remainMs", 0).put("reason", if (done) "" else "活动结束后才能评价")
    }
    val u = caller(b)
    if (u.phone != s.str("phone")) fail("无权评价该订单", 403)
    if (!done) fail("活动结束后才能评价")
    val key = "${s.str("signupId")}|${u.phone}"
    if (key in certMoney.reviews) fail("你已评价过该订单")
    if (b.optInt("star") !in 1..5) fail("请选择1-5星评分")
    certMoney.reviews[key] = JSONObject().put("star", b.optInt("star")).put("tags", b.optJSONArray("tags") ?: JSONArray())
        .put("text", b.str("text")).put("anonymous", b.optBoolean("anonymous")).put("createdAt", now())
    return ok()
}
