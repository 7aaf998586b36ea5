// Stand-in for the app's backend server (which can't be had here): circles and corporate pages.
//
// Interest circles (plaza list, the region tree, hometown and school joining and applying, a
// circle's detail, posts and chat), corporate circles (create, invite QR and code, join with
// confirm, feed, members, remove, mark read), the corporate home page, the enterprise plans with
// their order (paid only through the payment path, which stays unpaid here), licence images
// (through /api/upload), promotions (promotable items, regions, promote, cancel) and the weekly
// report computed from stored data. Field names follow the app's callers (Api.kt and the screens).
package stubs.backend

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

/** This module's own data, one per BackendState. */
internal class CircleCorpState {
    class Region(val code: String, val name: String, val parent: String)

    /** Static region tree (province → city → district); circles and promotions pick from it. */
    val regions = listOf(
        Region("110000", "北京市", ""), Region("110100", "北京市", "110000"),
        Region("110101", "东城区", "110100"), Region("110105", "朝阳区", "110100"), Region("110108", "海淀区", "110100"),
        Region("310000", "上海市", ""), Region("310100", "上海市", "310000"),
        Region("310101", "黄浦区", "310100"), Region("310104", "徐汇区", "310100"), Region("310115", "浦东新区", "310100"),
        Region("440000", "广东省", ""), Region("440100", "广州市", "440000"), Region("440300", "深圳市", "440000"),
        Region("440103", "荔湾区", "440100"), Region("440106", "天河区", "440100"),
        Region("440304", "福田区", "440300"), Region("440305", "南山区", "440300"),
        Region("510000", "四川省", ""), Region("510100", "成都市", "510000"),
        Region("510104", "锦江区", "510100"), Region("510107", "武侯区", "510100"),
    )
    val circles = LinkedHashMap<String, JSONObject>()                 // key -> key, kind, kindLabel, level, title, name, intro, city, regionCode, rules
    val circleMembers = HashMap<String, LinkedHashMap<String, String>>()  // key -> phone -> "joined" | "pending"
    val hometowns = HashMap<String, String>()                        // phone -> district code
    val schoolApplications = ArrayList<JSONObject>()                 // phone, name, reason, at
    val corpCircles = LinkedHashMap<String, JSONObject>()             // circleId -> circleId, ownerPhone, name, intro, createdAt
    val corpMembers = HashMap<String, LinkedHashMap<String, JSONObject>>() // circleId -> phone -> role, joinedAt
    val inviteCodes = HashMap<String, JSONObject>()                   // code -> circleId, role, expireAt
    val corpPosts = ArrayList<JSONObject>()                           // id, circleId, authorPhone, text, createdAt
    val lastRead = HashMap<String, Long>()                            // "circleId|phone" -> ms
    val enterprises = HashMap<String, JSONObject>()                   // phone -> the last enterprise form sent with an order
    val certOrders = LinkedHashMap<String, JSONObject>()              // orderId -> phone, level, amount, status
    /** phone -> level, planName, expireAt: a running enterprise service. Only a paid order (tests) puts one here. */
    val enterpriseServices = HashMap<String, JSONObject>()

    init {
        regions.filter { r -> regions.any { it.parent == r.code } && r.parent.isNotEmpty() }.forEach { city ->
            circles["hometown-${city.code}"] = JSONObject().put("key", "hometown-${city.code}").put("kind", "hometown")
                .put("kindLabel", "同乡").put("level", "parent").put("title", "${city.name}老乡圈").put("name", city.name)
                .put("intro", "家乡在${city.name}的朋友，来这里聊聊家乡事").put("city", city.name).put("regionCode", city.code)
                .put("rules", "仅限家乡在${city.name}的用户加入；友善交流，勿发广告。")
        }
        listOf("北京大学" to "北京市", "复旦大学" to "上海市", "中山大学" to "广州市").forEachIndexed { i, (school, city) ->
            circles["school-${i + 1}"] = JSONObject().put("key", "school-${i + 1}").put("kind", "school")
                .put("kindLabel", "校友").put("level", "parent").put("title", "${school}校友圈").put("name", school)
                .put("intro", "${school}在校生与校友").put("city", city).put("regionCode", "")
                .put("rules", "学籍或学历验证后加入；禁止冒用他人身份。")
        }
    }
}

private val circleCorpStates = WeakHashMap<BackendState, CircleCorpState>()

internal val BackendState.circleCorp: CircleCorpState
    get() = synchronized(circleCorpStates) { circleCorpStates.getOrPut(this) { CircleCorpState() } }

