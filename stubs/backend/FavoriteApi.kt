// Stand-in for the app's backend server (which can't be had here): favourites of any kind
// (activity, post, wish, service …), toggled one at a time and looked up by ids.
package stubs.backend

import org.json.JSONObject

internal fun BackendState.favoriteRoutes(r: MutableMap<String, (JSONObject) -> JSONObject>) {
    r["/api/favorite/toggle"] = { b -> favoriteToggle(b) }
    r["/api/favorite/status"] = { b -> favoriteStatus(b) }
}

private fun BackendState.favoriteToggle(b: JSONObject): JSONObject {
    val u = caller(b)
    val type = b.str("targetType")
    val id = b.str("targetId")
    if (type.isEmpty() || id.isEmpty()) fail("缺少收藏对象")
    val key = "$type:$id"
    val on = u.favorites.add(key) || !u.favorites.remove(key)
    return ok().put("favorited", on)
}

/** IsFavorited and its kin read ids[]: the targetIds that the caller has favourited. */
private fun BackendState.favoriteStatus(b: JSONObject): JSONObject {
    val u = caller(b)
    val type = b.str("targetType")
    val ids = b.strList("targetIds").orEmpty().filter { "$type:$it" in u.favorites }
    return ok().put("ids", jarr(ids))
}
