/*
 * Wraps each backend call the app makes as a blocking function: it builds a JSON request body,
 * posts it, and returns the parsed JSON reply. Nearly every method fills the body from its
 * arguments, from Session.phone for the current user, and from BridgeTokenStore.current() for the
 * "secret" field, then passes it to postJson. postJson sends once through postJsonOnce. When a 403
 * reply to a body that carries a secret reads as a token rejection, it calls
 * BridgeTokenStore.forceRefresh() and resends once. Image upload follows a parallel raw-bytes path
 * through uploadImage and uploadOnce. Failures come back as an object with an "error" key, not as
 * exceptions, and every call blocks its thread until a reply or a timeout.
 */
package com.lorrino.flutter_study.data.remote

import com.lorrino.flutter_study.AppConfig
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.InstallSource
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.i18n.Msg
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * 后端接口封装：每个方法组装 JSON 请求体并 POST 到服务端，返回服务端的 JSON 响应。
 */
object Api {

    // ── 支付 ─────────────────────────────
    fun createAppPay(activityId: String?, amount: Double?, description: String?, phone: String, outTradeNo: String): JSONObject {
        // phone, outTradeNo and secret are always written. The three nullable arguments are left
        // out of the body entirely when null, so the server sees a missing key rather than a JSON
        // null. payStatus takes an outTradeNo in the same field name.
        val body = JSONObject()
        body.put("phone", phone)
        body.put("outTradeNo", outTradeNo)
        body.put("secret", BridgeTokenStore.current())
        if (activityId != null) body.put("activityId", activityId)
        if (amount != null) body.put("amount", amount)
        if (description != null) body.put("description", description)
        // Posts to the wxpay create path. createAlipayAppPay builds a body with the same fields
        // and differs only in the URL.
        return postJson("https://api.backend.example/api/wxpay/create-app", body)
    }

    /**
     * Holds the same field set and null-skipping rules as createAppPay, including dropping null
     * activityId, amount and description, but posts to the alipay create path. Keep the two
     * builders in step when the field set changes.
     */
    fun createAlipayAppPay(activityId: String?, amount: Double?, description: String?, phone: String, outTradeNo: String): JSONObject {
        val body = JSONObject()
        body.put("phone", phone)
        body.put("outTradeNo", outTradeNo)
        body.put("secret", BridgeTokenStore.current())
        if (activityId != null) body.put("activityId", activityId)
        if (amount != null) body.put("amount", amount)
        if (description != null) body.put("description", description)
        return postJson("https://api.backend.example/api/alipay/create-app", body)
    }

    /**
     * Identifies the payment by outTradeNo alone. No phone is sent, so outTradeNo and secret are
     * the only fields.
     */
    fun payStatus(outTradeNo: String): JSONObject {
        val body = JSONObject()
        body.put("outTradeNo", outTradeNo)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/pay/status", body)
    }

