/*
 * Converts server JSON objects into the UI models for activities, community posts, conversations
 * and chat messages, without throwing on missing or malformed fields. The private readers str,
 * num, int and bool turn absent keys and JSON null into defaults, and every parser reads through
 * them. Helpers normalise cover values into a gradient or an image source, times into epoch
 * milliseconds, and amounts and phone numbers into display text. parseActivity and parsePost pass
 * phone/name pairs to PeopleStore.remember, and parseConversation calls PeopleStore.nameOf when a
 * conversation has no peerName. The list parsers read the "list" array and skip entries that are
 * not objects.
 */
package com.lorrino.flutter_study.data.remote

import androidx.compose.ui.graphics.Color
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.ChatLocation
import com.lorrino.flutter_study.data.ChatMessage
import com.lorrino.flutter_study.data.ChatOrder
import com.lorrino.flutter_study.data.ChatShare
import com.lorrino.flutter_study.data.Conversation
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.i18n.Msg
import com.lorrino.flutter_study.ui.theme.AvatarColors
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.floor
import org.json.JSONObject

/* =========================================================================
 *  服务端 JSON → 界面数据模型 的转换
 *
 *  全部用 org.json 的 `opt*`（容错版），缺字段给默认值，不会因为找不到字段直接崩。
 * ========================================================================= */

/* ---------------- 颜色 / 渐变解析 ----------------
 *  渐变以 CSS 字符串给出，例如 "linear-gradient(135deg, #7D5FFF 0%,#4A2FBD 100%)"。
 *  这里抽出里面的 #RRGGBB，第一个当起始色、末尾的当结束色。
 *  content:// / http(s):// 这类真实图片来源由 isImageSource 识别。 */

private val HEX_RE = Regex("#([0-9a-fA-F]{6})")

/** 判断一串值是不是可直接渲染的图片来源（真实封面 / 头像），而不是渐变字符串。 */
fun isImageSource(s: String): Boolean {
    val v = s.trim()
    return v.startsWith("http://", true) ||
        v.startsWith("https://", true) ||
        v.startsWith("content://", true) ||
        v.startsWith("file://", true) ||
        v.startsWith("/uploads/", true) ||   // 相对路径
        v.startsWith("uploads/", true)
}

/**
 * Only the first #RRGGBB match is used and the rest of the string is ignored. For example, "x
 * #7D5FFF y" gives that colour, while "#FFF" has no six-digit match and gives null. Null input, no
 * match or a parse failure all return null.
 */
fun colorOf(hex: String?): Color? {
    if (hex == null) return null
    val m = HEX_RE.find(hex) ?: return null
    return try {
        // The value handed to parseColor is always "#" plus exactly six hex digits, so the result
        // is fully opaque.
        Color(android.graphics.Color.parseColor(m.value))
    } catch (e: Exception) {
        null
    }
}

/**
 * Only the first and last hex colours count, and middle stops are dropped.
 * "linear-gradient(135deg, #111111 0%, #222222 50%, #333333 100%)" yields (#111111, #333333).
 * Null, blank or hex-free input, such as an image URL, returns the fallback pair unchanged.
 */
fun gradientOf(css: String?, fallback: Pair<Color, Color>): Pair<Color, Color> {
    if (css.isNullOrBlank()) return fallback
    val hexes = HEX_RE.findAll(css).map { it.value }.toList()
    if (hexes.isEmpty()) return fallback
    // If the first colour cannot be built, the fallback start is used. A failed last colour then
    // falls back to this start.
    val start = colorOf(hexes.first()) ?: fallback.first
    // 只有单色时，渐变两端取同一色
    val end = if (hexes.size > 1) colorOf(hexes.last()) ?: start else start
    return start to end
}

/** 分类 → 默认图标。 */
fun iconForCategory(category: String): Int = when (category) {
    "运动" -> R.drawable.badminton_unselected
    "户外" -> R.drawable.go_fishing_normal
    "文体" -> R.drawable.see_the_exhibition_normal
    "休闲" -> R.drawable.tandian_normal
    "美食" -> R.drawable.tandian_normal
    "商务" -> R.drawable.see_the_exhibition_normal
    "文化" -> R.drawable.see_the_exhibition_normal
    "桌游" -> R.drawable.billiards_normal
    else -> R.drawable.running_unselected
}

/**
 * parseActivity uses this only when the activity JSON has no "emoji" key. Unknown categories get
 * the default emoji.
 */
fun categoryEmoji(category: String): String = when (category) {
    "文体" -> "🎭"
    "运动" -> "🏃"
    "户外" -> "⛺"
    "休闲" -> "🎡"
    "商务" -> "💼"
    "文化" -> "📚"
    "美食" -> "🍜"
    "桌游" -> "🎲"
    else -> "🎉"
}

