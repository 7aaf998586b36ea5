// Stand-in for the app's backend server (which can't be had here): what the Me screens call —
// the app version (and the operator's publishing of a new one), account deletion with its
// conditions, and the list of my favourites (FavoriteApi.kt toggles them).
//
// The state of these endpoints lives in the closures registered here.
package stubs.backend

import org.json.JSONObject

internal fun BackendState.meRoutes(routes: MutableMap<String, (JSONObject) -> JSONObject>) {
    // AppUpdater.parse reads versionCode (> 0), apk, version, md5, force, notes, notesEn.
    val release = JSONObject().put("version", "1.1.123").put("versionCode", 10123)
        .put("md5", "").put("force", false).put("notes", "").put("notesEn", "")

    fun releaseOut() = ok().also { r -> release.keys().forEach { r.put(it, release.get(it)) } }
        .put("apk", base() + "/uploads/app-" + release.str("version") + ".apk")

    routes["/api/app/version"] = { releaseOut() }

    /** The operator's side (not called by the app): a new release that the next check finds. */
    routes["/api/app/publish"] = { b ->
        val version = b.str("version").ifEmpty { fail("缺少版本号") }
        release.put("versionCode", b.optInt("versionCode", release.optInt("versionCode") + 1))
            .put("version", version).put("force", b.optBoolean("force", false))
            .put("notes", b.str("notes")).put("notesEn", b.str("notesEn"))
        releaseOut()
    }

    /**
     * The account must have no activity of its own nor a signup still to come
     * (delete_cond_no_activity) and no wish order under way, as publisher or acceptor
     * (delete_cond_no_order). Deleting removes the user (with its favourites and settings), its
     * WeChat bindings and the follows of it.
     */
    routes["/api/account/delete"] = { b ->
        val u = caller(b)
        val t = now()
        fun toCome(a: JSONObject?) = a != null && a.str("status") !in setOf("cancelled", "finished") && a.optLong("startTime") > t
        val open = activities.any { it.str("hostPhone") == u.phone && toCome(it) } || signups.any { s ->
            s.str("phone") == u.phone && s.str("status") == "pending" && toCome(activities.firstOrNull { it.str("id") == s.str("activityId") })
        }
        if (open) fail("你还有未结束的活动或报名，请先处理后再注销")
        val unfinished = wishes.any {
            u.phone in setOf(it.str("publisherPhone"), it.str("acceptedBy")) && it.str("status") in setOf("accepted_pending", "doing", "arbitrating")
        }
        if (unfinished) fail("你还有未完成的订单，请先处理后再注销")
        users.remove(u.phone)
        wxBindings.values.removeAll { it == u.phone }
        users.values.forEach { it.following.remove(u.phone) }
        smsCodes.remove(u.phone)
        ok()
    }

    /** The favourited thing as the list shows it; null when it is gone (or hidden from the caller). */
    fun target(type: String, id: String, me: String): JSONObject? {
        fun find(items: List<JSONObject>) = items.firstOrNull { it.str("id") == id && it.str("status") != "cancelled" }
        return when (type) {
            "activity" -> find(activities)?.let { JSONObject().put("title", it.str("title")).put("subtitle", it.str("location")) }
            "post" -> find(posts)?.takeIf { !it.optBoolean("hidden") || it.str("authorPhone") == me }
                ?.let { JSONObject().put("title", it.str("text").take(40)).put("subtitle", nameOf(it.str("authorPhone"))) }
            "service" -> find(services)?.let { JSONObject().put("title", it.str("title")).put("subtitle", nameOf(it.str("providerPhone"))) }
            "wish" -> find(wishes)?.let { JSONObject().put("title", it.str("title")).put("subtitle", nameOf(it.str("publisherPhone"))) }
            else -> null
        }
    }

    /** The caller's favourites (FavoriteApi keeps them), newest first, of one kind when targetType is sent; a gone target is marked missing. */
    routes["/api/favorite/list"] = { b ->
        val u = caller(b)
        val kind = b.str("targetType")
        val list = u.favorites.reversed().mapNotNull { key ->
            val type = key.substringBefore(':')
            val id = key.substringAfter(':')
            if (kind.isNotEmpty() && type != kind) return@mapNotNull null
            val t = target(type, id, u.phone)
            JSONObject().put("targetType", type).put("targetId", id).put("type", type).put("id", id)
                .put("title", t?.str("title") ?: "").put("subtitle", t?.str("subtitle") ?: "")
                .put("emoji", KIND_EMOJI[type] ?: "").put("missing", t == null)
        }
        ok().put("list", jarr(list))
    }
}

private val KIND_EMOJI = mapOf("activity" to "🎉", "post" to "📝", "service" to "🛠️", "wish" to "⭐")
