// Stand-in for the app's backend server (which can't be had here): a small in-memory server on loopback, written from the app's callers.
//
// This file holds the state and the route table: path -> handler over the request's JSON body.
// A handler returns the reply object (success replies carry "ok": true and no "error") or calls
// fail(...), which the HTTP side turns into {"error": message} with a 4xx status. Callers are
// serialized on this object's monitor. Field names follow src/main/java/.../data/remote/Api.kt
// and its readers (the app's screens and data classes that parse its replies).
package stubs.backend

import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject

internal class Fail(val status: Int, message: String) : Exception(message)

internal fun fail(message: String, status: Int = 400): Nothing = throw Fail(status, message)

internal class BackendState(internal val base: () -> String) {

    class SmsCode(val code: String, val expiresAt: Long)
    class Upload(val contentType: String, val bytes: ByteArray)

    class User(val phone: String, val createdAt: Long) {
        var nickName = ""
        var bio = ""
        var avatar = ""
        var photos = listOf<String>()
        var interests = listOf<String>()
        var credit = 100
        var channel = ""
        var lastActiveAt = 0L
        var inviteCode = ""
        // settings (Session.loadRemoteState reads these four)
        var notifyActivity = true
        var notifyDm = true
        var teenMode = false
        var teenPinHash = ""
        val blocked = LinkedHashSet<String>()
        val following = LinkedHashSet<String>()
        val wxOpenids = LinkedHashSet<String>()
        val favorites = LinkedHashSet<String>()         // "type:id", in the order added
    }

    class Conversation(val id: String, val phones: List<String>) {
        var lastText = ""
        var lastAt = 0L
        val unread = HashMap<String, Int>()
        val pinned = HashMap<String, Boolean>()
    }

    internal val random = SecureRandom()
    internal var seq = 0L

    val tokens = LinkedHashMap<String, Long>()          // token -> expiresAt (ms)
    val smsCodes = HashMap<String, SmsCode>()           // phone -> pending code
    val users = LinkedHashMap<String, User>()           // phone -> user
    val wxBindings = HashMap<String, String>()          // wx openid -> phone
    val uploads = HashMap<String, Upload>()             // "<id>.<ext>" -> bytes
    val activities = ArrayList<JSONObject>()
    val services = ArrayList<JSONObject>()
    val wishes = ArrayList<JSONObject>()
    val promotions = ArrayList<JSONObject>()            // id, phone, targetType, targetId, regions[{code,label}], status, endAt
    val posts = ArrayList<JSONObject>()
    val postLikes = HashMap<String, LinkedHashSet<String>>()     // postId -> phones
    val postDislikes = HashMap<String, LinkedHashSet<String>>()  // postId -> phones
    val postComments = ArrayList<JSONObject>()          // comments and replies (PostApi.kt): id, postId, phone, text, rootId, replyToName, createdAt
    val conversations = LinkedHashMap<String, Conversation>()
    val messages = ArrayList<JSONObject>()
    val notices = ArrayList<JSONObject>()               // each has the recipient under "phone"
    val operationLog = ArrayList<JSONObject>()
    val venues = ArrayList<JSONObject>()                // VenueApi.kt
    val venueBookings = ArrayList<JSONObject>()         // VenueApi.kt: bookingId, venueId, buyerPhone, date, startMin, slots, status, code
    val payOrders = LinkedHashMap<String, JSONObject>()  // outTradeNo -> phone, amount, subject, status (always unpaid)
    val signups = ArrayList<JSONObject>()               // signupId, activityId, phone, paid, status, signedAt (ActivityApi.kt)
    val reports = ArrayList<JSONObject>()              // moderation reports (PeopleApi.kt): ticket, reporterId, targetType, targetId, reason, detail