internal fun BackendState.circleCorpRoutes(routes: MutableMap<String, (JSONObject) -> JSONObject>) {
    // circles
    routes["/api/circle/list"] = { b -> circleList(b) }
    routes["/api/circle/regions"] = { b -> circleRegions(b) }
    routes["/api/circle/hometown"] = { b -> circleHometown(b) }
    routes["/api/circle/hometown/set"] = { b -> circleHometownSet(b) }
    routes["/api/circle/join"] = { b -> circleJoin(b) }
    routes["/api/circle/verify"] = { b -> circleVerify(b) }
    routes["/api/circle/apply-school"] = { b -> circleApplySchool(b) }
    routes["/api/circle/detail"] = { b -> circleDetail(b) }
    routes["/api/circle/post"] = { b -> circlePost(b) }
    // corporate circles
    routes["/api/corp/circle/me"] = { b -> corpCircleMe(b) }
    routes["/api/corp/circle/create"] = { b -> corpCircleCreate(b) }
    routes["/api/corp/circle/qr"] = { b -> corpCircleQr(b) }
    routes["/api/corp/circle/public"] = { b -> corpCirclePublic(b) }
    routes["/api/corp/circle/invite/accept"] = { b -> corpCircleAccept(b) }
    routes["/api/corp/circle/members"] = { b -> corpCircleMembers(b) }
    routes["/api/corp/circle/remove"] = { b -> corpCircleRemove(b) }
    routes["/api/corp/circle/posts"] = { b -> corpCirclePosts(b) }
    routes["/api/corp/circle/read"] = { b -> corpCircleRead(b) }
    routes["/api/corp/circle/post"] = { b -> corpCirclePost(b) }
    // corporate home, plans, promotions, report
    routes["/api/corp/home"] = { b -> corpHome(b) }
    // Cards are published under a running enterprise service; one can be kept to the circle of the one who owns a corporate circle.
    routes["/api/corp/publish/options"] = { b -> val me = caller(b).phone; val own = ownCircle(me)
        ok().put("canPublish", serviceOf(me) != null).put("canCircle", own != null).put("circleName", own?.str("name") ?: "") }
    routes["/api/corp/plans"] = { _ -> ok().put("plans", jarr(CORP_PLANS.map(::copy))) }
    routes["/api/corp/promotions"] = { b -> corpPromotions(b) }
    routes["/api/corp/promotable"] = { b -> corpPromotable(b) }
    routes["/api/corp/regions"] = { b -> corpRegions(b) }
    routes["/api/corp/promote"] = { b -> corpPromote(b) }
    routes["/api/corp/promotion/cancel"] = { b -> corpPromotionCancel(b) }
    routes["/api/corp/report/weekly"] = { b -> corpWeeklyReport(b) }
    // The enterprise service is ordered through the certification endpoints (certType "enterprise_service").
    certOrderRoutes(routes, "enterprise_service", circleCorp.certOrders) { path, u, b, before -> certEnterprise(path, u, b, before) }
}

// ── interest circles ────────────────────────────────────────────

private fun BackendState.circleOf(key: String): JSONObject =
    circleCorp.circles[key] ?: fail("圈子不存在", 404)

private fun BackendState.circleItem(c: JSONObject, me: String): JSONObject {
    val key = c.str("key")
    val members = circleCorp.circleMembers[key].orEmpty()
    val status = members[me] ?: ""
    return JSONObject().put("key", key).put("kind", c.str("kind")).put("kindLabel", c.str("kindLabel"))
        .put("level", c.str("level")).put("title", c.str("title")).put("name", c.str("name")).put("intro", c.str("intro"))
        .put("memberCount", members.values.count { it == "joined" })
        .put("postCount", posts.count { it.str("circleKey") == key })
        .put("joined", status == "joined").put("myCertStatus", status)
}

/** kind, query and level filter; the circles of city come first. */
private fun BackendState.circleList(b: JSONObject): JSONObject {
    val me = b.str("phone")
    val kind = b.str("kind")
    val query = b.str("query")
    val level = b.str("level")
    val city = b.str("city")
    val list = circleCorp.circles.values.filter { c ->
        (kind.isEmpty() || c.str("kind") == kind) && (level.isEmpty() || c.str("level") == level) &&
            (query.isEmpty() || c.str("title").contains(query) || c.str("name").contains(query))
    }.sortedByDescending { city.isNotEmpty() && it.str("city") == city }
    return ok().put("list", jarr(list.paged(b, 50).map { circleItem(it, me) }))
}

/** level provinces | cities | districts (the last two under parent): list[].{code, name}. */
private fun BackendState.circleRegions(b: JSONObject): JSONObject {
    val parent = b.str("parent")
    val list = when (b.str("level")) {
        "provinces" -> circleCorp.regions.filter { it.parent.isEmpty() }
        "cities", "districts" -> circleCorp.regions.filter { parent.isNotEmpty() && it.parent == parent }
        else -> fail("unknown level")
    }
    return ok().put("list", jarr(list.map { JSONObject().put("code", it.code).put("name", it.name) }))
}

private fun BackendState.hometownJson(district: String): JSONObject? {
    val rs = circleCorp.regions
    val d = rs.firstOrNull { it.code == district } ?: return null
    val c = rs.first { it.code == d.parent }
    val p = rs.first { it.code == c.parent }
    return JSONObject().put("regionCode", d.code).put("province", p.name).put("city", c.name).put("district", d.name)
        .put("cityCode", c.code).put("label", listOf(p.name, c.name, d.name).distinct().joinToString(" "))
}

