// Stand-in for the app's backend server (which can't be had here): post comments and replies,
// mention candidates, hot topics, the author's delete of a post and search over the stored
// activities, services, wishes, posts and users.
//
// Comments are kept in BackendState.postComments, two levels deep as PostDetailScreen shows them:
// a reply to a reply joins the thread of its top comment and names the author it answers. Field
// names follow Api.postComment(s), mentionCandidates, topicHot, postOwner and search, and the
// readers parseComments, openMention, TopicScreen and SearchScreen.
package stubs.backend

import org.json.JSONObject

internal fun BackendState.postRoutes(r: MutableMap<String, (JSONObject) -> JSONObject>) {
    r["/api/post/comments"] = { b -> commentList(b) }
    r["/api/post/comment"] = { b -> commentCreate(b) }
    r["/api/mention/candidates"] = { b -> mentionCandidates(b) }
    r["/api/topic/hot"] = { b -> topicHot(b) }
    r["/api/post/owner"] = { b -> postOwnerOp(b) }
    r["/api/search"] = { b -> search(b) }
}

private fun BackendState.post(id: String): JSONObject = posts.firstOrNull { it.str("id") == id } ?: fail("动态不存在", 404)

/** Posts the caller may see: not hidden (unless his own) and not by someone he blocked. */
private fun BackendState.visiblePosts(me: String): List<JSONObject> {
    val blocked = users[me]?.blocked ?: emptySet<String>()
    return posts.filter { p -> val by = p.str("authorPhone"); (by == me || !p.optBoolean("hidden")) && by !in blocked }
}

/** parseComments: list[].{id, phone, name, text, replyToName, mine, createdAt} with replies[] of the same shape, oldest first. */
private fun BackendState.commentList(b: JSONObject): JSONObject {
    val postId = b.str("postId")
    post(postId)
    val me = b.str("phone")
    val blocked = users[me]?.blocked ?: emptySet<String>()
    val mine = postComments.filter { it.str("postId") == postId && it.str("phone") !in blocked }
    fun out(c: JSONObject) = JSONObject().put("id", c.str("id")).put("phone", c.str("phone"))
        .put("name", displayName(user(c.str("phone")))).put("text", c.str("text"))
        .put("replyToName", c.str("replyToName")).put("mine", c.str("phone") == me).put("createdAt", c.optLong("createdAt"))
    val list = mine.filter { it.str("rootId").isEmpty() }.map { top ->
        out(top).put("replies", jarr(mine.filter { it.str("rootId") == top.str("id") }.map(::out)))
    }
    return ok().put("list", jarr(list))
}

/** SubmitComment reads needRealName and error; the post's author, the answered author and each mentioned phone are told. */
private fun BackendState.commentCreate(b: JSONObject): JSONObject {
    val u = caller(b)
    val p = post(b.str("postId"))
    val text = b.str("text")
    if (text.isEmpty()) fail("评论内容不能为空")
    val parentId = b.str("parentId")
    val parent = if (parentId.isEmpty()) null else postComments.firstOrNull { it.str("id") == parentId && it.str("postId") == p.str("id") } ?: fail("评论不存在", 404)
    val c = JSONObject().put("id", nextId("cmt")).put("postId", p.str("id")).put("phone", u.phone).put("name", displayName(u))
        .put("text", text).put("createdAt", now())
        .put("rootId", parent?.let { it.str("rootId").ifEmpty { it.str("id") } } ?: "")
        .put("replyToName", parent?.let { displayName(user(it.str("phone"))) } ?: "")
    postComments.add(c)
    val told = LinkedHashSet<String>()
    for (to in listOfNotNull(p.str("authorPhone"), parent?.str("phone")) + (b.strList("mentions") ?: emptyList())) {
        if (to != u.phone && isPhone(to) && told.add(to)) addNotice(to, "comment", displayName(u), u.phone, text, p.str("id"))
    }
    return ok().put("id", c.str("id"))
}

/** openMention reads list[].{phone, name}: the people the caller follows, the post's author and its commenters, not the caller. */
private fun BackendState.mentionCandidates(b: JSONObject): JSONObject {
    val u = caller(b)
    val postId = b.str("postId")
    val around = posts.firstOrNull { it.str("id") == postId }?.let { p ->
        listOf(p.str("authorPhone")) + postComments.filter { it.str("postId") == postId }.map { it.str("phone") }
    }.orEmpty()
    val phones = (u.following + around).distinct().filter { it != u.phone && it !in u.blocked }
    return ok().put("list", jarr(phones.map { JSONObject().put("phone", it).put("name", displayName(user(it))) }))
}