    /** 支付完成后上报：业务 id、业务类型（booking / guarantee）与交易号（未知时为空串）。 */
    fun paid(bizId: String, bizType: String, tradeNo: String?): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("bizId", bizId)
        body.put("bizType", bizType)
        body.put("outTradeNo", tradeNo ?: "")
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/pay/paid", body)
    }

    /**
     * Only phone and secret are sent. verifySms later submits the same phone together with the
     * code the user received.
     */
    fun sendSms(phone: String): JSONObject {
        val body = JSONObject()
        body.put("phone", phone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/auth/send-sms", body)
    }

    /**
     * Unlike sendSms, this also sends InstallSource.channel() under "channel". wxLogin, wxBind and
     * userProfile add the same field.
     */
    fun verifySms(phone: String, code: String): JSONObject {
        val body = JSONObject()
        body.put("phone", phone)
        body.put("code", code)
        body.put("secret", BridgeTokenStore.current())
        body.put("channel", InstallSource.channel())
        return postJson("https://api.backend.example/api/auth/verify-sms", body)
    }

    /**
     * 微信登录：用微信回调拿到的 code 换取登录结果。
     */
    fun wxLogin(code: String): JSONObject {
        // The code from the wx callback is the only user input. Secret and install channel are
        // added in the same way as verifySms.
        val body = JSONObject()
        body.put("code", code)
        body.put("secret", BridgeTokenStore.current())
        body.put("channel", InstallSource.channel())
        return postJson("https://api.backend.example/api/auth/wx-login", body)
    }

    /**
     * 微信绑定手机号：把 openid/unionid 绑定到手机号账号。
     */
    fun wxBind(wxOpenid: String, unionid: String, phone: String, code: String): JSONObject {
        // All four string arguments are required and always written, together with secret and
        // install channel. An empty string is still sent as "" because nothing here checks for
        // emptiness.
        val body = JSONObject()
        body.put("wxOpenid", wxOpenid)
        body.put("unionid", unionid)
        body.put("phone", phone)
        body.put("code", code)
        body.put("secret", BridgeTokenStore.current())
        body.put("channel", InstallSource.channel())
        return postJson("https://api.backend.example/api/auth/wx-bind", body)
    }

    /**
     * 用户生成内容的审核检查。
     * scene: 内容场景，contentType: 内容类型。
     */
    fun moderationCheck(
        contentType: String,
        text: String?,
        imageHashes: List<String> = emptyList(),
        scene: String,
        images: List<String> = emptyList()
    ): JSONObject {
        // userId is taken from Session.phone, not from a parameter. A null text is written as ""
        // so the key is always present. Both arrays below are written even when empty, and nothing
        // pairs an entry in imageHashes with an entry in images.
        val body = JSONObject()
        body.put("contentType", contentType)
        body.put("text", text ?: "")
        body.put("scene", scene)
        body.put("userId", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        // Entries are copied one by one into a new JSONArray in list order. An empty list yields
        // [].
        val arr = JSONArray()
        imageHashes.forEach { arr.put(it) }
        body.put("imageHashes", arr)
        // 已上传图片的 URL
        val urls = JSONArray()
        images.forEach { urls.put(it) }
        body.put("images", urls)
        return postJson("https://api.backend.example/api/moderation/check", body)
    }

    /** 审核日志 */
    fun moderationLog(
        contentId: String,
        contentType: String,
        text: String,
        imageHashes: List<String> = emptyList(),
        auditResult: String? = null
    ): JSONObject {
        // Unlike moderationCheck, there is no userId, scene or images field. A null auditResult is
        // written as "" rather than left out, so the key always exists.
        val body = JSONObject()
        body.put("contentId", contentId)
        body.put("contentType", contentType)
        body.put("text", text)
        body.put("auditResult", auditResult ?: "")
        body.put("secret", BridgeTokenStore.current())
        val arr = JSONArray()
        imageHashes.forEach { arr.put(it) }
        body.put("imageHashes", arr)
        return postJson("https://api.backend.example/api/moderation/log", body)
    }

    /** 举报内容/用户 */
    fun report(targetType: String, targetId: String, targetUserId: String?, reason: String, detail: String): JSONObject {
        // A null targetUserId becomes "", so the key is always sent. The reporter is
        // Session.phone, not an argument.
        val body = JSONObject()
        body.put("targetType", targetType)
        body.put("targetId", targetId)
        body.put("targetUserId", targetUserId ?: "")
        body.put("reason", reason)
        body.put("detail", detail)
        body.put("reporterId", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/moderation/report", body)
    }

    /** 账号注销 */
    fun deleteAccount(phone: String, reason: String): JSONObject {
        // Uses the phone argument rather than Session.phone, so the caller chooses which number
        // the request names.
        val body = JSONObject()
        body.put("phone", phone)
        body.put("reason", reason)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/account/delete", body)
    }

    // ── 活动报名 ─────────────────────────────
    fun activitySignup(activityId: String, phone: String, checkinCode: String, paid: Boolean): JSONObject {
        // paid is written as a JSON boolean. checkinCode is passed through unchanged, with no
        // format check here.
        val body = JSONObject()
        body.put("activityId", activityId)
        body.put("phone", phone)
        body.put("checkinCode", checkinCode)
        body.put("paid", paid)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/activity/signup", body)
    }

    /**
     * signupId defaults to "" and is written only when non-empty. Callers that know just
     * activityId and phone therefore send no signupId key at all.
     */
    fun activityCancelSignup(activityId: String, phone: String, signupId: String = ""): JSONObject {
        val body = JSONObject()
        body.put("activityId", activityId)
        body.put("phone", phone)
        if (signupId.isNotEmpty()) body.put("signupId", signupId)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/activity/cancel-signup", body)
    }

    // ── 隐私合规：操作留痕 ─────────────────────────────────────
    // 后台线程发送，失败静默忽略。
    fun logOperation(action: String, detail: String = "") {
        // Building the body runs on the caller's thread, but the POST runs on a newly started
        // plain Thread. The function returns before the request goes out and never reports the
        // outcome. Any exception, whether while building or while posting, is caught and dropped.
        try {
            val body = JSONObject()
            body.put("phone", Session.phone)
            body.put("action", action)
            // take(500) keeps at most the first 500 characters. A 620-character detail arrives
            // with characters 0 through 499 only, and shorter strings pass unchanged.
            body.put("detail", detail.take(500))
            // device is Build.MANUFACTURER and Build.MODEL joined by one space. os is
            // Build.VERSION.RELEASE prefixed with "Android ".
            body.put("device", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL)
            body.put("os", "Android " + android.os.Build.VERSION.RELEASE)
            // appVersion is a fixed string literal at this point, not read from the package at
            // runtime.
            body.put("appVersion", "1.1.123")
            body.put("secret", BridgeTokenStore.current())
            // Each call starts its own thread with no queue or limit, so a burst of N calls runs N
            // threads at once. The thread's own catch keeps a failed post from propagating
            // anywhere.
            Thread { try { postJson("https://api.backend.example/api/compliance/operation-log", body) } catch (e: Exception) {} }.start()
        } catch (e: Exception) {}
    }

    // ── 实名认证 ────────────────────────────
    fun identityVerify(realName: String, idNumber: String): JSONObject {
        // The phone comes from Session.phone, not a parameter, so the request always names the
        // signed-in user. realName and idNumber are sent as given.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("realName", realName)
        body.put("idNumber", idNumber)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/compliance/identity-verify", body)
    }

    // ── 证书 ─────────────────────
    fun certCatalog(): JSONObject {
        // Sends only secret, with no user identity, so the reply cannot depend on who is signed
        // in.
        val b = JSONObject(); b.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/cert/catalog", b)
    }

    fun certMe(): JSONObject {
        // The request is scoped to the current user through Session.phone.
        val b = JSONObject(); b.put("phone", Session.phone); b.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/cert/me", b)
    }

    /**
     * verifyCode, level and the proof's images are written unchanged next to phone and secret. No
     * field is optional.
     */
    fun certEducationSubmit(verifyCode: String, level: String, images: List<String>): JSONObject {
        val b = JSONObject(); b.put("phone", Session.phone); b.put("secret", BridgeTokenStore.current())
        b.put("verifyCode", verifyCode); b.put("level", level); b.put("images", org.json.JSONArray(images))
        return postJson("https://api.backend.example/api/cert/education/submit", b)
    }

    /**
     * skillType, certNo, name and the certificate's images are written unchanged, and all are required.
     */
    fun certSkillSubmit(skillType: String, certNo: String, name: String, images: List<String>): JSONObject {
        val b = JSONObject(); b.put("phone", Session.phone); b.put("secret", BridgeTokenStore.current())
        b.put("skillType", skillType); b.put("certNo", certNo); b.put("name", name); b.put("images", org.json.JSONArray(images))
        return postJson("https://api.backend.example/api/cert/skill/submit", b)
    }

    /**
     * All four work fields and the proof's images are always written, even when empty.
     */
    fun certWorkSubmit(company: String, creditCode: String, title: String, method: String, images: List<String>): JSONObject {
        val b = JSONObject(); b.put("phone", Session.phone); b.put("secret", BridgeTokenStore.current())
        b.put("company", company); b.put("creditCode", creditCode); b.put("title", title); b.put("method", method)
        b.put("images", org.json.JSONArray(images))
        return postJson("https://api.backend.example/api/cert/work/submit", b)
    }

    /**
     * Like certCatalog, sends only secret.
     */
    fun certQuote(): JSONObject {
        val b = JSONObject(); b.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/cert/quote", b)
    }
    /**
     * data is nested whole under "data", so its keys stay one level down. serviceCardCreate and
     * venueCreate, by contrast, merge their payload into the top level.
     */
    fun certPrepare(certType: String, subtype: String, data: JSONObject): JSONObject {
        val b = JSONObject(); b.put("phone", Session.phone); b.put("secret", BridgeTokenStore.current())
        b.put("certType", certType); b.put("subtype", subtype); b.put("data", data)
        return postJson("https://api.backend.example/api/cert/prepare", b)
    }
    /**
     * channel is a required free-form string here. wsPay and orderPay give theirs a default
     * instead.
     */
    fun certPay(orderId: String, channel: String): JSONObject {
        val b = JSONObject(); b.put("phone", Session.phone); b.put("secret", BridgeTokenStore.current())
        b.put("orderId", orderId); b.put("channel", channel)
        return postJson("https://api.backend.example/api/cert/pay", b)
    }
    /**
     * Only orderId, with phone and secret, identifies what is confirmed.
     */
    fun certConfirm(orderId: String): JSONObject {
        val b = JSONObject(); b.put("phone", Session.phone); b.put("secret", BridgeTokenStore.current())
        b.put("orderId", orderId)
        return postJson("https://api.backend.example/api/cert/confirm", b)
    }

    // 补材料重提
    fun certRefill(orderId: String, data: JSONObject): JSONObject {
        // Resubmits data for an existing orderId. data is nested under "data" in the same way as
        // certPrepare.
        val b = JSONObject(); b.put("phone", Session.phone); b.put("secret", BridgeTokenStore.current())
        b.put("orderId", orderId); b.put("data", data)
        return postJson("https://api.backend.example/api/cert/refill", b)
    }

    // ── App 版本检查 ────────────────
    fun appVersion(): JSONObject {
        // Posts an empty object. With no secret present, postJson never attempts the token-refresh
        // retry for this call.
        return postJson("https://api.backend.example/api/app/version", JSONObject())
    }

    // ── 钱包 / 发愿 / 跑腿 ────────────────────────────────

    fun walletBalance(phone: String): JSONObject {
        // Uses the phone argument, not Session.phone.
        val body = JSONObject()
        body.put("phone", phone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/wallet/balance", body)
    }

    /**
     * alipayAccount and alipayName default to "" and are always written, so the keys exist even
     * when empty. amount is written as a JSON number.
     */
    fun walletWithdraw(phone: String, amount: Double, alipayAccount: String = "", alipayName: String = ""): JSONObject {
        val body = JSONObject()
        body.put("phone", phone)
        body.put("amount", amount)
        body.put("alipayAccount", alipayAccount)
        body.put("alipayName", alipayName)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/wallet/withdraw", body)
    }

    /**
     * Same body shape as walletBalance, with a different path.
     */
    fun walletWithdrawals(phone: String): JSONObject {
        val body = JSONObject()
        body.put("phone", phone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/wallet/withdrawals", body)
    }

    /**
     * 提现预览。
     */
    fun walletWithdrawPreview(phone: String, amount: Double): JSONObject {
        // Carries the same phone and amount as walletWithdraw but no payout account fields, and
        // posts to the preview path.
        val body = JSONObject()
        body.put("phone", phone)
        body.put("amount", amount)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/wallet/withdraw/preview", body)
    }

    /**
     * category and keyword are always written, as "" when not given, rather than left out.
     */
    fun listingList(kind: String, category: String = "", keyword: String = ""): JSONObject {
        val body = JSONObject()
        body.put("kind", kind)
        body.put("category", category)
        body.put("keyword", keyword)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/listing/list", body)
    }

    /**
     * kind and id are both required. No phone is sent.
     */
    fun listingDetail(kind: String, id: String): JSONObject {
        val body = JSONObject()
        body.put("kind", kind)
        body.put("id", id)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/listing/detail", body)
    }

    /**
     * kind defaults to "wish". The caller passes id and phone positionally before it, so an
     * explicit kind is usually a named or third argument.
     */
    fun listingTake(id: String, phone: String, kind: String = "wish"): JSONObject {
        val body = JSONObject()
        body.put("kind", kind)
        body.put("id", id)
        body.put("phone", phone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/listing/take", body)
    }

    /**
     * 按 outTradeNo 发起支付。channel 为支付渠道，client 固定为 "app"。
     */
    fun wsPay(outTradeNo: String, channel: String = "wechat"): JSONObject {
        // The payer is Session.phone, whereas orderPay takes phone as an argument. channel
        // defaults to "wechat" and client is always the literal "app".
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("outTradeNo", outTradeNo)
        body.put("channel", channel)
        body.put("client", "app")
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/ws/pay", body)
    }

    // 按订单发起支付。
    fun orderPay(orderId: String, phone: String, channel: String = "wechat"): JSONObject {
        // Same shape as wsPay, but keyed by orderId instead of outTradeNo and with an explicit
        // phone.
        val body = JSONObject()
        body.put("phone", phone)
        body.put("orderId", orderId)
        body.put("channel", channel)
        body.put("client", "app")
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/order/pay", body)
    }

    // 查询可用支付渠道；出错返回 null。
    fun payChannels(): JSONObject? {
        // The only method that wraps postJson in try and returns null. HTTP and network failures
        // normally come back from postJson as an error object, so null appears only if the call
        // itself throws. With no secret in the body, no token retry happens.
        return try {
            postJson("https://api.backend.example/api/pay/channels", JSONObject())
        } catch (e: Exception) { null }
    }

    // ── 征愿 wish ─────────────────────────────
    fun wishList(role: String = "all", status: String = "", category: String = ""): JSONObject {
        // role defaults to "all". status and category are sent as "" when unset rather than left
        // out.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("role", role)
        body.put("status", status)
        body.put("category", category)
        return postJson("https://api.backend.example/api/wish/list", body)
    }

    /**
     * wishId is the only request-specific field.
     */
    fun wishDetail(wishId: String): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("wishId", wishId)
        return postJson("https://api.backend.example/api/wish/detail", body)
    }

    /**
     * Every field is written, defaults included. Optional strings go as "" and gearTags as a
     * possibly empty array. expectedAt is a Long written as a number, while expectedTime is a
     * separate string, so both can arrive together. visibility defaults to "public" and
     * corpCircleId to "".
     */
    fun wishCreate(
        title: String, desc: String, category: String, reward: Double,
        location: String, lat: Double, lng: Double, expectedAt: Long,
        publisherName: String,
        subCategory: String = "", expectedTime: String = "",
        gearTags: List<String> = emptyList(),
        visibility: String = "public", corpCircleId: String = "" // 可见范围 public/corp
    ): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("title", title)
        body.put("desc", desc)
        body.put("category", category)
        body.put("subCategory", subCategory)
        body.put("reward", reward)
        body.put("location", location)
        body.put("lat", lat)
        body.put("lng", lng)
        body.put("expectedAt", expectedAt)
        body.put("expectedTime", expectedTime)
        body.put("publisherName", publisherName)
        // The JSONArray(Collection) constructor copies the tags in list order. An empty list still
        // produces [].
        body.put("gearTags", org.json.JSONArray(gearTags))
        body.put("visibility", visibility)
        body.put("corpCircleId", corpCircleId)
        return postJson("https://api.backend.example/api/wish/create", body)
    }

    /**
     * A null agreedAmount is written as JSONObject.NULL, so the key is present with a JSON null
     * value. createAppPay, by contrast, drops the key when amount is null.
     */
    fun wishAccept(wishId: String, agreedAmount: Double?, acceptorName: String): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("wishId", wishId)
        if (agreedAmount != null) body.put("agreedAmount", agreedAmount) else body.put("agreedAmount", JSONObject.NULL)
        body.put("acceptorName", acceptorName)
        return postJson("https://api.backend.example/api/wish/accept", body)
    }

    /**
     * wishId alone, with phone and secret, identifies the confirmation.
     */
    fun wishConfirm(wishId: String): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("wishId", wishId)
        return postJson("https://api.backend.example/api/wish/confirm", body)
    }

    // 仲裁维权：纠纷申诉。
    fun wishArbitrate(wishId: String, reason: String, detail: String): JSONObject {
        // reason and detail are both required and written as given.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("wishId", wishId)
        body.put("reason", reason)
        body.put("detail", detail)
        return postJson("https://api.backend.example/api/wish/arbitrate", body)
    }

    // ── 服务发布 service + 下单 service_order ─────────────────────────────
    fun serviceList(role: String = "all", status: String = "", category: String = ""): JSONObject {
        // Same role, status and category rules as wishList: role defaults to "all" and the empty
        // filters are still sent as "".
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("role", role)
        body.put("status", status)
        body.put("category", category)
        return postJson("https://api.backend.example/api/service/list", body)
    }

    /**
     * serviceId is the only request-specific field.
     */
    fun serviceDetail(serviceId: String): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("serviceId", serviceId)
        return postJson("https://api.backend.example/api/service/detail", body)
    }

    /**
     * Every argument is written, defaults included. lat and lng go as 0.0 when no location is
     * chosen, and the three list arguments always produce arrays, possibly empty. visibility
     * defaults to "public".
     */
    fun serviceCreate(
        title: String, desc: String, category: String, price: Double,
        providerName: String,
        subCategory: String = "",
        slots: String = "",
        gear: String = "",
        location: String = "", lat: Double = 0.0, lng: Double = 0.0,
        images: List<String> = emptyList(),
        slotsWeekly: List<JSONObject> = emptyList(),
        slotsOnce: List<JSONObject> = emptyList(),
        visibility: String = "public", corpCircleId: String = "", // 可见范围 public/corp
        coachScope: String = "", coachName: String = ""
    ): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("title", title)
        body.put("desc", desc)
        body.put("category", category)
        body.put("subCategory", subCategory)
        body.put("price", price)
        body.put("providerName", providerName)
        body.put("slots", slots)
        body.put("gear", gear)
        body.put("location", location)
        body.put("lat", lat)
        body.put("lng", lng)
        body.put("images", org.json.JSONArray(images))
        // The JSONObject entries of slotsWeekly and slotsOnce are placed into arrays as built by
        // the caller. Nothing here checks their inner keys.
        body.put("slotsWeekly", org.json.JSONArray(slotsWeekly))
        body.put("slotsOnce", org.json.JSONArray(slotsOnce))
        body.put("visibility", visibility)
        body.put("corpCircleId", corpCircleId)
        body.put("coachScope", coachScope)
        body.put("coachName", coachName)
        return postJson("https://api.backend.example/api/service/create", body)
    }

    /**
     * serviceId alone, with phone and secret, selects the service.
     */
    fun serviceDisable(serviceId: String): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("serviceId", serviceId)
        return postJson("https://api.backend.example/api/service/disable", body)
    }

    /**
     * Same body as serviceDisable, posted to the replenish path.
     */
    fun serviceReplenish(serviceId: String): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("serviceId", serviceId)
        return postJson("https://api.backend.example/api/service/replenish", body)
    }

    /**
     * A null price is written as JSON null with the key present, the same rule wishAccept follows
     * for agreedAmount.
     */
    fun serviceOrderCreate(serviceId: String, price: Double?, buyerName: String): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("serviceId", serviceId)
        if (price != null) body.put("price", price) else body.put("price", JSONObject.NULL)
        body.put("buyerName", buyerName)
        return postJson("https://api.backend.example/api/service/order/create", body)
    }

    /**
     * orderId selects the service order to confirm.
     */
    fun serviceOrderConfirm(orderId: String): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("orderId", orderId)
        return postJson("https://api.backend.example/api/service/order/confirm", body)
    }

    // 仲裁维权：服务订单纠纷申诉。
    fun serviceOrderArbitrate(orderId: String, reason: String, detail: String): JSONObject {
        // reason and detail are required and sent as given, mirroring wishArbitrate for service
        // orders.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("orderId", orderId)
        body.put("reason", reason)
        body.put("detail", detail)
        return postJson("https://api.backend.example/api/service/order/arbitrate", body)
    }

    /**
     * role defaults to "buyer" and is always sent.
     */
    fun serviceOrderList(role: String = "buyer"): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("role", role)
        return postJson("https://api.backend.example/api/service/order/list", body)
    }

    /**
     * orderId selects the service order.
     */
    fun serviceOrderDetail(orderId: String): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("orderId", orderId)
        return postJson("https://api.backend.example/api/service/order/detail", body)
    }

    // ── 关注 follow ─────────────────────────────
    /** 关注某 phone */
    fun follow(targetPhone: String): JSONObject {
        // The follower is always Session.phone and targetPhone names the other side. unfollow
        // builds an identical body for a different path.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("targetPhone", targetPhone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/follow", body)
    }

    /** 取消关注 */
    fun unfollow(targetPhone: String): JSONObject {
        // Same fields as follow, with only the URL changed.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("targetPhone", targetPhone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/unfollow", body)
    }

    /** 我关注的人列表 */
    fun followList(): JSONObject {
        // Only the current user's phone and secret are sent. fansList and mutualList use the same
        // body with other paths.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/follow/list", body)
    }

    /** 谁在关注我 */
    fun fansList(): JSONObject {
        // Identical body to followList.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/fans/list", body)
    }

    /** 双向关注 */
    fun mutualList(): JSONObject {
        // Identical body to followList.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/mutual/list", body)
    }

    // ── 企业圈推广 ────────

    /** 套餐目录。 */
    fun corpPlans(): JSONObject {
        // Only secret is sent, with no phone, so the catalog is the same for every user.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/corp/plans", body)
    }

    /** 发布选项。 */
    fun corpPublishOptions(): JSONObject {
        // Scoped to the current user by phone.
        val body = JSONObject()
        body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/corp/publish/options", body)
    }

    // ── 企业圈 ────────

    /** 我的企业圈。 */
    fun corpCircleMe(): JSONObject {
        // No circle id is sent. The current user's phone is what selects the circle.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/corp/circle/me", body)
    }

    /** 创建企业圈。 */
    fun corpCircleCreate(name: String, intro: String): JSONObject {
        // name and intro are required strings, sent as given.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("name", name); body.put("intro", intro)
        return postJson("https://api.backend.example/api/corp/circle/create", body)
    }

    /** 生成邀请码。 */
    fun corpCircleInvite(role: String): JSONObject {
        // role is passed through unchanged. It is the only input besides the current user.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("role", role)
        return postJson("https://api.backend.example/api/corp/circle/invite", body)
    }

    /** 生成企业圈分享二维码。 */
    fun corpCircleQr(role: String, noWx: Boolean = true): JSONObject {
        // noWx defaults to true and is always written as a JSON boolean.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("role", role); body.put("noWx", noWx)
        return postJson("https://api.backend.example/api/corp/circle/qr", body)
    }

    /** 按邀请码查圈公开信息（不带身份）。 */
    fun corpCirclePublic(code: String): JSONObject {
        // Sends only the invite code, with no phone and no secret. It therefore works without a
        // signed-in user, and postJson never retries it on 403.
        val body = JSONObject(); body.put("code", code)
        return postJson("https://api.backend.example/api/corp/circle/public", body)
    }

    /** 凭邀请码加入。 */
    fun corpCircleJoin(code: String): JSONObject {
        // Posts to the circle/invite/accept path even though the method is named join. The code is
        // the same kind of value corpCirclePublic sends, now tied to Session.phone.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("code", code)
        return postJson("https://api.backend.example/api/corp/circle/invite/accept", body)
    }

    /** 成员列表。 */
    fun corpCircleMembers(): JSONObject {
        // Scoped by the current user only. No circle id is passed.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/corp/circle/members", body)
    }

    /** 移除成员。 */
    fun corpCircleRemove(targetPhone: String): JSONObject {
        // targetPhone names the member. The acting user is Session.phone.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("targetPhone", targetPhone)
        return postJson("https://api.backend.example/api/corp/circle/remove", body)
    }

    /** 帖子列表；since/before 大于 0 时才带上。 */
    fun corpCirclePosts(circleId: String, limit: Int = 50, since: Long = 0, before: Long = 0): JSONObject {
        // limit is always written. since and before are each written only when greater than zero:
        // since = 0 with before = 1700 sends only before, and negative values are dropped just
        // like 0.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("circleId", circleId); body.put("limit", limit)
        if (since > 0) body.put("since", since)
        if (before > 0) body.put("before", before)
        return postJson("https://api.backend.example/api/corp/circle/posts", body)
    }

    /** 标记已读。 */
    fun corpCircleRead(circleId: String): JSONObject {
        // circleId selects the circle whose read state is updated for the current user.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("circleId", circleId)
        return postJson("https://api.backend.example/api/corp/circle/read", body)
    }

    /** 发帖。 */
    fun corpCirclePost(circleId: String, text: String): JSONObject {
        // circleId and text are both required and sent as given.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("circleId", circleId); body.put("text", text)
        return postJson("https://api.backend.example/api/corp/circle/post", body)
    }

    /** 推广记录。 */
    fun corpPromotions(): JSONObject {
        // Only the current user's phone and secret are sent.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/corp/promotions", body)
    }

    // ── 首页推广 ────────
    fun corpHomePromotions(): JSONObject {
        // Secret goes in first. The conditional phone that follows uses isNotBlank, so a
        // whitespace-only Session.phone counts as signed out and is left out.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        // 已登录才带 phone
        val ph = Session.phone; if (ph.isNotBlank()) body.put("phone", ph)
        return postJson("https://api.backend.example/api/corp/promotions/home", body)
    }

    /** 省/市地域目录。 */
    fun corpRegions(provinceCode: String, cityCode: String): JSONObject {
        // Both codes are always written. Passing "" for cityCode still includes the key with an
        // empty value.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        body.put("provinceCode", provinceCode)
        body.put("cityCode", cityCode)
        return postJson("https://api.backend.example/api/corp/regions", body)
    }

    /** 可推广的标的。 */
    fun corpPromotable(): JSONObject {
        // Scoped to the current user.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/corp/promotable", body)
    }
    /** 推广某个标的；regionCodes 为投放地域。 */
    fun corpPromote(targetType: String, targetId: String, regionCodes: List<String> = emptyList()): JSONObject {
        // targetType and targetId are required.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("targetType", targetType); body.put("targetId", targetId)
        // regionCodes is copied into the "regions" key, not "regionCodes". An empty list sends []
        // rather than dropping the key.
        val rs = org.json.JSONArray(); for (r in regionCodes) rs.put(r); body.put("regions", rs)
        return postJson("https://api.backend.example/api/corp/promote", body)
    }
    /** 取消推广。 */
    fun corpPromotionCancel(promotionId: String): JSONObject {
        // promotionId alone selects what is cancelled.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("promotionId", promotionId)
        return postJson("https://api.backend.example/api/corp/promotion/cancel", body)
    }

    /** 周报。 */
    fun corpWeeklyReport(): JSONObject {
        // Only the current user's phone and secret are sent.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/corp/report/weekly", body)
    }

    // ── 服务资源卡 ────────────────

    /** 资源卡列表（已登录才带 phone）。 */
    fun serviceCardList(limit: Int = 40): JSONObject {
        // limit defaults to 40 and is always written. phone follows the same isNotBlank rule as
        // corpHomePromotions.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        val ph = Session.phone; if (ph.isNotBlank()) body.put("phone", ph)
        body.put("limit", limit)
        return postJson("https://api.backend.example/api/service-card/list", body)
    }

    /** 资源卡详情。 */
    fun serviceCardDetail(cardId: String): JSONObject {
        // cardId is required. phone is added only when Session.phone has non-whitespace
        // characters.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        body.put("cardId", cardId)
        val ph = Session.phone; if (ph.isNotBlank()) body.put("phone", ph)
        return postJson("https://api.backend.example/api/service-card/detail", body)
    }

    /** 我建的卡。 */
    fun serviceCardMine(): JSONObject {
        // Always sends Session.phone, even when empty, unlike the list and detail calls above.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/service-card/mine", body)
    }

    /** 建卡：payload 的所有字段原样并入请求体。 */
    fun serviceCardCreate(payload: JSONObject): JSONObject {
        // phone and secret are written first and payload entries are copied after them. A payload
        // key named phone or secret therefore replaces the value set here.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        // Iterates payload.keys() and puts each value under the same key. An empty payload leaves
        // only phone and secret in the body.
        val keys = payload.keys(); while (keys.hasNext()) { val k = keys.next(); body.put(k, payload.get(k)) }
        return postJson("https://api.backend.example/api/service-card/create", body)
    }

    /** 修改卡状态。 */
    fun serviceCardSetStatus(cardId: String, status: String): JSONObject {
        // cardId and status are both required. status is passed as given, with no check against a
        // fixed set here.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("cardId", cardId); body.put("status", status)
        return postJson("https://api.backend.example/api/service-card/set-status", body)
    }

    // ── 资源卡订单 ─────────────────────────────

    fun serviceCardOrderCreate(cardId: String, buyerName: String = ""): JSONObject {
        // buyerName defaults to "" and is still written.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("cardId", cardId); body.put("buyerName", buyerName)
        return postJson("https://api.backend.example/api/service-card/order/create", body)
    }

    fun serviceCardOrderMine(filter: String = "all"): JSONObject {
        // filter defaults to "all" and is always written.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("filter", filter)
        return postJson("https://api.backend.example/api/service-card/order/mine", body)
    }

    fun serviceCardOrderDetail(cardOrderId: String): JSONObject {
        // cardOrderId selects the order.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("cardOrderId", cardOrderId)
        return postJson("https://api.backend.example/api/service-card/order/detail", body)
    }

    fun serviceCardOrderRefund(cardOrderId: String, reason: String): JSONObject {
        // reason is required and written unchanged.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("cardOrderId", cardOrderId); body.put("reason", reason)
        return postJson("https://api.backend.example/api/service-card/order/refund", body)
    }

    // ── 资源卡预约 ──────────────────────────────────────────

    fun serviceCardBookingCreate(cardOrderId: String, slotStart: Long, slotEnd: Long, note: String, coachName: String = ""): JSONObject {
        // slotStart and slotEnd are Long values written unchanged as JSON numbers, and note is
        // required. coachName defaults to "" and is always sent.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("cardOrderId", cardOrderId); body.put("slotStart", slotStart); body.put("slotEnd", slotEnd); body.put("note", note); body.put("coachName", coachName)
        return postJson("https://api.backend.example/api/service-card/booking/create", body)
    }

    /**
     * role is always written. cardOrderId and filter are written only when they contain
     * non-whitespace text, so the list can be narrowed to one card order or left broad.
     */
    fun serviceCardBookingList(role: String = "buyer", cardOrderId: String = "", filter: String = ""): JSONObject {
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("role", role)
        if (cardOrderId.isNotBlank()) body.put("cardOrderId", cardOrderId)
        if (filter.isNotBlank()) body.put("filter", filter)
        return postJson("https://api.backend.example/api/service-card/booking/list", body)
    }

    /**
     * bookingId selects the booking whose code is requested.
     */
    fun serviceCardBookingCode(bookingId: String): JSONObject {
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("bookingId", bookingId)
        return postJson("https://api.backend.example/api/service-card/booking/code", body)
    }

    /**
     * bookingId and code are both required for a check-in, unlike venueCheckin, where either may
     * be omitted.
     */
    fun serviceCardBookingCheckin(bookingId: String, code: String): JSONObject {
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("bookingId", bookingId); body.put("code", code)
        return postJson("https://api.backend.example/api/service-card/booking/checkin", body)
    }

    /**
     * bookingId alone selects the booking.
     */
    fun serviceCardBookingCancel(bookingId: String): JSONObject {
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("bookingId", bookingId)
        return postJson("https://api.backend.example/api/service-card/booking/cancel", body)
    }

    // ── 企业主页 ────────────────────────────
    /** circleId / providerPhone 非空才带上。 */
    fun corpHome(circleId: String = "", providerPhone: String = ""): JSONObject {
        // Every identity field is optional: phone only when signed in, and circleId and
        // providerPhone only when non-blank. Calling corpHome() with no arguments sends just
        // secret.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        val ph = Session.phone; if (ph.isNotBlank()) body.put("phone", ph)
        if (circleId.isNotBlank()) body.put("circleId", circleId)
        if (providerPhone.isNotBlank()) body.put("providerPhone", providerPhone)
        return postJson("https://api.backend.example/api/corp/home", body)
    }

    // ── 场馆 venue ────────────────

    /** 场馆列表。 */
    fun venueList(providerPhone: String = "", limit: Int = 40): JSONObject {
        // providerPhone narrows the list only when non-blank. limit defaults to 40 and is always
        // sent.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        val ph = Session.phone; if (ph.isNotBlank()) body.put("phone", ph)
        if (providerPhone.isNotBlank()) body.put("providerPhone", providerPhone)
        body.put("limit", limit)
        return postJson("https://api.backend.example/api/venue/list", body)
    }
    /** 场馆详情；date 非空才带上。 */
    fun venueDetail(venueId: String, date: String = ""): JSONObject {
        // venueId is required, and phone follows the isNotBlank signed-in rule.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        val ph = Session.phone; if (ph.isNotBlank()) body.put("phone", ph)
        body.put("venueId", venueId)
        if (date.isNotBlank()) body.put("date", date)
        return postJson("https://api.backend.example/api/venue/detail", body)
    }
    /** 按日可约时段。 */
    fun venueSlots(venueId: String, date: String): JSONObject {
        // Both venueId and date are required here, while venueDetail treats date as optional.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        val ph = Session.phone; if (ph.isNotBlank()) body.put("phone", ph)
        body.put("venueId", venueId); body.put("date", date)
        return postJson("https://api.backend.example/api/venue/slots", body)
    }

    /** 我的场馆。*/
    fun venueMine(): JSONObject {
        // Always sends Session.phone, even when empty.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/venue/mine", body)
    }

    /** 建场馆：payload 的所有字段原样并入请求体。*/
    fun venueCreate(payload: JSONObject): JSONObject {
        // Same merging rule as serviceCardCreate: payload keys are copied after phone and secret
        // and override them on a name clash.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        val keys = payload.keys(); while (keys.hasNext()) { val k = keys.next(); body.put(k, payload.get(k)) }
        return postJson("https://api.backend.example/api/venue/create", body)
    }

    /** 改场馆。*/
    fun venueUpdate(payload: JSONObject): JSONObject {
        // Same merging as venueCreate, posted to the update path. There is no separate id
        // argument.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        val keys = payload.keys(); while (keys.hasNext()) { val k = keys.next(); body.put(k, payload.get(k)) }
        return postJson("https://api.backend.example/api/venue/update", body)
    }

    /** 修改场馆状态。*/
    fun venueSetStatus(venueId: String, status: String): JSONObject {
        // venueId and status are both required and sent as given.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("venueId", venueId); body.put("status", status)
        return postJson("https://api.backend.example/api/venue/set-status", body)
    }

    /** 预约场馆时段：从 startMin 起占 slots 个时段。 */
    fun venueBookCreate(venueId: String, date: String, startMin: Int, slots: Int,
                        buyerName: String = "", contactPhone: String = ""): JSONObject {
        // startMin and slots are Int values written unchanged. buyerName and contactPhone default
        // to "" and are always present.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("venueId", venueId); body.put("date", date); body.put("startMin", startMin); body.put("slots", slots)
        body.put("buyerName", buyerName); body.put("contactPhone", contactPhone)
        return postJson("https://api.backend.example/api/venue/book/create", body)
    }
    // 我的场馆预约
    fun venueOrderMine(filter: String = "all"): JSONObject {
        // filter defaults to "all" and is always written.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("filter", filter)
        return postJson("https://api.backend.example/api/venue/order/mine", body)
    }
    // 场馆预约详情
    fun venueOrderDetail(bookingId: String): JSONObject {
        // bookingId selects the venue booking.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("bookingId", bookingId)
        return postJson("https://api.backend.example/api/venue/order/detail", body)
    }
    // 取消场馆预约；reason 非空才带上。
    fun venueOrderCancel(bookingId: String, reason: String = ""): JSONObject {
        // A blank reason is dropped by isNotBlank, so "  " counts as no reason.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("bookingId", bookingId); if (reason.isNotBlank()) body.put("reason", reason)
        return postJson("https://api.backend.example/api/venue/order/cancel", body)
    }

    // ── 场馆管理 ────────
    /** 本馆预约列表。 */
    fun venueOrders(date: String = "", venueId: String = ""): JSONObject {
        // Both filters are optional and dropped when blank. With neither given, the body holds
        // only phone and secret.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        if (date.isNotBlank()) body.put("date", date)
        if (venueId.isNotBlank()) body.put("venueId", venueId)
        return postJson("https://api.backend.example/api/venue/orders", body)
    }
    /** 核销：bookingId / code 非空才带上。 */
    fun venueCheckin(bookingId: String = "", code: String = ""): JSONObject {
        // Each identifier is optional, so the caller may check in by bookingId, by code, or by
        // both. With neither given, only phone and secret are sent.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        if (bookingId.isNotBlank()) body.put("bookingId", bookingId)
        if (code.isNotBlank()) body.put("code", code)
        return postJson("https://api.backend.example/api/venue/checkin", body)
    }
    /** 标记未到场。 */
    fun venueNoShow(bookingId: String): JSONObject {
        // bookingId alone selects the booking.
        val body = JSONObject(); body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("bookingId", bookingId)
        return postJson("https://api.backend.example/api/venue/no-show", body)
    }

    // ── 活动 activity ─────────────────────────────
    fun activityCreate(activity: JSONObject): JSONObject {
        // activity is nested whole under "activity" rather than merged into the top level.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("activity", activity)
        return postJson("https://api.backend.example/api/activity/create", body)
    }

    // ── 信用分 ───────────────────────
    fun myCredit(): JSONObject {
        // Only secret and the current user's phone are sent.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        return postJson("https://api.backend.example/api/user/credit", body)
    }

    // 邀请信息
    fun inviteProfile(): JSONObject {
        // Same body shape as myCredit.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        return postJson("https://api.backend.example/api/invite/profile", body)
    }

    // ── 分类 ──
    fun categories(): JSONObject {
        // Only secret is sent, so the reply does not depend on the user.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/categories", body)
    }

    // 提交自定义分类申请。
    fun customCategorySubmit(kind: String, scope: String, category: String, subCategory: String, desc: String, reason: String, keywords: List<String> = emptyList()): JSONObject {
        // Also sends Session.nickname under "nickName". keywords is copied into an array that is
        // present even when empty.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone); body.put("nickName", Session.nickname)
        body.put("kind", kind); body.put("scope", scope)
        body.put("category", category); body.put("subCategory", subCategory)
        body.put("desc", desc); body.put("reason", reason)
        val kws = org.json.JSONArray(); keywords.forEach { kws.put(it) }; body.put("keywords", kws)
        return postJson("https://api.backend.example/api/custom-category/submit", body)
    }

    // 我的自定义分类申请
    fun customCategoryMine(): JSONObject {
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        return postJson("https://api.backend.example/api/custom-category/mine", body)
    }

    // ── 发起人押金 / 取消 ──
    fun hostDepositCreate(activityId: String, outTradeNo: String): JSONObject {
        // channel is fixed to "app" in this method. wsPay, by contrast, uses channel for the
        // payment channel and a separate client field for "app".
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone); body.put("activityId", activityId)
        body.put("outTradeNo", outTradeNo); body.put("channel", "app")
        return postJson("https://api.backend.example/api/activity/host-deposit/create", body)
    }

    // 发起人取消预览
    fun hostCancelPreview(activityId: String): JSONObject {
        // Only activityId, with phone and secret, is sent.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone); body.put("activityId", activityId)
        return postJson("https://api.backend.example/api/activity/host-cancel/preview", body)
    }

    // 发起人取消活动
    fun hostCancel(activityId: String, reason: String, reasonText: String, evidence: String, forceMajeure: Boolean): JSONObject {
        // forceMajeure is written as a JSON boolean. reason, reasonText and evidence are required
        // strings passed through unchanged.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone); body.put("activityId", activityId)
        body.put("reason", reason); body.put("reasonText", reasonText)
        body.put("evidence", evidence); body.put("forceMajeure", forceMajeure)
        return postJson("https://api.backend.example/api/activity/host-cancel", body)
    }

    // 新建/更新发布条目，kind 指定类别。
    fun listingUpsert(kind: String, item: JSONObject): JSONObject {
        // item is nested under "item", with kind beside it at the top level.
        val body = JSONObject()
        body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("kind", kind); body.put("item", item)
        return postJson("https://api.backend.example/api/listing/upsert", body)
    }

    // 发布动态。topics/images 非空才带上。
    fun postCreate(text: String, cover: String = "", topics: List<String> = emptyList(), images: List<String> = emptyList()): JSONObject {
        // cover is always written, as "" when absent. topics and images are left out entirely when
        // empty.
        val body = JSONObject()
        body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("text", text); body.put("cover", cover)
        if (topics.isNotEmpty()) body.put("topics", org.json.JSONArray(topics))
        if (images.isNotEmpty()) body.put("images", org.json.JSONArray(images))
        return postJson("https://api.backend.example/api/post/create", body)
    }

    // 作者对自己帖子的操作，op 指定操作。
    fun postOwner(postId: String, op: String): JSONObject {
        // op is passed through unchanged. The acting user is always Session.phone.
        val body = JSONObject()
        body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("postId", postId); body.put("op", op)
        return postJson("https://api.backend.example/api/post/owner", body)
    }

    // 活跃度
    fun userActive(): JSONObject {
        // Only the current user's phone and secret are sent.
        val body = JSONObject()
        body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/user/active", body)
    }

    // ── 个人资料 user/settings/blocks ──
    /** 写个人资料：只带非 null 的字段。 */
    fun userProfile(nickName: String? = null, bio: String? = null, avatar: String? = null,
                    photos: List<String>? = null, interests: List<String>? = null): JSONObject {
        // A null argument leaves its key out, so a partial update sends only the fields given. An
        // empty string or empty list is not null and is sent: bio = "" writes "bio":"". channel is
        // always added.
        val body = JSONObject()
        body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("channel", InstallSource.channel())
        nickName?.let { body.put("nickName", it) }
        bio?.let { body.put("bio", it) }
        avatar?.let { body.put("avatar", it) }
        photos?.let { body.put("photos", org.json.JSONArray(it)) }
        interests?.let { body.put("interests", org.json.JSONArray(it)) }
        return postJson("https://api.backend.example/api/user/profile", body)
    }

    /** 写设置：通知开关/青少年模式，只带非 null 的字段。 */
    fun userSettings(notifyActivity: Boolean? = null, notifyDm: Boolean? = null,
                     teenMode: Boolean? = null, teenPinHash: String? = null): JSONObject {
        // Same rule as userProfile: null leaves the key out. teenPinHash is sent as given, with no
        // hashing in this method.
        val body = JSONObject()
        body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        notifyActivity?.let { body.put("notifyActivity", it) }
        notifyDm?.let { body.put("notifyDm", it) }
        teenMode?.let { body.put("teenMode", it) }
        teenPinHash?.let { body.put("teenPinHash", it) }
        return postJson("https://api.backend.example/api/user/settings", body)
    }

    /** 黑名单读写；targetPhone 非空才带上。 */
    fun userBlocks(op: String, targetPhone: String = ""): JSONObject {
        // op is always written. targetPhone uses isNotEmpty, so a single space would still be
        // sent.
        val body = JSONObject()
        body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        body.put("op", op)
        if (targetPhone.isNotEmpty()) body.put("targetPhone", targetPhone)
        return postJson("https://api.backend.example/api/user/blocks", body)
    }

    // ── 话题 ──
    /** 热门话题。 */
    fun topicHot(limit: Int = 20): JSONObject {
        // limit defaults to 20. No phone is sent.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        body.put("limit", limit)
        return postJson("https://api.backend.example/api/topic/hot", body)
    }

    // ── 订单 order 写入 ──
    /**
     * 下单。snapshot 非 null 才带上。
     */
    fun orderCreate(type: String, refId: String, title: String, amount: Double,
                    deposit: Double = 0.0, escrowOnly: Boolean = false, snapshot: JSONObject? = null): JSONObject {
        // deposit defaults to 0.0 and escrowOnly to false, and both are always written. snapshot
        // is nested only when non-null.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("type", type)
        body.put("refId", refId)
        body.put("title", title)
        body.put("amount", amount)
        body.put("deposit", deposit)
        body.put("escrowOnly", escrowOnly)
        if (snapshot != null) body.put("snapshot", snapshot)
        return postJson("https://api.backend.example/api/order/create", body)
    }

    // ── 我的发布 ──
    fun publishMine(): JSONObject {
        // Only the current user's phone and secret are sent.
        val body = JSONObject()
        body.put("phone", Session.phone); body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/publish/mine", body)
    }

    // ── 聊天 chat ──────────────
    // conversationId = 两端号码排序后用 "__" 连接，双方计算结果一致。
    private fun cidOf(a: String, b: String) = listOf(a, b).sorted().joinToString("__")

    /**
     * conversationId comes from cidOf, which sorts the two numbers as strings before joining them.
     * cidOf("b", "a") and cidOf("a", "b") both give "a__b".
     */
    fun chatList(peerPhone: String): JSONObject {
        val body = JSONObject()
        body.put("phone", Session.phone)
        // Sorting is lexicographic, not numeric. cidOf("9", "10") is "10__9" no matter which side
        // calls it.
        body.put("conversationId", cidOf(Session.phone, peerPhone))
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/chat/list", body)
    }

    /** peerPhone=对端；空字符串/null 的可选字段不带上。 */
    fun chatSend(peerPhone: String, type: String, text: String = "", imageUrl: String = "", order: JSONObject? = null, location: JSONObject? = null, share: JSONObject? = null): JSONObject {
        // Uses from and to instead of phone, with from always Session.phone. text and imageUrl are
        // dropped when empty, and the three objects when null. type is sent as given, with no
        // check that its matching payload is present.
        val body = JSONObject()
        body.put("from", Session.phone)
        body.put("to", peerPhone)
        body.put("type", type)
        body.put("secret", BridgeTokenStore.current())
        if (text.isNotEmpty()) body.put("text", text)
        // The image goes as an object with a single url key, not as a bare string.
        if (imageUrl.isNotEmpty()) body.put("image", JSONObject().put("url", imageUrl))
        if (order != null) body.put("order", order)
        if (location != null) body.put("location", location)
        if (share != null) body.put("share", share)
        return postJson("https://api.backend.example/api/chat/send", body)
    }

    /**
     * 上传图片原始字节，secret 放在 X-Secret 头。
     * 返回服务端 JSON：成功含 url，失败含 error。
     */
    fun uploadImage(bytes: ByteArray, mime: String): JSONObject {
        // 遇 403 强刷令牌后重试一次。
        val (code, j) = uploadOnce("https://api.backend.example/api/upload", bytes, mime, BridgeTokenStore.current())
        // Retries on any 403 without reading the error text, unlike postJson, which also needs a
        // token-related message. If forceRefresh returns "", the first reply is returned.
        // Otherwise the second reply is returned whatever its status, and there is never a third
        // attempt.
        if (code == 403) {
            val fresh = BridgeTokenStore.forceRefresh()
            if (fresh.isNotEmpty()) {
                val (code2, j2) = uploadOnce("https://api.backend.example/api/upload", bytes, mime, fresh)
                android.util.Log.d("DateApi", "UPLOAD retried with fresh bridge token -> $code2")
                // code2 appears only in the log line. The caller receives just the JSON and must
                // check its url or error key.
                return j2
            }
        }
        // Any status other than 403, including 0 for a transport failure, lands here with the
        // first reply unchanged.
        return j
    }

    /** 单次上传，返回 (httpCode, body)；网络异常时 httpCode 为 0。 */
    private fun uploadOnce(url: String, bytes: ByteArray, mime: String, token: String): Pair<Int, JSONObject> {
        // Sends the bytes as the raw request body under the given MIME type. The user and token
        // travel in the X-Phone and X-Secret headers, not as JSON fields.
        val conn = URL(AppConfig.backendUrl(url)).openConnection() as HttpURLConnection
        return try {
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", mime)
            conn.setRequestProperty("X-Secret", token)
            conn.setRequestProperty("X-Phone", Session.phone)
            conn.doOutput = true
            // 20 s to connect and 30 s per read, longer than the 15 s that postJsonOnce uses.
            conn.connectTimeout = 20000
            conn.readTimeout = 30000
            // Fixed-length streaming sets Content-Length from bytes.size and streams without
            // buffering the body inside the connection. The write below must then supply exactly
            // that many bytes.
            conn.setFixedLengthStreamingMode(bytes.size)
            // use closes the output stream after the write, which finishes the request body before
            // responseCode is read.
            conn.outputStream.use { it.write(bytes) }
            val code = conn.responseCode
            android.util.Log.d("DateApi", "UPLOAD -> $code ${bytes.size}B")
            // 2xx replies are read from inputStream and all others from errorStream, so the
            // server's error JSON is still parsed on 4xx and 5xx.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val raw = BufferedReader(InputStreamReader(stream, "UTF-8")).readText()
            // A reply that is not a JSON object becomes an error object whose message embeds the
            // status code. The code in the returned pair is still the real status.
            val j = try { JSONObject(raw) } catch (e: Exception) { JSONObject().put("error", "图片上传失败（$code）") }
            code to j
        } catch (e: Exception) {
            android.util.Log.e("DateApi", "UPLOAD failed: ${e.javaClass.simpleName}", e)
            // Any exception, timeouts included, yields code 0. uploadImage returns that reply
            // as-is without retrying.
            0 to JSONObject().put("error", Msg.get(R.string.app_upload_failed))
        } finally { conn.disconnect() }
    }

    // ── 我的报名 my-signups ─────────────────────────────
    /** 当前用户已报名的活动 */
    fun mySignups(): JSONObject {
        // Only the current user's phone and secret are sent.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/activity/my-signups", body)
    }

    // ── 活动 activity/list·detail ────────────────────
    /** 活动列表；category 为空或“全部”时不带分类。 */
    fun activityList(category: String = "", mode: String = "smart", limit: Int = 100): JSONObject {
        // category is left out when empty or equal to the literal "全部", so both mean no filter.
        // phone is added only when non-empty. mode defaults to "smart" and limit to 100, and both
        // are always sent.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("mode", mode)
        if (category.isNotEmpty() && category != "全部") body.put("category", category)
        if (Session.phone.isNotEmpty()) body.put("phone", Session.phone)
        body.put("limit", limit)
        return postJson("https://api.backend.example/api/activity/list", body)
    }

    /** 活动详情 */
    fun activityDetail(id: String): JSONObject {
        // id is required. phone is added only for a signed-in user.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("id", id)
        if (Session.phone.isNotEmpty()) body.put("phone", Session.phone)
        return postJson("https://api.backend.example/api/activity/detail", body)
    }

    /**
     * 活动现场位置校验；signupId 非空才带上。
     */
    fun activityVerifyLocation(activityId: String, lat: Double, lng: Double, role: String = "participant", signupId: String = ""): JSONObject {
        // lat and lng are written as JSON numbers. role defaults to "participant" and is always
        // sent.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("activityId", activityId)
        body.put("lat", lat)
        body.put("lng", lng)
        body.put("role", role)
        if (signupId.isNotEmpty()) body.put("signupId", signupId)
        return postJson("https://api.backend.example/api/activity/verify-location", body)
    }

    // ── 我的发起 my-hosted ─────────────────────
    fun myHosted(): JSONObject {
        // Same body shape as mySignups, with a different path.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        return postJson("https://api.backend.example/api/activity/my-hosted", body)
    }

    // ── 动态流 post/list ───────────────────────────
    /** 动态列表；空字符串参数不带上。 */
    fun postList(authorPhone: String = "", limit: Int = 50, feed: String = "", topic: String = ""): JSONObject {
        // Each filter is independent and dropped when empty. postList() with no arguments sends
        // only secret, limit and, if signed in, phone.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        if (Session.phone.isNotEmpty()) body.put("phone", Session.phone)
        if (authorPhone.isNotEmpty()) body.put("authorPhone", authorPhone)
        if (feed.isNotEmpty()) body.put("feed", feed)
        if (topic.isNotEmpty()) body.put("topic", topic)
        body.put("limit", limit)
        return postJson("https://api.backend.example/api/post/list", body)
    }

    // ── 圈子 ──────────────
    fun circleList(kind: String = "", query: String = "", level: String = "parent", limit: Int = 50, city: String = ""): JSONObject {
        // level defaults to "parent", so it is sent unless the caller passes "" explicitly. kind,
        // query and city are dropped when empty, and limit is always present.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        if (Session.phone.isNotEmpty()) body.put("phone", Session.phone)
        if (kind.isNotEmpty()) body.put("kind", kind)
        if (query.isNotEmpty()) body.put("query", query)
        if (level.isNotEmpty()) body.put("level", level)
        if (city.isNotEmpty()) body.put("city", city)
        body.put("limit", limit)
        return postJson("https://api.backend.example/api/circle/list", body)
    }
    /**
     * key is required. postLimit defaults to 30 and is always sent.
     */
    fun circleDetail(key: String, postLimit: Int = 30): JSONObject {
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        if (Session.phone.isNotEmpty()) body.put("phone", Session.phone)
        body.put("key", key)
        body.put("postLimit", postLimit)
        return postJson("https://api.backend.example/api/circle/detail", body)
    }

    fun circleFeed(limit: Int = 30): JSONObject {
        // Always sends Session.phone, even when empty. limit defaults to 30.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        body.put("limit", limit); return postJson("https://api.backend.example/api/circle/feed", body)
    }
    fun circleHometown(): JSONObject {
        // Only secret and the current user's phone are sent.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        return postJson("https://api.backend.example/api/circle/hometown", body)
    }
    fun circleHometownSet(regionCode: String): JSONObject {
        // regionCode is required and sent as given.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        body.put("regionCode", regionCode)
        return postJson("https://api.backend.example/api/circle/hometown/set", body)
    }
    // 地域目录；parent 非空才带上。
    fun circleRegions(level: String, parent: String = ""): JSONObject {
        // No secret and no phone are sent, so this lookup never takes postJson's token-refresh
        // retry.
        val body = JSONObject()
        body.put("level", level)
        if (parent.isNotEmpty()) body.put("parent", parent)
        return postJson("https://api.backend.example/api/circle/regions", body)
    }

    // 圈子操作
    fun circleJoin(key: String): JSONObject {
        // key selects the circle the current user joins.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        body.put("key", key); return postJson("https://api.backend.example/api/circle/join", body)
    }
    /** 圈子认证；空字符串字段和空图片列表不带上。 */
    fun circleVerify(key: String, method: String, verifyCode: String = "", certNo: String = "", name: String = "", school: String = "", note: String = "", images: List<String> = emptyList()): JSONObject {
        // key and method are always written. Every other field is written only when non-empty, so
        // the caller fills just the ones relevant to its method and the rest stay out. images
        // becomes an array only when the list has entries.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        body.put("key", key); body.put("method", method)
        if (verifyCode.isNotEmpty()) body.put("verifyCode", verifyCode)
        if (certNo.isNotEmpty()) body.put("certNo", certNo)
        if (name.isNotEmpty()) body.put("name", name)
        if (school.isNotEmpty()) body.put("school", school)
        if (note.isNotEmpty()) body.put("note", note)
        if (images.isNotEmpty()) { val a = org.json.JSONArray(); images.forEach { a.put(it) }; body.put("images", a) }
        return postJson("https://api.backend.example/api/circle/verify", body)
    }
    fun applySchoolCircle(name: String, reason: String = ""): JSONObject {
        // phone is added only when non-empty, unlike circleJoin, which always sends it. reason
        // defaults to "" and is always written.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        if (Session.phone.isNotEmpty()) body.put("phone", Session.phone)
        body.put("name", name); body.put("reason", reason)
        return postJson("https://api.backend.example/api/circle/apply-school", body)
    }
    /** 创建本校圈子。 */
    fun createSchoolCircle(): JSONObject {
        // Only secret and, when present, phone are sent.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current())
        if (Session.phone.isNotEmpty()) body.put("phone", Session.phone)
        return postJson("https://api.backend.example/api/circle/create-school", body)
    }
    fun circleEndorse(key: String, targetPhone: String): JSONObject {
        // key and targetPhone are both required. The endorser is Session.phone.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        body.put("key", key); body.put("targetPhone", targetPhone)
        return postJson("https://api.backend.example/api/circle/endorse", body)
    }
    /** 退出圈子。 */
    fun circleQuit(key: String): JSONObject {
        // key selects the circle the current user leaves.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        body.put("key", key); return postJson("https://api.backend.example/api/circle/quit", body)
    }

    // 圈内发帖；attachType/attachId/images 非空才带上。
    fun circlePost(key: String, text: String, attachType: String = "", attachId: String = "", images: List<String> = emptyList()): JSONObject {
        // attachType and attachId are checked separately, so passing one without the other sends
        // only that one.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        body.put("key", key); body.put("text", text)
        if (attachType.isNotEmpty()) body.put("attachType", attachType)
        if (attachId.isNotEmpty()) body.put("attachId", attachId)
        if (images.isNotEmpty()) { val a = org.json.JSONArray(); images.forEach { a.put(it) }; body.put("images", a) }
        return postJson("https://api.backend.example/api/circle/post", body)
    }
    /** 圈内举报。 */
    fun circleReport(key: String, targetPhone: String, reason: String): JSONObject {
        // key, targetPhone and reason are all required. The reporter is Session.phone.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        body.put("key", key); body.put("targetPhone", targetPhone); body.put("reason", reason)
        return postJson("https://api.backend.example/api/circle/report", body)
    }

    // ── 动态点赞/点踩 × 评论 ────────────────────────
    fun postLike(postId: String): JSONObject {
        // postId selects the post. The acting user is always Session.phone.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        body.put("postId", postId)
        return postJson("https://api.backend.example/api/post/like", body)
    }
    fun postDislike(postId: String): JSONObject {
        // Same body as postLike, posted to the dislike path.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        body.put("postId", postId)
        return postJson("https://api.backend.example/api/post/dislike", body)
    }
    /** 拉评论。 */
    fun postComments(postId: String): JSONObject {
        // postId is required. phone is added only when signed in.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("postId", postId)
        if (Session.phone.isNotEmpty()) body.put("phone", Session.phone)
        return postJson("https://api.backend.example/api/post/comments", body)
    }
    fun postComment(postId: String, text: String, parentId: String = "", mentions: List<String> = emptyList()): JSONObject {
        // parentId is left out when empty. mentions becomes an array only when the list has
        // entries.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        body.put("postId", postId)
        body.put("text", text)
        if (parentId.isNotEmpty()) body.put("parentId", parentId)
        if (mentions.isNotEmpty()) body.put("mentions", org.json.JSONArray(mentions))
        return postJson("https://api.backend.example/api/post/comment", body)
    }
    /** @ 提及候选人；postId 非空才带上。 */
    fun mentionCandidates(postId: String): JSONObject {
        // Always sends Session.phone, and postId only when non-empty.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        if (postId.isNotEmpty()) body.put("postId", postId)
        return postJson("https://api.backend.example/api/mention/candidates", body)
    }
    /** 搜索。 */
    fun search(keyword: String, type: String = "all"): JSONObject {
        // type defaults to "all" and is always sent. phone is added only when signed in.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        if (Session.phone.isNotEmpty()) body.put("phone", Session.phone)
        body.put("keyword", keyword)
        body.put("type", type)
        return postJson("https://api.backend.example/api/search", body)
    }

    // 收藏
    fun favoriteToggle(targetType: String, targetId: String): JSONObject {
        // targetType and targetId are both required. The same body is sent regardless of the
        // current favourite state.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        body.put("targetType", targetType)
        body.put("targetId", targetId)
        return postJson("https://api.backend.example/api/favorite/toggle", body)
    }
    fun myFavorites(targetType: String = ""): JSONObject {
        // targetType is dropped when empty, which requests every type.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        if (targetType.isNotEmpty()) body.put("targetType", targetType)
        return postJson("https://api.backend.example/api/favorite/list", body)
    }
    // 批量查收藏状态
    fun favoriteStatus(targetType: String, ids: List<String>): JSONObject {
        // ids goes under "targetIds" as an array in list order. An empty list sends [].
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        body.put("targetType", targetType)
        body.put("targetIds", org.json.JSONArray(ids))
        return postJson("https://api.backend.example/api/favorite/status", body)
    }

    // 消息中心：列表 + 全部已读；filter 非空才带上
    fun noticeList(limit: Int = 50, filter: String = ""): JSONObject {
        // limit defaults to 50 and is always sent.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        body.put("limit", limit)
        if (filter.isNotEmpty()) body.put("filter", filter)
        return postJson("https://api.backend.example/api/notice/list", body)
    }
    fun noticeReadAll(): JSONObject {
        // No id is sent. The request covers every notice for the current user.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        return postJson("https://api.backend.example/api/notice/read", body)
    }
    /** 徽章计数。 */
    fun badgeCounts(): JSONObject {
        // Only secret and the current user's phone are sent.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("phone", Session.phone)
        return postJson("https://api.backend.example/api/badge/counts", body)
    }

    // 私信会话列表
    fun chatConversations(): JSONObject {
        // Posts to the same chat/list path as chatList but without conversationId. The two
        // requests differ only by that key.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        return postJson("https://api.backend.example/api/chat/list", body)
    }
    // 会话标记已读
    fun chatMarkRead(conversationId: String): JSONObject {
        // conversationId is taken as given here, not rebuilt with cidOf.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        body.put("conversationId", conversationId)
        return postJson("https://api.backend.example/api/chat/read", body)
    }
    // 会话置顶
    fun chatPin(conversationId: String, pinned: Boolean): JSONObject {
        // pinned is written as a JSON boolean, so one method both pins and unpins.
        val body = JSONObject(); body.put("secret", BridgeTokenStore.current()); body.put("phone", Session.phone)
        body.put("conversationId", conversationId); body.put("pinned", pinned)
        return postJson("https://api.backend.example/api/chat/pin", body)
    }

    // 地点：关键字搜 POI / 地址转坐标 / 坐标转地址。
    fun placeSearch(keyword: String, city: String = ""): JSONObject {
        // city is always written, as "" when not given. No phone is sent.
        val body = JSONObject()
        body.put("keyword", keyword)
        body.put("city", city)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/place/search", body)
    }
    /** 地址 → 坐标。 */
    fun placeGeocode(address: String, city: String = ""): JSONObject {
        // Same body shape as placeSearch, with address in place of keyword.
        val body = JSONObject()
        body.put("address", address)
        body.put("city", city)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/place/geocode", body)
    }
    /**
     * Coordinates are written as numbers. There is no phone and no optional field.
     */
    fun placeRegeo(lat: Double, lng: Double): JSONObject {
        val body = JSONObject()
        body.put("lat", lat)
        body.put("lng", lng)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/place/regeo", body)
    }

    // ── 我的订单 order/list ─────────────────────────────
    /** 订单列表；role 只取 "seller"，其余一律按 "buyer"。 */
    fun myOrders(phone: String, role: String = "buyer"): JSONObject {
        // The role check is case-sensitive. Only the exact string "seller" survives, so "Seller"
        // or "" both become "buyer".
        val body = JSONObject()
        body.put("phone", phone)
        body.put("role", if (role == "seller") "seller" else "buyer")
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/order/list", body)
    }
    /** 订单详情。 */
    fun orderDetail(orderId: String, phone: String): JSONObject {
        // Uses the phone argument rather than Session.phone.
        val body = JSONObject()
        body.put("orderId", orderId)
        body.put("phone", phone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/order/detail", body)
    }
    /** 评价状态。 */
    fun reviewStatus(orderType: String, orderId: String): JSONObject {
        // No phone is sent, only the order type and id.
        val body = JSONObject()
        body.put("secret", BridgeTokenStore.current())
        body.put("orderType", orderType)
        body.put("orderId", orderId)
        return postJson("https://api.backend.example/api/review/status", body)
    }
    /** 提交评价。 */
    fun reviewSubmit(orderType: String, orderId: String, star: Int, tags: List<String>, text: String, anonymous: Boolean): JSONObject {
        // star is an Int passed unchanged. tags becomes an array in list order, and anonymous is a
        // JSON boolean.
        val body = JSONObject()
        body.put("phone", Session.phone)
        body.put("secret", BridgeTokenStore.current())
        body.put("orderType", orderType)
        body.put("orderId", orderId)
        body.put("star", star)
        body.put("tags", JSONArray(tags))
        body.put("text", text)
        body.put("anonymous", anonymous)
        return postJson("https://api.backend.example/api/review/submit", body)
    }
    // 个人主页附加信息
    fun profileExtras(phone: String, myPhone: String): JSONObject {
        // Both the viewed phone and the viewer's myPhone come from arguments, not from Session.
        val body = JSONObject()
        body.put("phone", phone)
        body.put("myPhone", myPhone)
        body.put("secret", BridgeTokenStore.current())
        return postJson("https://api.backend.example/api/profile/extras", body)
    }

    // ── shared ─────────────────────────────

    /**
     * POST 一次；若带 secret 的请求被 403 以令牌问题拒绝，则强刷令牌、用新 secret 重试一次。
     */
    private fun postJson(url: String, body: JSONObject): JSONObject {
        // First attempt. A code of 0 means no status was received, and such replies are returned
        // without a retry.
        val (code, json) = postJsonOnce(url, body)
        // All three conditions must hold: status 403, a secret key in the body, and an error
        // message that reads as a token problem. {"error":"Secret Expired"} lowercases to contain
        // "secret" and triggers a retry. A 403 with {"error":"forbidden"} is returned unchanged.
        if (code == 403 && body.has("secret") && isTokenRejected(json)) {
            val fresh = BridgeTokenStore.forceRefresh()
            if (fresh.isNotEmpty()) {
                // Overwrites secret in the same body object before resending. Every caller builds
                // a fresh body per call, so the change stays local.
                body.put("secret", fresh)
                val (code2, json2) = postJsonOnce(url, body)
                android.util.Log.d("DateApi", "POST $url retried with fresh bridge token -> $code2")
                // The second reply is returned whatever its status. There is no further attempt,
                // so a refused fresh token cannot cause a loop.
                return json2
            }
        }
        // Also reached when forceRefresh returns "", which leaves the original 403 reply in place.
        return json
    }

    /** 错误文案是否指向令牌/密钥被拒或过期。 */
    private fun isTokenRejected(json: JSONObject): Boolean {
        // optString gives "" when the error key is missing, so a 403 without one never counts as a
        // token rejection. lowercase changes only cased letters, and the Chinese keywords are
        // matched exactly as written.
        val msg = json.optString("error").lowercase()
        return msg.contains("secret") || msg.contains("token") || msg.contains("expired") ||
            msg.contains("令牌") || msg.contains("过期")
    }

    private fun postJsonOnce(url: String, body: JSONObject): Pair<Int, JSONObject> {
        // openConnection runs before the try block. From the try onward, every exception is turned
        // into an error reply instead of being thrown.
        val conn = URL(AppConfig.backendUrl(url)).openConnection() as HttpURLConnection
        return try {
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            conn.setRequestProperty("Accept", "application/json")
            conn.doOutput = true
            // Each attempt waits up to 15 s to connect and up to 15 s on a stalled read. With
            // postJson's one retry, a single call can block for several such waits.
            conn.connectTimeout = 15000
            conn.readTimeout = 15000

            val out: OutputStream = conn.outputStream
            // The body is serialized with toString and encoded as UTF-8 to match the charset
            // declared in Content-Type.
            out.write(body.toString().toByteArray(Charsets.UTF_8))

            // Reading responseCode completes the request and waits for the status line.
            val code = conn.responseCode
            android.util.Log.d("DateApi", "POST $url -> $code")
            // Same 2xx versus errorStream split as uploadOnce, so the server's JSON on a 403
            // reaches isTokenRejected.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = BufferedReader(InputStreamReader(stream, Charsets.UTF_8))
                .readText()
            // An empty or non-JSON reply keeps its real status code, but the body is replaced by a
            // localized bad-response error and the original text is discarded.
            val json = try {
                JSONObject(text)
            } catch (e: Exception) {
                // 响应不是 JSON
                JSONObject().put("error", Msg.get(R.string.app_bad_response))
            }
            code to json
        } catch (e: Exception) {
            // e.message can be null, so a localized fallback fills in. That reason appears only in
            // the log line.
            val reason = e.message ?: Msg.get(R.string.app_unknown_reason)
            android.util.Log.e("DateApi", "POST $url failed: ${e.javaClass.simpleName}: $reason", e)
            // Code 0 marks a transport failure and never equals 403, so postJson returns this
            // object without a retry. _err carries the exception's simple class name next to the
            // localized network error.
            0 to JSONObject()
                .put("error", Msg.get(R.string.app_network_error))
                .put("_err", e.javaClass.simpleName)
        } finally {
            // Runs after both success and failure, so each attempt releases its connection.
            conn.disconnect()
        }
    }
}
