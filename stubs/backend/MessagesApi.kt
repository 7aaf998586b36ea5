// Stand-in for the app's backend server (which can't be had here): what chat and the place picker
// call beyond BackendState's chat and notice lists. The place proxy (keyword search, address to
// coordinates, coordinates to address) answers from a small in-memory list of places instead of a
// map service. Reports of a chat session go to PeopleApi's moderation/report.
package stubs.backend

import kotlin.math.cos
import kotlin.math.sqrt
import org.json.JSONObject

internal class Place(val name: String, val address: String, val city: String, val lat: Double, val lng: Double) {
    fun json(): JSONObject = JSONObject().put("name", name).put("address", address).put("city", city).put("lat", lat).put("lng", lng)
}

/** The places the proxy knows, a few in each of two cities. */
internal val PLACES = listOf(
    Place("深圳湾公园", "深圳市南山区滨海大道", "深圳", 22.5170, 113.9490),
    Place("深圳市民中心", "深圳市福田区福中三路", "深圳", 22.5431, 114.0579),
    Place("莲花山公园", "深圳市福田区红荔路6030号", "深圳", 22.5545, 114.0560),
    Place("深圳北站", "深圳市龙华区致远中路", "深圳", 22.6094, 114.0292),
    Place("福田体育公园", "深圳市福田区福强路", "深圳", 22.5268, 114.0522),
    Place("人民广场", "上海市黄浦区人民大道", "上海", 31.2304, 121.4737),
    Place("世纪公园", "上海市浦东新区锦绣路1001号", "上海", 31.2165, 121.5452),
    Place("上海体育场", "上海市徐汇区天钥桥路666号", "上海", 31.1831, 121.4372),
)

/** A city's centre, for a geocode of the city name alone (MapPickerScreen's first view). */
private val CITY_CENTRES = mapOf("深圳" to (22.5460 to 114.0630), "上海" to (31.2304 to 121.4737))

internal fun BackendState.messagesRoutes(r: MutableMap<String, (JSONObject) -> JSONObject>) {
    r["/api/place/search"] = { b -> placeSearch(b) }
    // A known place or city gets its own coordinates; any other address goes to the geocoder
    // registered before (PublishApi's, which places every typed address somewhere).
    val typed = r["/api/place/geocode"]
    r["/api/place/geocode"] = { b -> placeGeocode(b) ?: typed?.invoke(b) ?: fail("未找到该地址") }
    r["/api/place/regeo"] = { b -> placeRegeo(b) }
}

/** list[] of {name, address, lat, lng}: the keyword in a name or an address; city narrows when sent. */
private fun BackendState.placeSearch(b: JSONObject): JSONObject {
    val kw = b.str("keyword")
    if (kw.isEmpty()) fail("请输入关键词")
    val city = b.str("city")
    val list = PLACES.filter { (it.name.contains(kw, true) || it.address.contains(kw, true)) && (city.isEmpty() || it.city == city) }
    return ok().put("list", jarr(list.map { it.json() }))
}

/** MapPickerScreen and the picker read ok, lat, lng: a known place, or a city's centre; null for neither. */
private fun BackendState.placeGeocode(b: JSONObject): JSONObject? {
    val address = b.str("address")
    if (address.isEmpty()) fail("请输入地址")
    PLACES.firstOrNull { address.contains(it.name) || it.address.contains(address) || address.contains(it.address) }
        ?.let { return ok().put("lat", it.lat).put("lng", it.lng).put("address", it.address) }
    val centre = CITY_CENTRES.entries.firstOrNull { address.contains(it.key) }?.value ?: return null
    return ok().put("lat", centre.first).put("lng", centre.second).put("address", address)
}

/** MapPickerScreen reads ok, name, address or error: the nearest known place within 3 km. */
private fun BackendState.placeRegeo(b: JSONObject): JSONObject {
    val lat = b.optDouble("lat", 0.0)
    val lng = b.optDouble("lng", 0.0)
    val near = PLACES.minByOrNull { distanceKm(lat, lng, it.lat, it.lng) }
    if (near == null || distanceKm(lat, lng, near.lat, near.lng) > 3.0) fail("无法识别该位置，请移动地图重试")
    return ok().put("name", near.name).put("address", near.address)
}

private fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dy = (lat2 - lat1) * 111.0
    val dx = (lng2 - lng1) * 111.0 * cos(Math.toRadians((lat1 + lat2) / 2))
    return sqrt(dx * dx + dy * dy)
}