/** The caller's hometown (absent until set) and its circle's key and whether they are in it. */
private fun BackendState.circleHometown(b: JSONObject): JSONObject {
    val u = caller(b)
    val h = circleCorp.hometowns[u.phone]?.let { hometownJson(it) } ?: return ok().put("key", "").put("joined", false)
    val key = "hometown-" + h.str("cityCode")
    return ok().put("hometown", h).put("key", key).put("joined", circleCorp.circleMembers[key]?.get(u.phone) == "joined")
}

/** regionCode is a district; the reply names the hometown circle of its city. */
private fun BackendState.circleHometownSet(b: JSONObject): JSONObject {
    val u = caller(b)
    val code = b.str("regionCode")
    val h = hometownJson(code)
    if (h == null || circleCorp.regions.any { it.parent == code }) fail("请选择到区县")
    circleCorp.hometowns[u.phone] = code
    return ok().put("hometown", h).put("key", "hometown-" + h.str("cityCode"))
}

/** Open circles only: hometown and school circles are joined through verify. */
private fun BackendState.circleJoin(b: JSONObject): JSONObject {
    val u = caller(b)
    val c = circleOf(b.str("key"))
    if (c.str("kind") == "hometown" || c.str("kind") == "school") fail("该圈需验证后加入", 403)
    circleCorp.circleMembers.getOrPut(c.str("key")) { LinkedHashMap() }[u.phone] = "joined"
    return ok().put("joined", true)
}

/**
 * Hometown circles (method hometown) take the caller whose hometown lies in the circle's city.
 * School circles take a verify code (method chsi), a certificate number with the holder's name
 * (cert) or a note (material), and hold the member for review (pending).
 */
private fun BackendState.circleVerify(b: JSONObject): JSONObject {
    val u = caller(b)
    val c = circleOf(b.str("key"))
    val members = circleCorp.circleMembers.getOrPut(c.str("key")) { LinkedHashMap() }
    if (members[u.phone] == "joined") return ok().put("joined", true)
    when (c.str("kind")) {
        "hometown" -> {
            val h = circleCorp.hometowns[u.phone]?.let { hometownJson(it) } ?: fail("请先设置家乡")
            if (h.str("cityCode") != c.str("regionCode")) fail("你的家乡不在${c.str("name")}")
            members[u.phone] = "joined"
            return ok().put("joined", true)
        }
        "school" -> {
            when (b.str("method")) {
                "chsi" -> if (b.str("verifyCode").isEmpty()) fail("请填写学信网验证码")
                "cert" -> if (b.str("certNo").isEmpty() || b.str("name").isEmpty()) fail("请填写证书编号和姓名")
                "material" -> if (b.str("note").isEmpty() && (b.strList("images") ?: emptyList()).isEmpty()) fail("请填写说明")
                else -> fail("不支持的验证方式")
            }
            members[u.phone] = "pending"
            return ok().put("pending", true).put("message", "已提交，审核通过后加入")
        }
        else -> fail("该圈无需验证")
    }
}

/** An existing school circle of that name comes back by key; otherwise the application waits for review. */
private fun BackendState.circleApplySchool(b: JSONObject): JSONObject {
    val u = caller(b)
    val name = b.str("name")
    if (name.length < 2) fail("请填写学校全称")
    circleCorp.circles.values.firstOrNull { it.str("kind") == "school" && it.str("name") == name }
        ?.let { return ok().put("key", it.str("key")) }
    if (circleCorp.schoolApplications.none { it.str("phone") == u.phone && it.str("name") == name }) {
        circleCorp.schoolApplications.add(JSONObject().put("phone", u.phone).put("name", name).put("reason", b.str("reason")).put("at", now()))
    }
    return ok().put("applied", true).put("pending", true).put("message", "已提交，审核通过后建圈")
}

private fun BackendState.circleMessage(p: JSONObject): JSONObject {
    val name = displayName(user(p.str("authorPhone")))
    val attach = p.str("attachType")
    val target = if (attach.isEmpty()) null else (if (attach == "service") services else activities).firstOrNull { it.str("id") == p.str("attachId") }
    return JSONObject().put("id", p.str("id")).put("authorPhone", p.str("authorPhone")).put("authorName", name)
        .put("authorInitial", name.take(1)).put("text", p.str("text")).put("attachType", attach)
        .put("attachTitle", target?.str("title") ?: "").put("attachPrice", target?.let { "¥" + it.optInt("price") } ?: "")
        .put("createdAt", p.optLong("createdAt")).put("essence", p.optBoolean("essence"))
}

/** The circle, its last postLimit messages oldest first; outsiders see the first previewLimit of them. */
private fun BackendState.circleDetail(b: JSONObject): JSONObject {
    val me = b.str("phone")
    val c = circleOf(b.str("key"))
    val item = circleItem(c, me)
    val joined = item.optBoolean("joined")
    val list = posts.filter { it.str("circleKey") == c.str("key") }.sortedBy { it.optLong("createdAt") }
        .takeLast(b.optInt("postLimit", 30).coerceIn(1, 200))
    return ok().put("circle", item).put("messages", jarr(list.map { circleMessage(it) }))
        .put("canPost", joined).put("rules", c.str("rules")).put("previewLimit", if (joined) 0 else 3)
}