/** 拿名字生成稳定的头像色。 */
fun avatarColorOf(name: String): Color {
    // A name always maps to the same palette slot, and all blank names share the "?" slot. The
    // index is |hashCode| modulo the palette size.
    val palette = AvatarColors
    val key = if (name.isBlank()) "?" else name
    return palette[Math.abs(key.hashCode()) % palette.size]
}

/* ---------------- 时间 ----------------
 *  时间值可能是毫秒数，也可能是 ISO 串，一并兼容。
 *  统一换算成毫秒时间戳，再由 relativeTime 生成「xx分钟前」。 */

/** 金额渲染：整数不带小数，小数留两位。 */
fun moneyText(v: Double): String =
    if (v.isNaN() || v.isInfinite()) "0"
    else if (abs(v - floor(v)) < 0.005) v.toInt().toString()
    else String.format(Locale.US, "%.2f", v)

/** 手机号脱敏：11 位号码中间四位换成 ****。 */
fun maskedPhone(phone: String): String =
    if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone

/**
 * Accepts only UTC timestamps ending in a literal Z, with milliseconds when the string contains a
 * dot. Without a dot, strings shorter than 19 characters (the length of the date-plus-seconds
 * part) return 0 at once. Any other parse failure, such as a "+08:00" offset, also returns 0.
 */
private fun parseIso(s: String): Long {
    return try {
        val fmt = if (s.contains('.')) "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" else {
            if (s.length < 19) return 0L
            "yyyy-MM-dd'T'HH:mm:ss'Z'"
        }
        // A new formatter is created on every call, and setting UTC makes the trailing Z read as
        // UTC rather than the device zone.
        SimpleDateFormat(fmt, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .parse(s)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }
}

/** JSON 值（毫秒数 / ISO 串）→ 毫秒时间戳；解析不了返回 0（relativeTime 会显示空）。 */
fun timeMsOf(o: JSONObject, key: String): Long {
    // Missing keys and JSON null give 0, and so do values that are neither numbers nor strings.
    // Numbers are truncated to Long. A digit-only string such as "1700000000000" is taken as
    // milliseconds before any ISO parsing is tried.
    if (!o.has(key) || o.isNull(key)) return 0L
    val v = o.get(key)
    return when (v) {
        is Number -> v.toLong()
        is String -> {
            val t = v.trim()
            if (t.isEmpty()) 0L else t.toLongOrNull() ?: parseIso(t)
        }
        else -> 0L
    }
}

/**
 * Zero, negative and future times all give "". Each bucket floors the difference, so 5,400,000 ms
 * (90 minutes) falls in the hour bucket with n = 1. Up to seven days the text is relative. When
 * Msg.get returns blank, the built-in Chinese text is used instead.
 */
fun relativeTime(ms: Long): String {
    if (ms <= 0) return ""
    val diff = System.currentTimeMillis() - ms
    if (diff < 0) return ""
    return when {
        diff < 60_000 -> Msg.get(R.string.time_just_now).ifBlank { "刚刚" }

        diff < 3_600_000 -> {
            val n = (diff / 60_000).toInt()
            Msg.get(R.string.time_min_ago, n).ifBlank { "$n 分钟前" }
        }
        diff < 86_400_000 -> {
            val n = (diff / 3_600_000).toInt()
            Msg.get(R.string.time_hour_ago, n).ifBlank { "$n 小时前" }
        }
        diff < 604_800_000 -> {
            val n = (diff / 86_400_000).toInt()
            Msg.get(R.string.time_day_ago, n).ifBlank { "$n 天前" }
        }
        else -> SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(ms))
    }
}

/* ---------------- 字符串 / 数字读取（容错） ---------------- */

private fun JSONObject.str(key: String, def: String = ""): String =
    if (!has(key) || isNull(key)) def else optString(key, def)

/**
 * These readers check has/isNull first, so a missing key and an explicit JSON null both yield the
 * default. A non-numeric value such as "abc" also falls back through optDouble. For int, optInt
 * truncates, so 3.9 becomes 3. bool is false unless the key is present, non-null and parses as
 * true.
 */
private fun JSONObject.num(key: String, def: Double = 0.0): Double =
    if (!has(key) || isNull(key)) def else optDouble(key, def)

private fun JSONObject.int(key: String, def: Int = 0): Int =
    if (!has(key) || isNull(key)) def else optInt(key, def)

private fun JSONObject.bool(key: String): Boolean =
    has(key) && !isNull(key) && optBoolean(key, false)