    val routes = LinkedHashMap<String, (JSONObject) -> JSONObject>().apply {
        // auth
        this["/api/auth/bridge-token"] = { b -> bridgeToken(b) }
        this["/api/auth/send-sms"] = { b -> sendSms(b) }
        this["/api/auth/verify-sms"] = { b -> verifySms(b) }
        this["/api/auth/wx-login"] = { b -> wxLogin(b) }
        this["/api/auth/wx-bind"] = { b -> wxBind(b) }
        this["/api/compliance/operation-log"] = { b -> logOperation(b) }
        // user
        this["/api/user/profile"] = { b -> userProfile(b) }
        this["/api/user/settings"] = { b -> userSettings(b) }
        this["/api/user/blocks"] = { b -> userBlocks(b) }
        this["/api/user/active"] = { b -> userActive(b) }
        this["/api/invite/profile"] = { b -> inviteProfile(b) }
        this["/api/follow"] = { b -> follow(b, true) }
        this["/api/unfollow"] = { b -> follow(b, false) }
        this["/api/follow/list"] = { b -> followList(b) }
        // lists the data layer reads, and what fills them
        this["/api/activity/list"] = { b -> activityList(b) }
        this["/api/activity/detail"] = { b -> activityDetail(b) }
        this["/api/service/list"] = { b -> wsList(b, services, "providerPhone") }
        this["/api/wish/list"] = { b -> wsList(b, wishes, "publisherPhone") }
        this["/api/corp/promotions/home"] = { b -> homePromotions(b) }
        this["/api/post/list"] = { b -> postList(b) }
        this["/api/post/create"] = { b -> postCreate(b) }
        this["/api/post/like"] = { b -> postToggle(b, like = true) }
        this["/api/post/dislike"] = { b -> postToggle(b, like = false) }
        this["/api/chat/list"] = { b -> chatList(b) }
        this["/api/chat/send"] = { b -> chatSend(b) }
        this["/api/chat/read"] = { b -> chatRead(b) }
        this["/api/chat/pin"] = { b -> chatPin(b) }
        this["/api/notice/list"] = { b -> noticeList(b) }
        this["/api/notice/read"] = { b -> noticeRead(b) }
        this["/api/badge/counts"] = { b -> badgeCounts(b) }
    }

    // Each module of screens keeps its endpoints and its own state in a file of its own
    // (stubs/backend/<Module>Api.kt) and adds them to [routes] here, one line each.
    init {
        wishRoutes(routes)
        favoriteRoutes(routes)
        payRoutes(routes)
        activityRoutes(routes)
        publishRoutes(routes)
        postRoutes(routes)
        meRoutes(routes)
        venueRoutes(routes)
        peopleRoutes(routes)
        serviceRoutes(routes)
        messagesRoutes(routes)
        certMoneyRoutes(routes)
        circleCorpRoutes(routes)
    }

    // ── helpers ─────────────────────────────────────────────────