/** Members post; the post also joins the shared post store (the author's feed and PostDetail read it). */
private fun BackendState.circlePost(b: JSONObject): JSONObject {
    val u = caller(b)
    val c = circleOf(b.str("key"))
    if (circleCorp.circleMembers[c.str("key")]?.get(u.phone) != "joined") fail("加入后才能发言", 403)
    val text = b.str("text")
    if (text.isEmpty()) fail("内容不能为空")
    val images = b.strList("images") ?: emptyList()
    val p = JSONObject().put("id", nextId("post")).put("authorPhone", u.phone).put("text", text)
        .put("cover", images.firstOrNull() ?: "").put("images", jarr(images)).put("topics", JSONArray())
        .put("createdAt", now()).put("pinned", false).put("hidden", false).put("circleKey", c.str("key"))
        .put("attachType", b.str("attachType")).put("attachId", b.str("attachId"))
    posts.add(p)
    return ok().put("id", p.str("id")).put("message", circleMessage(p))
}

// ── corporate circles ───────────────────────────────────────────

private fun BackendState.serviceOf(phone: String): JSONObject? =
    circleCorp.enterpriseServices[phone]?.takeIf { it.optLong("expireAt") > now() }

private fun BackendState.ownCircle(phone: String): JSONObject? =
    circleCorp.corpCircles.values.firstOrNull { it.str("ownerPhone") == phone }

private fun roleLabel(role: String) = when (role) { "owner" -> "创建者"; "coach" -> "教练"; else -> "成员" }

private fun BackendState.enterpriseName(phone: String) =
    circleCorp.enterprises[phone]?.str("enterpriseName").orEmpty()

private fun BackendState.corpMembersOf(circleId: String) = circleCorp.corpMembers.getOrPut(circleId) { LinkedHashMap() }

private fun BackendState.unread(circleId: String, phone: String): Int {
    val since = circleCorp.lastRead["$circleId|$phone"] ?: 0L
    return circleCorp.corpPosts.count { it.str("circleId") == circleId && it.str("authorPhone") != phone && it.optLong("createdAt") > since }
}

/** own (absent when none), joined[] (others' circles), unreadTotal, hasService. */
private fun BackendState.corpCircleMe(b: JSONObject): JSONObject {
    val u = caller(b)
    val r = ok().put("hasService", serviceOf(u.phone) != null)
    var unread = 0
    ownCircle(u.phone)?.let { c ->
        val id = c.str("circleId")
        unread += unread(id, u.phone)
        r.put("own", JSONObject().put("circleId", id).put("name", c.str("name")).put("intro", c.str("intro"))
            .put("enterpriseName", enterpriseName(u.phone)).put("memberCount", corpMembersOf(id).size)
            .put("myRole", "owner").put("myRoleLabel", roleLabel("owner")))
    }
    val joined = circleCorp.corpCircles.values.filter { it.str("ownerPhone") != u.phone && corpMembersOf(it.str("circleId")).containsKey(u.phone) }
        .map { c ->
            val id = c.str("circleId")
            val n = unread(id, u.phone)
            unread += n
            JSONObject().put("circleId", id).put("name", c.str("name")).put("enterpriseName", enterpriseName(c.str("ownerPhone")))
                .put("myRoleLabel", roleLabel(corpMembersOf(id)[u.phone]!!.str("role"))).put("unread", n)
        }
    return r.put("joined", jarr(joined)).put("unreadTotal", unread)
}

/** Needs a running enterprise service (refusal: needService); one circle per owner. */
private fun BackendState.corpCircleCreate(b: JSONObject): JSONObject {
    val u = caller(b)
    val name = b.str("name")
    if (name.isEmpty()) fail("请填写圈子名称")
    if (serviceOf(u.phone) == null) return JSONObject().put("error", "开通企业服务后可创建企业圈").put("needService", true)
    if (ownCircle(u.phone) != null) fail("你已创建过企业圈")
    val id = nextId("cc")
    circleCorp.corpCircles[id] = JSONObject().put("circleId", id).put("ownerPhone", u.phone).put("name", name)
        .put("intro", b.str("intro")).put("createdAt", now())
    corpMembersOf(id)[u.phone] = JSONObject().put("role", "owner").put("joinedAt", now())
    return ok().put("circleId", id)
}