/* ---------------- 参与人 ---------------- */

/** participants 数组 → 参与人姓名列表（元素可以是对象或字符串） */
private fun JSONObject.participantNames(): List<String> {
    // Elements may be objects carrying "name" or plain strings, and any other type is ignored.
    // Names are trimmed and blanks dropped, while order and duplicates are kept.
    val arr = optJSONArray("participants") ?: return emptyList()
    val out = ArrayList<String>(arr.length())
    for (i in 0 until arr.length()) {
        val v = arr.opt(i)
        val name = when (v) {
            is JSONObject -> v.str("name")
            is String -> v
            else -> ""
        }.trim()
        if (name.isNotEmpty()) out.add(name)
    }
    return out
}

/** 兼容 `id` 和 Mongo 风格的 `_id`。 */
fun idOf(o: JSONObject): String = o.str("id", o.str("_id"))

/* ---------------- 活动 ---------------- */

fun parseActivity(o: JSONObject): Activity {
    // The id may be empty. parseActivityList filters such entries out before calling here, but
    // direct callers receive an Activity with id "".
    val id = idOf(o)
    val price = o.num("price")
    val deposit = o.num("deposit")
    // A missing price reads as 0.0, so both absent and negative prices count as free.
    val isFree = price <= 0

    val category = o.str("category", "运动")
    val host = o.optJSONObject("host")
    // A top-level hostName wins. Otherwise host.name is used, or "" when there is no host object.
    val hostName = o.str("hostName").ifBlank { host?.str("name") ?: "" }

    // A non-positive capacity falls back to totalCount, which may itself be 0.
    val capacity = o.int("capacity").let { if (it > 0) it else o.int("totalCount") }
    // signedCount is chosen whenever the key exists, even if its value is null, and then reads as
    // 0. "joined" is read only when signedCount is absent.
    val joined = o.int(if (o.has("signedCount")) "signedCount" else "joined")

    // cover may hold a CSS gradient or an image URL. A URL contains no hex colour, so it produces
    // the purple fallback pair.
    val gradient = gradientOf(o.str("cover"), BrandPurple to BrandPurplePressed)

    // 坐标缺失时为 NaN，下面转成 null
    val rawLat = o.num("lat", Double.NaN)
    // NaN marks a missing coordinate, so a real 0.0 latitude or longitude is kept rather than
    // treated as absent.
    val rawLng = o.num("lng", Double.NaN)

    // 真实图片清单，封面取第一张；没有时退回 cover 字段
    val actImages = o.actImagesOf()

    // 记住发起人手机号对应的姓名，会话里就能显示名字
    PeopleStore.remember(o.str("hostPhone"), hostName)

    // A deposit is shown only when it is above zero, and a minParticipants of zero or below
    // becomes 3. startTime takes precedence over startAt, and viewCount over views. The cover is
    // the first valid image. Failing that, cover is used only if it is an image source. An
    // activity with a gradient cover and no images therefore has cover null and is drawn from the
    // gradient.
    return Activity(
        id = id,
        title = o.str("title"),
        coverStart = gradient.first,
        coverEnd = gradient.second,
        coverIconRes = iconForCategory(category),
        coverEmoji = o.str("emoji", categoryEmoji(category)),
        badge = o.str("tag").takeIf { it.isNotBlank() },
        timeText = o.str("dateText"),
        placeText = o.str("location"),
        priceText = if (isFree) Msg.get(R.string.card_free).ifBlank { "免费" }
            else Msg.get(R.string.card_price, moneyText(price)).ifBlank { "¥" + moneyText(price) },
        isFree = isFree,
        depositText = if (deposit > 0) Msg.get(R.string.card_deposit_refund, moneyText(deposit))
            .ifBlank { "押金 ¥" + moneyText(deposit) } else null,
        signedCount = joined,
        totalCount = capacity,
        minParticipants = o.int("minParticipants", 3).let { if (it > 0) it else 3 },
        orgName = hostName.takeIf { it.isNotBlank() },
        organizerType = o.str("organizerType", "personal"),
        realNameType = o.str("realNameType", "legal"),
        realNameVerified = o.bool("realNameVerified"),
        realNameName = o.str("realNameName").takeIf { it.isNotBlank() },
        companyName = o.str("companyName").takeIf { it.isNotBlank() },
        creditCode = o.str("creditCode").takeIf { it.isNotBlank() },
        authLetter = o.str("authLetter").takeIf { it.isNotBlank() },
        desc = o.str("desc"),
        category = category,
        subCategory = o.str("subCategory"),
        startAtMs = timeMsOf(o, "startTime").takeIf { it > 0 } ?: timeMsOf(o, "startAt"),
        createdAtMs = timeMsOf(o, "createdAt"),
        viewCount = o.int("viewCount").let { if (it > 0) it else o.int("views") },
        participants = o.participantNames(),
        lat = rawLat.takeIf { !it.isNaN() },
        lng = rawLng.takeIf { !it.isNaN() },
        images = actImages,
        coverUrl = actImages.firstOrNull() ?: o.str("cover").takeIf(::isImageSource)
    )
}