    internal fun now() = System.currentTimeMillis()
    internal fun nextId(prefix: String) = prefix + (++seq)
    internal fun hex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it.toInt() and 0xff) }

    internal fun ok() = JSONObject().put("ok", true)

    internal fun JSONObject.str(key: String): String = if (!has(key) || isNull(key)) "" else optString(key, "").trim()

    internal fun JSONObject.strList(key: String): List<String>? {
        if (!has(key) || isNull(key)) return null
        val arr = optJSONArray(key) ?: fail("$key must be an array")
        return (0 until arr.length()).map { arr.optString(it, "").trim() }.filter { it.isNotEmpty() }
    }

    internal fun jarr(items: Iterable<Any>) = JSONArray().also { a -> items.forEach { a.put(it) } }

    internal fun copy(o: JSONObject) = JSONObject(o.toString())

    internal fun isPhone(s: String) = PHONE.matches(s)

    /** The caller named by [key] (default "phone"); refuses a missing or malformed number. */
    internal fun caller(b: JSONObject, key: String = "phone"): User {
        val phone = b.str(key)
        if (phone.isEmpty()) fail("请先登录", 401)
        if (!isPhone(phone)) fail("手机号格式不正确")
        return user(phone)
    }

    /** Identity is the phone in the body (the app sends no other credential), so a known phone is a user. */
    internal fun user(phone: String): User = users.getOrPut(phone) { User(phone, now()) }

    internal fun userJson(u: User) = JSONObject()
        .put("phone", u.phone)
        .put("nickName", u.nickName)
        .put("bio", u.bio)
        .put("avatar", u.avatar)
        .put("photos", jarr(u.photos))
        .put("interests", jarr(u.interests))
        .put("credit", u.credit)
        .put("createdAt", u.createdAt)

    internal fun nameOf(phone: String) = users[phone]?.nickName ?: ""

    /** Nickname, or the masked phone ("138****0001") for one not yet set. */
    internal fun displayName(u: User) = u.nickName.ifEmpty { u.phone.take(3) + "****" + u.phone.takeLast(4) }

    /** page/pageSize when sent, otherwise the first `limit` items. */
    internal fun <T> List<T>.paged(b: JSONObject, defaultLimit: Int): List<T> {
        val size = b.optInt("pageSize", b.optInt("limit", defaultLimit)).coerceIn(1, 500)
        val page = b.optInt("page", 1).coerceAtLeast(1)
        return drop((page - 1) * size).take(size)
    }

    // ── auth ────────────────────────────────────────────────────

    /** BridgeTokenStore.fetchToken reads ok, token, expiresIn (seconds). */
    internal fun bridgeToken(b: JSONObject): JSONObject {
        val token = hex(24)
        val expiresAt = now() + TOKEN_TTL_S * 1000
        tokens[token] = expiresAt
        return ok().put("token", token).put("expiresIn", TOKEN_TTL_S).put("expiresAt", expiresAt)
    }

    /** No SMS can go out here, so the code travels back the way a dev server sends it (LoginScreen: dev, code). */
    internal fun sendSms(b: JSONObject): JSONObject {
        val phone = b.str("phone")
        if (!isPhone(phone)) fail("手机号格式不正确")
        val code = (random.nextInt(900_000) + 100_000).toString()
        smsCodes[phone] = SmsCode(code, now() + SMS_TTL_MS)
        return ok().put("dev", true).put("code", code).put("expiresIn", SMS_TTL_MS / 1000)
    }

    /** Checks and uses up the code sent to [phone]. */
    internal fun checkSmsCode(phone: String, code: String) {
        if (!isPhone(phone)) fail("手机号格式不正确")
        if (!CODE.matches(code)) fail("请输入6位验证码")
        val sent = smsCodes[phone] ?: fail("请先获取验证码")
        if (sent.expiresAt < now()) { smsCodes.remove(phone); fail("验证码已过期，请重新获取") }
        if (sent.code != code) fail("验证码错误")
        smsCodes.remove(phone)
    }

    /** LoginScreen reads only error; on success the app logs in with the typed phone. */
    internal fun verifySms(b: JSONObject): JSONObject {
        val phone = b.str("phone")
        checkSmsCode(phone, b.str("code"))
        val isNew = phone !in users
        val u = user(phone)
        if (isNew) u.channel = b.str("channel")
        return ok().put("phone", phone).put("isNew", isNew).put("user", userJson(u))
    }

    /**
     * No WeChat to exchange the code with: the openid is derived from the code. It is "not bound"
     * unless wx-bind has bound that openid to a phone (LoginScreen: bound, phone, wxOpenid, unionid).
     */
    internal fun wxLogin(b: JSONObject): JSONObject {
        val code = b.str("code")
        if (code.isEmpty()) fail("缺少微信授权码")
        val openid = "wx_" + sha256(code).take(28)
        val phone = wxBindings[openid]
        return if (phone != null) ok().put("bound", true).put("phone", phone).put("wxOpenid", openid).put("unionid", "")
        else ok().put("bound", false).put("wxOpenid", openid).put("unionid", "")
    }

    internal fun wxBind(b: JSONObject): JSONObject {
        val openid = b.str("wxOpenid")
        if (openid.isEmpty()) fail("缺少微信身份")
        val phone = b.str("phone")
        checkSmsCode(phone, b.str("code"))
        val other = wxBindings[openid]
        if (other != null && other != phone) fail("该微信已绑定其他手机号")
        val isNew = phone !in users
        val u = user(phone)
        if (isNew) u.channel = b.str("channel")
        wxBindings[openid] = phone
        u.wxOpenids.add(openid)
        return ok().put("bound", true).put("phone", phone).put("wxOpenid", openid).put("user", userJson(u))
    }

    internal fun logOperation(b: JSONObject): JSONObject {
        operationLog.add(JSONObject().put("phone", b.str("phone")).put("action", b.str("action"))
            .put("detail", b.str("detail")).put("device", b.str("device")).put("at", now()))
        return ok()
    }

    // ── user ────────────────────────────────────────────────────

    /** Read when none of the optional fields is sent; otherwise changes only the fields sent. */
    internal fun userProfile(b: JSONObject): JSONObject {
        val u = caller(b)
        if (b.has("nickName")) {
            val n = b.str("nickName")
            if (n.length > 20) fail("昵称最多20个字")
            u.nickName = n
        }
        if (b.has("bio")) u.bio = b.str("bio")
        if (b.has("avatar")) u.avatar = b.str("avatar")
        b.strList("photos")?.let { u.photos = it.take(9) }
        b.strList("interests")?.let { u.interests = it }
        return ok().put("user", userJson(u))
    }

    internal fun userSettings(b: JSONObject): JSONObject {
        val u = caller(b)
        if (b.has("notifyActivity")) u.notifyActivity = b.optBoolean("notifyActivity", u.notifyActivity)
        if (b.has("notifyDm")) u.notifyDm = b.optBoolean("notifyDm", u.notifyDm)
        if (b.has("teenMode")) u.teenMode = b.optBoolean("teenMode", u.teenMode)
        if (b.has("teenPinHash")) u.teenPinHash = b.str("teenPinHash")
        return ok().put("settings", JSONObject()
            .put("notifyActivity", u.notifyActivity)
            .put("notifyDm", u.notifyDm)
            .put("teenMode", u.teenMode)
            .put("teenPinHash", u.teenPinHash))
    }

    /** op list|block|unblock; Session.loadRemoteState reads list[].{phone, name|nickName}. */
    internal fun userBlocks(b: JSONObject): JSONObject {
        val u = caller(b)
        val op = b.str("op").ifEmpty { "list" }
        val blocked: Boolean? = when (op) {
            "list" -> null
            "block", "unblock" -> {
                val target = b.str("targetPhone")
                if (target.isEmpty()) fail("缺少对象")
                if (target == u.phone) fail("不能拉黑自己")
                if (op == "block") u.blocked.add(target) else u.blocked.remove(target)
                op == "block"
            }
            else -> fail("unknown op: $op")
        }
        val list = u.blocked.map { p -> JSONObject().put("phone", p).put("name", nameOf(p)).put("nickName", nameOf(p)) }
        return ok().put("list", jarr(list)).also { r -> blocked?.let { r.put("blocked", it) } }
    }

    internal fun userActive(b: JSONObject): JSONObject {
        val u = caller(b)
        u.lastActiveAt = now()
        return ok().put("lastActiveAt", u.lastActiveAt)
    }

    /** MainActivity reads code; InviteScreen the counts and list of the invitees (CertMoneyApi.kt's invitees). */
    internal fun inviteProfile(b: JSONObject): JSONObject {
        val u = caller(b)
        if (u.inviteCode.isEmpty()) {
            var c: String
            do { c = (1..6).map { INVITE_ALPHABET[random.nextInt(INVITE_ALPHABET.length)] }.joinToString("") }
            while (users.values.any { it.inviteCode == c })
            u.inviteCode = c
        }
        return invitees(ok().put("code", u.inviteCode), u.phone)
    }

    internal fun follow(b: JSONObject, on: Boolean): JSONObject {
        val u = caller(b)
        val target = b.str("targetPhone")
        if (!isPhone(target)) fail("无法识别该用户")
        if (target == u.phone) fail("不能关注自己")
        if (on && u.following.add(target)) {
            addNotice(target, "follow", displayName(u), u.phone, "关注了你")
        } else if (!on) {
            u.following.remove(target)
        }
        return ok().put("following", on)
    }

    /** FollowStore.syncFromServer reads list[].phone; FollowListScreen also nickName, avatar, bio. */
    internal fun followList(b: JSONObject): JSONObject {
        val u = caller(b)
        val list = u.following.map { p ->
            val t = users[p]
            JSONObject().put("phone", p).put("nickName", t?.nickName ?: "").put("avatar", t?.avatar ?: "").put("bio", t?.bio ?: "")
        }
        return ok().put("list", jarr(list))
    }

    // ── uploads ─────────────────────────────────────────────────

    fun storeUpload(bytes: ByteArray, contentType: String): JSONObject {
        val ext = IMAGE_TYPES[contentType] ?: fail("只支持 JPEG/PNG/WebP/GIF 图片", 415)
        if (bytes.isEmpty()) fail("图片为空")
        if (bytes.size > MAX_UPLOAD) fail("图片太大", 413)
        val name = hex(12) + "." + ext
        uploads[name] = Upload(contentType, bytes)
        return ok().put("url", base() + "/uploads/" + name).put("size", bytes.size)
    }

    // ── activities ──────────────────────────────────────────────

    fun addActivity(activity: JSONObject, hostPhone: String): String {
        val a = copy(activity)
        val id = nextId("act")
        a.put("id", id).put("hostPhone", hostPhone).put("createdAt", now())
        if (!a.has("signedCount")) a.put("signedCount", 0)
        if (!a.has("viewCount")) a.put("viewCount", 0)
        if (!a.has("status")) a.put("status", "open")
        activities.add(a)
        return id
    }

    internal fun activityOut(a: JSONObject): JSONObject {
        val o = copy(a)
        if (o.str("hostName").isEmpty()) o.put("hostName", nameOf(o.str("hostPhone")))
        return o
    }

    /** mode: smart (upcoming first, soonest first, then newest), latest, hot; category matches category or subCategory. */
    internal fun activityList(b: JSONObject): JSONObject {
        val me = b.str("phone")
        val blocked = users[me]?.blocked ?: emptySet<String>()
        val category = b.str("category")
        val visible = activities.filter { a ->
            val host = a.str("hostPhone")
            a.str("status") != "cancelled" &&
                (host == me || a.str("visibility").let { it.isEmpty() || it == "public" }) &&
                host !in blocked &&
                (category.isEmpty() || a.str("category") == category || a.str("subCategory") == category)
        }
        val t = now()
        val sorted = when (b.str("mode")) {
            "latest" -> visible.sortedByDescending { it.optLong("createdAt") }
            "hot" -> visible.sortedWith(compareByDescending<JSONObject> { it.optInt("signedCount") }.thenByDescending { it.optInt("viewCount") })
            else -> {
                val (upcoming, rest) = visible.partition { it.optLong("startTime") >= t }
                upcoming.sortedBy { it.optLong("startTime") } + rest.sortedByDescending { it.optLong("createdAt") }
            }
        }
        return ok().put("list", jarr(sorted.paged(b, 100).map(::activityOut)))
    }

    internal fun activityDetail(b: JSONObject): JSONObject {
        val id = b.str("id")
        val a = activities.firstOrNull { it.str("id") == id } ?: fail("活动不存在", 404)
        a.put("viewCount", a.optInt("viewCount") + 1)
        return ok().put("activity", activityOut(a))
    }

    // ── services, wishes, promotions ────────────────────────────

    /** Services or wishes: role all (default) or mine (owned, or for a wish accepted, by the caller); status and category match when sent; a wish awaiting its reward escrow (pending_pay) shows to its owner only. Newest first. */
    internal fun wsList(b: JSONObject, items: List<JSONObject>, ownerKey: String): JSONObject {
        val role = b.str("role").ifEmpty { "all" }
        val me = if (role == "mine") caller(b).phone else b.str("phone")
        val blocked = users[me]?.blocked ?: emptySet<String>()
        val status = b.str("status")
        val category = b.str("category")
        val list = items.filter { o ->
            val owner = o.str(ownerKey)
            (role != "mine" || owner == me || o.str("acceptedBy") == me) && owner !in blocked && (o.str("status") != "pending_pay" || owner == me) &&
                (status.isEmpty() || o.str("status") == status) &&
                (category.isEmpty() || o.str("category") == category)
        }.sortedByDescending { it.optLong("createdAt") }
        return ok().put("list", jarr(list.paged(b, 100).map(::copy)))
    }

    /** Running promotions (status active, endAt not passed) with their target's card fields; targets gone or cancelled are left out. */
    internal fun homePromotions(b: JSONObject): JSONObject {
        val t = now()
        val list = promotions.filter { it.str("status") == "active" && it.optLong("endAt") > t }.mapNotNull { p ->
            val type = p.str("targetType")
            val target = (if (type == "service") services else activities)
                .firstOrNull { it.str("id") == p.str("targetId") && it.str("status") != "cancelled" } ?: return@mapNotNull null
            JSONObject().put("targetType", type).put("targetId", p.str("targetId"))
                .put("title", target.str("title")).put("cover", target.str("cover"))
                .put("category", target.str("category")).put("price", target.optInt("price"))
                .put("corpName", nameOf(p.str("phone")))
                .put("regions", p.optJSONArray("regions") ?: JSONArray())
        }
        return ok().put("list", jarr(list))
    }

    // ── posts ───────────────────────────────────────────────────

    internal fun postOut(p: JSONObject, me: String): JSONObject {
        val id = p.str("id")
        val author = p.str("authorPhone")
        val a = users[author]
        val likes = postLikes[id].orEmpty()
        val dislikes = postDislikes[id].orEmpty()
        val name = a?.nickName ?: ""
        return copy(p)
            .put("authorName", name)
            .put("authorInitial", name.take(1))
            .put("authorAvatar", a?.avatar ?: "")
            .put("likes", likes.size).put("liked", me in likes)
            .put("dislikes", dislikes.size).put("disliked", me in dislikes)
            .put("commentCount", postComments.count { it.str("postId") == id })
    }

    /** Filters: authorPhone, topic, feed=following (authors the caller follows). Newest first; an author's own page shows pinned first. */
    internal fun postList(b: JSONObject): JSONObject {
        val me = b.str("phone")
        val author = b.str("authorPhone")
        val topic = b.str("topic")
        val feed = b.str("feed")
        val mine = users[me]
        if (feed == "following" && mine == null) fail("请先登录", 401)
        val blocked = mine?.blocked ?: emptySet<String>()
        val list = posts.filter { p ->
            val by = p.str("authorPhone")
            (by == me || !p.optBoolean("hidden")) &&
                by !in blocked &&
                (author.isEmpty() || by == author) &&
                (topic.isEmpty() || (p.strList("topics") ?: emptyList()).contains(topic)) &&
                (feed != "following" || by in mine!!.following)
        }.sortedByDescending { it.optLong("createdAt") }
            .let { l -> if (author.isNotEmpty()) l.sortedByDescending { it.optBoolean("pinned") } else l }
        return ok().put("list", jarr(list.paged(b, 50).map { postOut(it, me) }))
    }

    internal fun postCreate(b: JSONObject): JSONObject {
        val u = caller(b)
        val text = b.str("text")
        val images = b.strList("images") ?: emptyList()
        if (text.isEmpty() && images.isEmpty()) fail("内容不能为空")
        val p = JSONObject()
            .put("id", nextId("post"))
            .put("authorPhone", u.phone)
            .put("text", text)
            .put("cover", b.str("cover").ifEmpty { images.firstOrNull() ?: "" })
            .put("images", jarr(images))
            .put("topics", jarr(b.strList("topics") ?: emptyList()))
            .put("createdAt", now())
            .put("pinned", false).put("hidden", false)
        posts.add(p)
        return ok().put("id", p.str("id")).put("post", postOut(p, u.phone))
    }

    /** Toggles the caller's like (or dislike); the two exclude each other. A new like notifies the author. */
    internal fun postToggle(b: JSONObject, like: Boolean): JSONObject {
        val u = caller(b)
        val id = b.str("postId")
        val p = posts.firstOrNull { it.str("id") == id } ?: fail("动态不存在", 404)
        val likes = postLikes.getOrPut(id) { LinkedHashSet() }
        val dislikes = postDislikes.getOrPut(id) { LinkedHashSet() }
        val (mine, other) = if (like) likes to dislikes else dislikes to likes
        val on = if (mine.remove(u.phone)) false else { mine.add(u.phone); other.remove(u.phone); true }
        val author = p.str("authorPhone")
        val told = notices.any { it.str("type") == "like" && it.str("actorPhone") == u.phone && it.str("targetId") == id }
        if (like && on && author != u.phone && !told) addNotice(author, "like", displayName(u), u.phone, "赞了你的动态", id)
        return ok().put("liked", u.phone in likes).put("likes", likes.size)
            .put("disliked", u.phone in dislikes).put("dislikes", dislikes.size)
    }

    // ── chat ────────────────────────────────────────────────────

    internal fun cidOf(a: String, b: String) = listOf(a, b).sorted().joinToString("__")

    /** Without conversationId: the caller's conversations (ChatStore). With it: that conversation's messages (oldest first). */
    internal fun chatList(b: JSONObject): JSONObject {
        val u = caller(b)
        val cid = b.str("conversationId")
        if (cid.isNotEmpty()) {
            if (u.phone !in cid.split("__")) fail("无权查看该会话", 403)
            return ok().put("conversationId", cid)
                .put("list", jarr(messages.filter { it.str("conversationId") == cid }.paged(b, 500)))
        }
        val list = conversations.values
            .filter { u.phone in it.phones }
            .sortedWith(compareByDescending<Conversation> { it.pinned[u.phone] == true }.thenByDescending { it.lastAt })
            .map { c ->
                val peer = c.phones.firstOrNull { it != u.phone } ?: u.phone
                val peerName = nameOf(peer)
                JSONObject().put("conversationId", c.id)
                    .put("phones", jarr(c.phones))
                    .put("peerName", peerName).put("peerInitial", peerName.take(1))
                    .put("peerAvatar", users[peer]?.avatar ?: "")
                    .put("lastText", c.lastText).put("lastAt", c.lastAt)
                    .put("unread", c.unread[u.phone] ?: 0)
                    .put("pinned", c.pinned[u.phone] == true)
            }
        return ok().put("list", jarr(list))
    }

    internal fun chatSend(b: JSONObject): JSONObject {
        val from = caller(b, "from")
        val to = b.str("to")
        if (!isPhone(to)) fail("无法识别对方")
        if (to == from.phone) fail("不能给自己发消息")
        if (from.phone in user(to).blocked) fail("对方已将你拉黑，消息无法送达", 403)
        val type = b.str("type").ifEmpty { "text" }
        val m = JSONObject().put("id", nextId("msg")).put("from", from.phone).put("to", to).put("type", type)
        val preview = when (type) {
            "text" -> b.str("text").ifEmpty { fail("消息不能为空") }.also { m.put("text", it) }
            "image" -> {
                val url = b.optJSONObject("image")?.str("url").orEmpty().ifEmpty { fail("缺少图片") }
                m.put("image", JSONObject().put("url", url)); "[图片]"
            }
            "order", "location", "share" -> {
                m.put(type, b.optJSONObject(type) ?: fail("缺少$type"))
                if (b.has("text")) m.put("text", b.str("text"))
                mapOf("order" to "[订单]", "location" to "[位置]", "share" to "[分享]").getValue(type)
            }
            else -> fail("unknown type: $type")
        }
        val cid = cidOf(from.phone, to)
        val at = now()
        m.put("conversationId", cid).put("createdAt", at)
        messages.add(m)
        val c = conversations.getOrPut(cid) { Conversation(cid, listOf(from.phone, to).sorted()) }
        c.lastText = preview
        c.lastAt = at
        c.unread[to] = (c.unread[to] ?: 0) + 1
        return ok().put("id", m.str("id")).put("conversationId", cid).put("message", m)
    }

    internal fun conversationOf(b: JSONObject, u: User): Conversation {
        val c = conversations[b.str("conversationId")] ?: fail("会话不存在", 404)
        if (u.phone !in c.phones) fail("无权操作该会话", 403)
        return c
    }

    internal fun chatRead(b: JSONObject): JSONObject {
        val u = caller(b)
        conversationOf(b, u).unread[u.phone] = 0
        return ok()
    }

    internal fun chatPin(b: JSONObject): JSONObject {
        val u = caller(b)
        val pinned = b.optBoolean("pinned", false)
        conversationOf(b, u).pinned[u.phone] = pinned
        return ok().put("pinned", pinned)
    }

    // ── notices and badges ──────────────────────────────────────

    fun addNotice(phone: String, type: String, actorName: String, actorPhone: String, detail: String, targetId: String = ""): String {
        val id = nextId("ntc")
        val targetType = if (targetId.isNotEmpty() && (type == "like" || type == "comment")) "post" else ""
        // NoticesScreen reads fromPhone, fromName, targetType and text (what was said: a comment, a
        // system message; a like or a follow says nothing more than its type).
        notices.add(JSONObject().put("id", id).put("phone", phone).put("type", type).put("targetId", targetId)
            .put("actorName", actorName).put("actorPhone", actorPhone).put("initial", actorName.take(1))
            .put("fromPhone", actorPhone).put("fromName", actorName).put("targetType", targetType)
            .put("text", if (type == "like" || type == "follow") "" else detail)
            .put("detail", detail).put("createdAt", now()).put("read", false))
        return id
    }

    /** filter: "" or all, unread, or a type (like|comment|follow|system). Newest first. */
    internal fun noticeList(b: JSONObject): JSONObject {
        val u = caller(b)
        val filter = b.str("filter")
        val mine = notices.filter { it.str("phone") == u.phone }
        val list = mine.filter {
            when (filter) {
                "", "all" -> true
                "unread" -> !it.optBoolean("read")
                else -> it.str("type") == filter
            }
        }.sortedByDescending { it.optLong("createdAt") }.paged(b, 50)
        return ok().put("list", jarr(list)).put("unread", mine.count { !it.optBoolean("read") })
    }

    internal fun noticeRead(b: JSONObject): JSONObject {
        val u = caller(b)
        notices.filter { it.str("phone") == u.phone }.forEach { it.put("read", true) }
        return ok()
    }

    internal fun badgeCounts(b: JSONObject): JSONObject {
        val u = caller(b)
        val notice = notices.count { it.str("phone") == u.phone && !it.optBoolean("read") }
        val chat = conversations.values.filter { u.phone in it.phones }.sumOf { it.unread[u.phone] ?: 0 }
        return ok().put("notice", notice).put("chat", chat).put("total", notice + chat)
    }

    companion object {
        internal val PHONE = Regex("^1\\d{10}$")
        internal val CODE = Regex("^\\d{6}$")
        internal const val TOKEN_TTL_S = 1800L
        internal const val SMS_TTL_MS = 5 * 60_000L
        internal const val MAX_UPLOAD = 10 * 1024 * 1024
        internal const val INVITE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        internal val IMAGE_TYPES = mapOf("image/jpeg" to "jpg", "image/jpg" to "jpg", "image/png" to "png", "image/webp" to "webp", "image/gif" to "gif")

        internal fun sha256(s: String) = java.security.MessageDigest.getInstance("SHA-256")
            .digest(s.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