/** A new invite code for role, its link and the link as a QR image (an uploaded PNG). */
private fun BackendState.corpCircleQr(b: JSONObject): JSONObject {
    val u = caller(b)
    val c = ownCircle(u.phone) ?: fail("你还没有企业圈")
    val role = b.str("role").ifEmpty { "member" }
    if (role != "member" && role != "coach") fail("unknown role: $role")
    var code: String
    do { code = (1..8).map { BackendState.INVITE_ALPHABET[random.nextInt(BackendState.INVITE_ALPHABET.length)] }.joinToString("") }
    while (code in circleCorp.inviteCodes)
    val expireAt = now() + 7 * 86_400_000L
    circleCorp.inviteCodes[code] = JSONObject().put("circleId", c.str("circleId")).put("role", role).put("expireAt", expireAt)
    val link = base() + "/corp-circle/join?code=" + code
    val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 480, 480)
    val img = java.awt.image.BufferedImage(matrix.width, matrix.height, java.awt.image.BufferedImage.TYPE_INT_RGB)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) img.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xFFFFFF)
    val png = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    val qrUrl = storeUpload(png, "image/png").str("url")
    return ok().put("code", code).put("link", link).put("qrUrl", qrUrl).put("role", role).put("roleLabel", roleLabel(role))
        .put("expireAt", expireAt)
}

private fun BackendState.invite(code: String): Pair<JSONObject, JSONObject> {
    val inv = circleCorp.inviteCodes[code.trim().uppercase()]?.takeIf { it.optLong("expireAt") > now() }
        ?: fail("邀请码无效或已过期")
    return inv to (circleCorp.corpCircles[inv.str("circleId")] ?: fail("企业圈已解散"))
}

/** What an invite code leads to, shown before joining (no caller needed). */
private fun BackendState.corpCirclePublic(b: JSONObject): JSONObject {
    val (inv, c) = invite(b.str("code"))
    return ok().put("circleId", c.str("circleId")).put("name", c.str("name")).put("enterpriseName", enterpriseName(c.str("ownerPhone")))
        .put("memberCount", corpMembersOf(c.str("circleId")).size).put("role", inv.str("role")).put("roleLabel", roleLabel(inv.str("role")))
}

private fun BackendState.corpCircleAccept(b: JSONObject): JSONObject {
    val u = caller(b)
    val (inv, c) = invite(b.str("code"))
    val members = corpMembersOf(c.str("circleId"))
    if (c.str("ownerPhone") == u.phone) fail("这是你自己的企业圈")
    if (u.phone !in members) members[u.phone] = JSONObject().put("role", inv.str("role")).put("joinedAt", now())
    return ok().put("circleId", c.str("circleId")).put("name", c.str("name"))
}

/** The members of the caller's own circle, else of the first circle they are in. */
private fun BackendState.corpCircleMembers(b: JSONObject): JSONObject {
    val u = caller(b)
    val c = ownCircle(u.phone) ?: circleCorp.corpCircles.values.firstOrNull { u.phone in corpMembersOf(it.str("circleId")) }
        ?: return ok().put("list", JSONArray())
    val list = corpMembersOf(c.str("circleId")).entries.sortedBy { it.value.str("role") != "owner" }.map { (phone, m) ->
        JSONObject().put("phone", phone).put("phoneMasked", phone.take(3) + "****" + phone.takeLast(4))
            .put("name", nameOf(phone)).put("role", m.str("role")).put("roleLabel", roleLabel(m.str("role")))
            .put("joinedAt", m.optLong("joinedAt"))
    }
    return ok().put("circleId", c.str("circleId")).put("list", jarr(list))
}

private fun BackendState.corpCircleRemove(b: JSONObject): JSONObject {
    val u = caller(b)
    val c = ownCircle(u.phone) ?: fail("只有创建者可以移除成员", 403)
    val target = b.str("targetPhone")
    if (target == u.phone) fail("不能移除自己")
    corpMembersOf(c.str("circleId")).remove(target) ?: fail("该用户不在圈内")
    return ok()
}

private fun BackendState.corpMemberOr403(circleId: String, phone: String): JSONObject {
    val c = circleCorp.corpCircles[circleId] ?: fail("企业圈不存在", 404)
    if (phone !in corpMembersOf(circleId)) fail("加入企业圈后可见", 403)
    return c
}

/** Newest first; since / before bound createdAt. */
private fun BackendState.corpCirclePosts(b: JSONObject): JSONObject {
    val u = caller(b)
    val c = corpMemberOr403(b.str("circleId"), u.phone)
    val since = b.optLong("since", 0)
    val before = b.optLong("before", 0)
    val list = circleCorp.corpPosts.filter {
        it.str("circleId") == c.str("circleId") && (since <= 0 || it.optLong("createdAt") > since) &&
            (before <= 0 || it.optLong("createdAt") < before)
    }.sortedByDescending { it.optLong("createdAt") }.take(b.optInt("limit", 50).coerceIn(1, 200))
    return ok().put("list", jarr(list.map { p ->
        copy(p).put("postId", p.str("id")).put("authorName", displayName(user(p.str("authorPhone"))))
            .put("cover", "").put("likes", 0).put("commentCount", 0)
    }))
}

private fun BackendState.corpCircleRead(b: JSONObject): JSONObject {
    val u = caller(b)
    corpMemberOr403(b.str("circleId"), u.phone)
    circleCorp.lastRead[b.str("circleId") + "|" + u.phone] = now()
    return ok()
}