/** 多图数组。可能为空，调用方用 cover 兜底。 */
private fun JSONObject.actImagesOf(): List<String> {
    // Entries that are not URLs, uploads paths or content/file URIs are discarded. Duplicates are
    // not removed here, unlike in parsePost.
    val arr = optJSONArray("images") ?: return emptyList()
    val out = ArrayList<String>(arr.length())
    for (i in 0 until arr.length()) {
        val v = arr.optString(i)?.trim().orEmpty()
        if (v.isNotEmpty() && isImageSource(v)) out.add(v)
    }
    return out
}

/**
 * A response without a "list" array gives an empty list. Entries with no id or _id are skipped.
 */
fun parseActivityList(resp: JSONObject): List<Activity> {
    val arr = resp.optJSONArray("list") ?: return emptyList()
    val out = ArrayList<Activity>(arr.length())
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        if (idOf(o).isNotEmpty()) out.add(parseActivity(o))
    }
    return out
}

/* ---------------- 社区 ---------------- */

fun parsePost(o: JSONObject): Post {
    val author = o.str("authorName")
    // When authorInitial is blank, the first character of the author is used. If that is also
    // blank, Post receives "?".
    val initial = o.str("authorInitial").ifBlank { author.take(1) }
    val img = o.str("cover")
    // The fallback gradient comes from the author: the second colour is keyed on author + "x", so
    // it usually differs from the first. The gradient is used only when cover is non-blank, and an
    // image URL cover always gets this fallback.
    val sources = gradientOf(img, avatarColorOf(author.ifBlank { initial }) to avatarColorOf(author + "x"))

    // 记住作者手机号对应的姓名
    PeopleStore.remember(o.str("authorPhone"), author)
    val phone = o.str("authorPhone")
    // Topics are trimmed and blank ones dropped. Duplicates and order are kept.
    val topics = ArrayList<String>().apply {
        val arr = o.optJSONArray("topics")
        if (arr != null) for (i in 0 until arr.length()) {
            arr.optString(i).trim().takeIf { it.isNotEmpty() }?.let(::add)
        }
    }
    // 扫完整 images 数组并去重；没有图时退回单封面
    val gallery = ArrayList<String>().apply {
        val arr = o.optJSONArray("images")
        if (arr != null) for (i in 0 until arr.length()) {
            // The contains check keeps only the first occurrence of each image, in array order.
            arr.optString(i).trim().takeIf(::isImageSource)?.let { if (!contains(it)) add(it) }
        }
        // A cover counts only if it is an image source, so a gradient string never enters the
        // gallery.
        if (isEmpty() && isImageSource(img)) add(img)
    }

    // A blank author falls back to the masked phone, for example "13812345678" becomes
    // "138****5678". The avatar colour is keyed on the author, or on the raw phone when the author
    // is blank. The gradient is null when there is no cover, and authorAvatar is "" unless it is an
    // image source.
    return Post(
        id = idOf(o),
        authorName = author.ifBlank { maskedPhone(o.str("authorPhone")) },
        authorInitial = initial.ifBlank { "?" },
        avatarColor = avatarColorOf(author.ifBlank { o.str("authorPhone") }),
        isOrg = o.bool("isOrg"),
        timeText = relativeTime(timeMsOf(o, "createdAt")),
        text = o.str("text"),
        imageStart = if (img.isBlank()) null else sources.first,
        imageEnd = if (img.isBlank()) null else sources.second,
        likes = o.int("likes"),
        dislikes = o.int("dislikes"),
        comments = o.int("commentCount"),
        liked = o.bool("liked"),
        disliked = o.bool("disliked"),
        authorPhone = phone,
        topics = topics,
        authorAvatar = o.str("authorAvatar").let { if (isImageSource(it)) it else "" },
        cover = img,
        images = gallery,
        pinned = o.bool("pinned"),
        hidden = o.bool("hidden")
    )
}

/**
 * Uses the same filtering as parseActivityList: no "list" gives empty, and entries without an id
 * are skipped.
 */
fun parsePostList(resp: JSONObject): List<Post> {
    val arr = resp.optJSONArray("list") ?: return emptyList()
    val out = ArrayList<Post>(arr.length())
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        if (idOf(o).isNotEmpty()) out.add(parsePost(o))
    }
    return out
}

