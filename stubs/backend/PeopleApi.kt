// Stand-in for the app's backend server (which can't be had here): a small in-memory server on loopback, written from the app's callers.
//
// This file serves the people module: a user's profile extras (photos, interests, the interests
// shared with the viewer, hosted activities, public cert summary and follow counts), the fans and
// mutual-follow lists beside BackendState's follow/list, and moderation reports. Follows, blocks
// and profile saves are BackendState's own (/api/follow, /api/unfollow, /api/user/blocks,
// /api/user/profile); the owner's post operations (/api/post/owner) are PostApi.kt's.
package stubs.backend

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

internal fun BackendState.peopleRoutes(routes: MutableMap<String, (JSONObject) -> JSONObject>) {
    routes["/api/profile/extras"] = { b -> profileExtras(b) }
    routes["/api/fans/list"] = { b -> peopleList(b, fans(caller(b).phone)) }
    routes["/api/mutual/list"] = { b -> val me = caller(b); peopleList(b, me.following.filter { it in fans(me.phone) }) }
    routes["/api/moderation/report"] = { b -> report(b) }
}

/** Phones that follow [phone], in the order their users were first seen. */
internal fun BackendState.fans(phone: String): List<String> = users.values.filter { phone in it.following }.map { it.phone }

/** FollowListScreen reads list[].{phone, nickName, avatar, bio}; ShareToFriendSheet phone and nickName. */
internal fun BackendState.peopleList(b: JSONObject, phones: List<String>): JSONObject {
    val list = phones.map { p ->
        val t = users[p]
        JSONObject().put("phone", p).put("nickName", t?.nickName ?: "").put("avatar", t?.avatar ?: "").put("bio", t?.bio ?: "")
    }
    return ok().put("list", jarr(list.paged(b, 500)))
}

/**
 * UserProfileScreen.parseExtras: photos, interests, commonInterests (with myPhone's), activities
 * (hosted, not cancelled) and user.{nickName, bio, avatar, cert flags}; the screen also reads
 * user.followingCount and user.fansCount. No cert is held here, so the flags are all false.
 */
internal fun BackendState.profileExtras(b: JSONObject): JSONObject {
    val phone = b.str("phone")
    if (!isPhone(phone)) fail("无法识别该用户")
    val u = users[phone] ?: fail("用户不存在", 404)
    val mine = users[b.str("myPhone")]?.interests.orEmpty()
    val day = SimpleDateFormat("MM-dd", Locale.CHINA)
    val hosted = activities.filter { it.str("hostPhone") == phone && it.str("status") != "cancelled" }
        .sortedByDescending { it.optLong("createdAt") }
        .map { a ->
            val date = a.str("dateText").ifEmpty { a.optLong("startTime").takeIf { it > 0 }?.let { day.format(Date(it)) } ?: "" }
            JSONObject().put("id", a.str("id")).put("title", a.str("title")).put("cover", a.str("cover"))
                .put("emoji", a.str("emoji"))
                .put("metaText", listOf(date, a.str("location")).filter { it.isNotEmpty() }.joinToString(" · "))
        }
    val user = userJson(u)
        .put("realNameVerified", false).put("educationVerified", false).put("workVerified", false)
        .put("followingCount", u.following.size)
        .put("fansCount", fans(phone).size)
    return ok().put("photos", jarr(u.photos)).put("interests", jarr(u.interests))
        .put("commonInterests", jarr(u.interests.filter { it in mine }))
        .put("activities", jarr(hosted))
        .put("user", user)
}

/** Moderation.report reads ok, ticket and error; a report needs a reporter, a target and a reason. */
internal fun BackendState.report(b: JSONObject): JSONObject {
    val reporter = caller(b, "reporterId")
    val type = b.str("targetType")
    val target = b.str("targetId")
    if (type.isEmpty() || target.isEmpty()) fail("缺少举报对象")
    val reason = b.str("reason").ifEmpty { fail("请选择举报理由") }
    val ticket = "RP" + nextId("").padStart(8, '0')
    reports.add(JSONObject().put("ticket", ticket).put("reporterId", reporter.phone)
        .put("targetType", type).put("targetId", target).put("targetUserId", b.str("targetUserId"))
        .put("reason", reason).put("detail", b.str("detail")).put("createdAt", now()))
    return ok().put("ticket", ticket)
}