private fun BackendState.corpCirclePost(b: JSONObject): JSONObject {
    val u = caller(b)
    val c = corpMemberOr403(b.str("circleId"), u.phone)
    val text = b.str("text")
    if (text.isEmpty()) fail("内容不能为空")
    val p = JSONObject().put("id", nextId("cp")).put("circleId", c.str("circleId")).put("authorPhone", u.phone)
        .put("text", text).put("createdAt", now())
    circleCorp.corpPosts.add(p)
    return ok().put("id", p.str("id"))
}

// ── corporate home ──────────────────────────────────────────────

/** By circleId, else by providerPhone, else the caller's own: the corp, its public posts, its cards on sale, its services as coaches and its venues (circle-only cards and venues for its members). */
private fun BackendState.corpHome(b: JSONObject): JSONObject {
    val me = b.str("phone")
    val circle = circleCorp.corpCircles[b.str("circleId")]
        ?: b.str("providerPhone").takeIf { it.isNotEmpty() }?.let { ownCircle(it) }
        ?: (if (b.str("circleId").isEmpty() && b.str("providerPhone").isEmpty()) ownCircle(me) else null)
    val owner = circle?.str("ownerPhone") ?: b.str("providerPhone").ifEmpty { if (b.str("circleId").isEmpty()) me else "" }
        .ifEmpty { fail("企业不存在", 404) }
    val members = circle?.let { corpMembersOf(it.str("circleId")) }.orEmpty()
    val ent = circleCorp.enterprises[owner]
    val svc = serviceOf(owner)
    val ownPosts = posts.filter { it.str("authorPhone") == owner && !it.optBoolean("hidden") }.sortedByDescending { it.optLong("createdAt") }
    val coaches = services.filter { it.str("providerPhone") == owner && it.str("status") != "closed" }
    val inCircle = me == owner || me in members
    val ownVenues = venues.filter { it.str("providerPhone") == owner && (it.str("visibility") != "circle" || inCircle) }
    val cards = this.svc.cards.filter { it.str("providerPhone") == owner && it.str("status") == "on_sale" && (it.str("visibility") != "circle" || inCircle) }
        .sortedByDescending { it.optLong("createdAt") }
    val name = circle?.str("name") ?: displayName(user(owner))
    val corp = JSONObject().put("circleId", circle?.str("circleId") ?: "").put("providerPhone", owner).put("name", name)
        .put("enterpriseName", ent?.str("enterpriseName") ?: "").put("industry", ent?.str("industry") ?: "")
        .put("intro", circle?.str("intro") ?: ent?.str("intro") ?: "").put("initial", name.take(1))
        .put("memberCount", members.size).put("verified", svc != null).put("planName", svc?.str("planName") ?: "")
        .put("isOwner", owner == me).put("isMember", me.isNotEmpty() && me in members).put("hasCircle", circle != null)
        .put("feedCount", ownPosts.size).put("cardCount", cards.size).put("venueCount", ownVenues.size).put("coachCount", coaches.size)
    return ok().put("corp", corp)
        .put("posts", jarr(ownPosts.take(30).map { postOut(it, me) }))
        .put("cards", jarr(cards.map(::copy))).put("venues", jarr(ownVenues.map { copy(it).put("isMine", owner == me) }))
        .put("coaches", jarr(coaches.map { s ->
            JSONObject().put("id", s.str("id")).put("title", s.str("title")).put("cover", s.str("cover")).put("emoji", "🏅")
                .put("coachName", s.str("providerName").ifEmpty { displayName(user(owner)) }).put("price", s.optDouble("price", 0.0))
        }))
}

// ── plans, the enterprise service order, promotions ─────────────

internal val CORP_PLANS = listOf(
    JSONObject().put("level", "basic").put("name", "基础版").put("price", 1999).put("priceText", "¥1999/年")
        .put("tagline", "小微企业起步").put("featureLabels", JSONArray(listOf("企业圈 200 人", "首页推荐位 3 个", "每个推荐位 3 个地区")))
        .put("validDays", 365).put("quota", 3).put("regionCap", 3),
    JSONObject().put("level", "pro").put("name", "专业版").put("price", 4999).put("priceText", "¥4999/年")
        .put("tagline", "连锁门店与机构").put("featureLabels", JSONArray(listOf("企业圈 2000 人", "首页推荐位 10 个", "每个推荐位 10 个地区", "经营周报")))
        .put("validDays", 365).put("quota", 10).put("regionCap", 10),
)