/* ---------------- 会话 ---------------- */

fun parseConversation(o: JSONObject, myPhone: String): Conversation? {
    // conversationId takes precedence over id/_id. With none of them the result is null, which
    // parseConversationList skips.
    val cid = o.str("conversationId").ifBlank { idOf(o) }
    if (cid.isEmpty()) return null

    // 对端 = phones 里不是自己的那个；找不到就取第一个。
    val phones = o.optJSONArray("phones")
    // With phones ["A","B"] and myPhone "A", the peer is "B". With ["A"] only, no other phone
    // exists and "A" itself is returned. A missing array gives "".
    val peerPhone = if (phones != null) {
        (0 until phones.length()).map { phones.optString(it) }
            .firstOrNull { it.isNotBlank() && it != myPhone } ?: phones.optString(0)
    } else ""

    // 优先 peerName；为空再查本地 PeopleStore
    val peerName = o.str("peerName").ifBlank { PeopleStore.nameOf(peerPhone) }
    val initial = o.str("peerInitial").ifBlank { peerName.take(1) }

    // A lastAt of 0 or less, including absent, falls back to createdAt.
    val lastAt = timeMsOf(o, "lastAt").let { if (it > 0) it else timeMsOf(o, "createdAt") }
    // isOrg is always false here. A blank peerName shares the "?" avatar colour.
    return Conversation(
        id = cid,
        name = peerName,
        initial = initial.ifBlank { "?" },
        avatarColor = avatarColorOf(peerName),
        preview = o.str("lastText"),
        time = relativeTime(lastAt),
        unread = o.int("unread"),
        isOrg = false,
        peerPhone = peerPhone,
        pinned = o.bool("pinned")
    )
}

/**
 * Skips entries that are not objects and entries for which parseConversation returns null.
 */
fun parseConversationList(resp: JSONObject, myPhone: String): List<Conversation> {
    val arr = resp.optJSONArray("list") ?: return emptyList()
    val out = ArrayList<Conversation>(arr.length())
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        parseConversation(o, myPhone)?.let(out::add)
    }
    return out
}

/* ---------------- 聊天消息 / 位置 / 订单卡 ---------------- */

/**
 * 消息 JSON 形状：
 * {id, from, type, text, createdAt, image?:{url}, order?:{...}, location?:{...}, share?:{...}}
 *
 * `from == session.phone` 判定是不是自己发的。type 缺省当文本。
 */
fun parseChatMessage(o: JSONObject): ChatMessage {
    // A present but blank type also becomes "text", because str returns its default only for
    // absent or null keys.
    val type = o.str("type", "text").ifBlank { "text" }
    // fromMe compares against Session.phone at parse time. An empty sender is never counted as the
    // current user.
    val from = o.str("from")
    val imageNode = o.optJSONObject("image")
    val orderNode = o.optJSONObject("order")
    val locationNode = o.optJSONObject("location")
    // When an image object exists, its url is used even if blank, because str returns "" rather
    // than null. The top-level imageUrl is read only when there is no image object.
    return ChatMessage(
        id = idOf(o),
        text = o.str("text"),
        fromMe = from.isNotEmpty() && from == Session.phone,
        time = relativeTime(timeMsOf(o, "createdAt")),
        type = type,
        imageUrl = imageNode?.str("url") ?: o.str("imageUrl"),
        order = orderNode?.let {
            ChatOrder(
                activityId = it.str("activityId"),
                signupId = it.str("signupId"),
                title = it.str("title"),
                emoji = it.str("emoji", "🎫"),
                dateText = it.str("dateText"),
                place = it.str("place"),
                price = it.num("price"),
                status = it.str("status")
            )
        },
        location = locationNode?.let {
            // Missing coordinates become 0.0 here, unlike parseActivity, which maps them to null.
            ChatLocation(
                name = it.str("name"),
                address = it.str("address"),
                lat = it.num("lat"),
                lng = it.num("lng")
            )
        },
        share = o.optJSONObject("share")?.let {
            ChatShare(it.str("kind", "activity"), it.str("id"), it.str("title"), it.str("desc"), it.str("cover"), it.str("emoji", "🎫"))
        }
    )
}

/**
 * Unlike the other list parsers, messages are not filtered by id. Server order is kept.
 */
fun parseChatMessages(resp: JSONObject): List<ChatMessage> {
    val arr = resp.optJSONArray("list") ?: return emptyList()
    val out = ArrayList<ChatMessage>(arr.length())
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        out.add(parseChatMessage(o))
    }
    return out
}