/** TopicScreen reads list[].{name, count}: topics of the visible posts, most used first. */
private fun BackendState.topicHot(b: JSONObject): JSONObject {
    val counts = visiblePosts(b.str("phone")).flatMap { it.strList("topics").orEmpty() }.groupingBy { it }.eachCount()
    val list = counts.entries.sortedByDescending { it.value }.take(b.optInt("limit", 20).coerceIn(1, 100))
    return ok().put("list", jarr(list.map { JSONObject().put("name", it.key).put("count", it.value) }))
}

/** The author's own post: pin / unpin / hide / unhide, or delete (with its comments and reactions). */
private fun BackendState.postOwnerOp(b: JSONObject): JSONObject {
    val u = caller(b)
    val id = b.str("postId")
    val p = post(id)
    if (p.str("authorPhone") != u.phone) fail("只能管理自己的动态", 403)
    when (val op = b.str("op")) {
        "pin", "unpin" -> p.put("pinned", op == "pin")
        "hide", "unhide" -> p.put("hidden", op == "hide")
        "delete" -> {
            posts.remove(p); postLikes.remove(id); postDislikes.remove(id)
            postComments.removeAll { it.str("postId") == id }
            return ok().put("deleted", true)
        }
        else -> fail("unknown op: $op")
    }
    return ok().put("post", postOut(p, u.phone))
}

/**
 * SearchScreen reads activities[].{id, emoji, title, meta, price}, listings[].{kind, id, title,
 * owner, meta} (kind service or wish), posts[].{id, text, name, cover} and users[].{phone, name,
 * bio}; type all (default), activity, listing, post or user. The keyword matches case-insensitively.
 */
private fun BackendState.search(b: JSONObject): JSONObject {
    val kw = b.str("keyword")
    if (kw.isEmpty()) fail("请输入关键词")
    val type = b.str("type").ifEmpty { "all" }
    val me = b.str("phone")
    val blocked = users[me]?.blocked ?: emptySet<String>()
    fun hit(vararg s: String) = s.any { it.contains(kw, ignoreCase = true) }
    fun want(t: String) = type == "all" || type == t
    val acts = if (!want("activity")) emptyList() else activities.filter { a ->
        a.str("status") != "cancelled" && a.str("hostPhone") !in blocked &&
            (a.str("hostPhone") == me || a.str("visibility").let { it.isEmpty() || it == "public" }) &&
            hit(a.str("title"), a.str("desc"), a.str("location"), a.str("category"))
    }.map { a ->
        JSONObject().put("id", a.str("id")).put("emoji", a.str("emoji")).put("title", a.str("title"))
            .put("meta", listOf(a.str("dateText"), a.str("location")).filter { it.isNotEmpty() }.joinToString(" · "))
            .put("price", a.optDouble("price", 0.0).toInt())
    }
    val listings = if (!want("listing")) emptyList() else
        services.filter { it.str("providerPhone") !in blocked && hit(it.str("title"), it.str("desc")) }.map { s ->
            JSONObject().put("kind", "service").put("id", s.str("id")).put("title", s.str("title"))
                .put("owner", s.str("providerName").ifEmpty { nameOf(s.str("providerPhone")) }).put("meta", "¥" + s.optDouble("price", 0.0).toInt())
        } + wishes.filter { it.str("publisherPhone") !in blocked && (it.str("status") != "pending_pay" || it.str("publisherPhone") == me) && hit(it.str("title"), it.str("desc")) }.map { w ->
            JSONObject().put("kind", "wish").put("id", w.str("id")).put("title", w.str("title"))
                .put("owner", w.str("publisherName")).put("meta", "¥" + w.optDouble("reward", 0.0).toInt())
        }
    val found = if (!want("post")) emptyList() else visiblePosts(me).filter { hit(it.str("text")) || it.strList("topics").orEmpty().any { t -> hit(t) } }
        .sortedByDescending { it.optLong("createdAt") }
        .map { p -> JSONObject().put("id", p.str("id")).put("text", p.str("text")).put("name", displayName(user(p.str("authorPhone")))).put("cover", p.str("cover")) }
    val people = if (!want("user")) emptyList() else users.values.filter { it.phone !in blocked && (hit(it.nickName, it.bio) || it.phone == kw) }
        .map { JSONObject().put("phone", it.phone).put("name", displayName(it)).put("bio", it.bio) }
    return ok().put("activities", jarr(acts)).put("listings", jarr(listings)).put("posts", jarr(found)).put("users", jarr(people))
}