private fun BackendState.certEnterprise(path: String, u: BackendState.User, b: JSONObject, before: ((JSONObject) -> JSONObject)?): JSONObject {
    return when (path) {
        "/api/cert/me" -> {
            val r = before?.invoke(b) ?: ok().put("cert", JSONObject()).put("pendingCerts", JSONArray())
            val cert = r.optJSONObject("cert") ?: JSONObject().also { r.put("cert", it) }
            circleCorp.enterprises[u.phone]?.let { cert.put("enterprise", copy(it).put("verified", serviceOf(u.phone) != null)) }
            serviceOf(u.phone)?.let { cert.put("enterpriseService", copy(it).put("verified", true).put("expired", false)) }
            r
        }
        "/api/cert/prepare" -> {
            val plan = CORP_PLANS.firstOrNull { it.str("level") == b.str("subtype") } ?: fail("请选择套餐")
            val data = b.optJSONObject("data") ?: fail("缺少资料")
            if (data.str("enterpriseName").isEmpty() || data.str("creditCode").length != 18) fail("企业信息不完整")
            if (data.str("licenseUrl").isEmpty()) fail("请上传营业执照")
            if (serviceOf(u.phone)?.str("level") == plan.str("level")) {
                return ok().put("already", true).put("message", "当前套餐仍在有效期内")
            }
            circleCorp.enterprises[u.phone] = copy(data).put("legalName", data.str("contactName"))
            val id = nextId("cert")
            circleCorp.certOrders[id] = JSONObject().put("orderId", id).put("phone", u.phone).put("level", plan.str("level"))
                .put("amount", plan.optInt("price")).put("status", "unpaid").put("createdAt", now())
            ok().put("orderId", id).put("amount", plan.optInt("price").toDouble()).put("needPay", true)
        }
        "/api/cert/pay" -> {
            val o = circleCorp.certOrders[b.str("orderId")]!!
            if (o.str("phone") != u.phone) fail("无权支付该订单", 403)
            val trade = "T" + o.str("orderId")
            // The payment parameters here are built locally and are not real ones. WeChat Pay only
            // opens an app payment for a prepayId issued by its own server, with a paySign
            // computed over the other fields; here the prepayId is made from the trade number and
            // paySign is random hex. The Alipay string holds only out_trade_no and total_amount,
            // with no app_id, method or sign, which Alipay's SDK needs before it can pay. Neither
            // channel can complete a payment, so the order stays unpaid.
            when (b.str("channel")) {
                "wechat" -> ok().put("outTradeNo", trade).put("appPayParams", JSONObject().put("appId", "wx_standin")
                    .put("partnerId", "standin").put("prepayId", "prepay_$trade").put("packageValue", "Sign=WXPay")
                    .put("nonceStr", hex(8)).put("timeStamp", (now() / 1000).toString()).put("paySign", hex(16)))
                else -> ok().put("outTradeNo", trade).put("orderStr", "out_trade_no=$trade&total_amount=${o.optInt("amount")}")
            }
        }
        // No payment reaches this stand-in, so an order stays unpaid.
        else -> JSONObject().put("error", "订单未支付").put("status", circleCorp.certOrders[b.str("orderId")]!!.str("status"))
    }
}

private fun statusLabel(status: String) = when (status) { "active" -> "推广中"; "cancelled" -> "已取消"; else -> "已结束" }

/** canPromote (a running service), quota of promotion slots, the caller's promotions newest first. */
private fun BackendState.corpPromotions(b: JSONObject): JSONObject {
    val u = caller(b)
    val svc = serviceOf(u.phone) ?: return ok().put("canPromote", false)
    val plan = CORP_PLANS.first { it.str("level") == svc.str("level") }
    val t = now()
    val mine = promotions.filter { it.str("phone") == u.phone }
    mine.filter { it.str("status") == "active" && it.optLong("endAt") <= t }.forEach { it.put("status", "expired") }
    val used = mine.count { it.str("status") == "active" }
    return ok().put("canPromote", true)
        .put("quota", JSONObject().put("total", plan.optInt("quota")).put("used", used).put("left", plan.optInt("quota") - used))
        .put("regionCap", plan.optInt("regionCap")).put("slotLabel", "首页推荐位").put("promoDays", PROMO_DAYS)
        .put("list", jarr(mine.sortedByDescending { it.optLong("createdAt") }.map { p ->
            JSONObject().put("promotionId", p.str("id")).put("title", p.str("title")).put("status", p.str("status"))
                .put("statusLabel", statusLabel(p.str("status"))).put("endAt", p.optLong("endAt"))
        }))
}

/** The caller's activities and services that are not cancelled or closed. */
private fun BackendState.promotableOf(phone: String): List<JSONObject> =
    activities.filter { it.str("hostPhone") == phone && it.str("status") != "cancelled" }.map { it to "activity" }
        .plus(services.filter { it.str("providerPhone") == phone && it.str("status") != "closed" }.map { it to "service" })
        .map { (o, type) ->
            JSONObject().put("targetType", type).put("targetId", o.str("id")).put("title", o.str("title"))
                .put("category", o.str("category")).put("price", o.optInt("price"))
                .put("promoting", promotions.any { it.str("targetId") == o.str("id") && it.str("status") == "active" && it.optLong("endAt") > now() })
        }

private fun BackendState.corpPromotable(b: JSONObject): JSONObject =
    ok().put("list", jarr(promotableOf(caller(b).phone)))

/** Both codes empty: provinces; a province: its cities; a city: its districts. */
private fun BackendState.corpRegions(b: JSONObject): JSONObject {
    val parent = b.str("cityCode").ifEmpty { b.str("provinceCode") }
    val key = when { b.str("cityCode").isNotEmpty() -> "districts"; parent.isNotEmpty() -> "cities"; else -> "provinces" }
    val list = circleCorp.regions.filter { it.parent == parent }.map { JSONObject().put("code", it.code).put("name", it.name) }
    return ok().put(key, jarr(list))
}

private fun BackendState.corpPromote(b: JSONObject): JSONObject {
    val u = caller(b)
    val svc = serviceOf(u.phone) ?: fail("开通企业服务后可推广", 403)
    val plan = CORP_PLANS.first { it.str("level") == svc.str("level") }
    val target = promotableOf(u.phone).firstOrNull { it.str("targetType") == b.str("targetType") && it.str("targetId") == b.str("targetId") }
        ?: fail("只能推广自己发布的内容")
    if (target.optBoolean("promoting")) fail("该内容正在推广中")
    if (promotions.count { it.str("phone") == u.phone && it.str("status") == "active" && it.optLong("endAt") > now() } >= plan.optInt("quota")) fail("推荐位已用完")
    val codes = b.strList("regions") ?: emptyList()
    if (codes.isEmpty()) fail("请至少选择一个地区")
    if (codes.size > plan.optInt("regionCap")) fail("最多选择${plan.optInt("regionCap")}个地区")
    val regions = codes.map { code ->
        val r = circleCorp.regions.firstOrNull { it.code == code } ?: fail("未知地区：$code")
        JSONObject().put("code", code).put("label", r.name)
    }
    val id = nextId("promo")
    promotions.add(JSONObject().put("id", id).put("phone", u.phone).put("targetType", target.str("targetType"))
        .put("targetId", target.str("targetId")).put("title", target.str("title")).put("regions", jarr(regions))
        .put("status", "active").put("createdAt", now()).put("endAt", now() + PROMO_DAYS * 86_400_000L))
    return ok().put("promotionId", id)
}

private fun BackendState.corpPromotionCancel(b: JSONObject): JSONObject {
    val u = caller(b)
    val p = promotions.firstOrNull { it.str("id") == b.str("promotionId") && it.str("phone") == u.phone } ?: fail("推广不存在", 404)
    if (p.str("status") != "active") fail("该推广已结束")
    p.put("status", "cancelled")
    return ok()
}

// ── weekly report ───────────────────────────────────────────────

/**
 * This week is the last 7 days, prev the 7 before: views and signups of the caller's activities
 * and services published in the window, members who joined their corporate circle, promotions
 * started. No order reaches this stand-in, so orders and amount are 0.
 */
private fun BackendState.corpWeeklyReport(b: JSONObject): JSONObject {
    val u = caller(b)
    val week = 7 * 86_400_000L
    val to = now()
    val acts = activities.filter { it.str("hostPhone") == u.phone }
    val svcs = services.filter { it.str("providerPhone") == u.phone }
    val circleId = ownCircle(u.phone)?.str("circleId")
    fun window(from: Long, until: Long): JSONObject {
        val inW = { o: JSONObject -> o.optLong("createdAt") in from until until }
        return JSONObject()
            .put("views", acts.filter(inW).sumOf { it.optInt("viewCount") } + svcs.filter(inW).sumOf { it.optInt("viewCount") })
            .put("signups", acts.filter(inW).sumOf { it.optInt("signedCount") })
            .put("orders", 0).put("amount", 0)
            .put("newMembers", circleId?.let { id -> corpMembersOf(id).values.count { it.str("role") != "owner" && it.optLong("joinedAt") in from until until } } ?: 0)
            .put("promotions", promotions.count { it.str("phone") == u.phone && inW(it) })
    }
    val cur = window(to - week, to + 1)
    val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val top = (acts.map { it to "activity" } + svcs.map { it to "service" })
        .filter { it.first.optLong("createdAt") >= to - week }
        .sortedByDescending { it.first.optInt("viewCount") }.take(5)
        .map { (o, type) ->
            JSONObject().put("targetType", type).put("targetId", o.str("id")).put("title", o.str("title"))
                .put("views", o.optInt("viewCount")).put("orders", 0).put("amountFen", 0)
        }
    val r = ok().put("range", JSONObject().put("fromKey", day.format(Date(to - week))).put("toKey", day.format(Date(to))))
        .put("prev", window(to - 2 * week, to - week))
        .put("top", jarr(top))
        .put("notes", jarr(listOf("曝光与报名：本周发布的活动与服务累计的浏览与报名", "新增圈内成员：本周加入你的企业圈的成员", "成交与成交额：暂无成交记录")))
        .put("missing", JSONArray())
        .put("contentCount", JSONObject().put("activities", acts.size).put("services", svcs.size))
    cur.keys().forEach { k -> r.put(k, cur.get(k)) }
    return r
}

private const val PROMO_DAYS = 7
