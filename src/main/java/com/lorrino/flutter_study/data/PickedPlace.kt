/*
 * Holds a picked place and converts it to and from JSON. toJson writes all four fields and
 * fromJson reads them back, so a round trip keeps the values. fromJson returns null for blank,
 * unparsable or nameless input.
 */
package com.lorrino.flutter_study.data

import org.json.JSONException
import org.json.JSONObject

/**
 * 选点结果容器：
 *   - [name] 选中的地点名
 *   - [address] 补充说明，可为空串
 *   - [lat]/[lng] 坐标，0 表示没有
 *
 *   - [display]：name + " · " + address（去重）
 *   - [hasCoord]：lat 和 lng 都不为 0
 */
data class PickedPlace(
    val name: String,
    val address: String = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0
) {
    /**
     * If either coordinate is exactly 0, the place counts as having none: lat 30.5 with lng 0.0
     * gives false.
     */
    val hasCoord: Boolean get() = lat != 0.0 && lng != 0.0

    /**
     * 显示文案：
     *   - 地址为空或与名相同 → 只用名
     *   - 否则 名 + " · " + 地址
     */
    val display: String
        get() = if (address.isBlank() || address == name) name else "$name · $address"

    @Throws(JSONException::class)
    fun toJson(): JSONObject = JSONObject().apply {
        put("name", name)
        put("address", address)
        put("lat", lat)
        put("lng", lng)
    }

    companion object {
        /** 解析 JSON 字符串。失败或没有 name 返 null。 */
        fun fromJson(raw: String?): PickedPlace? {
            if (raw.isNullOrBlank()) return null
            return try {
                // JSONObject(raw) throws on malformed text, and the catch below turns that into
                // null.
                val obj = JSONObject(raw)
                val name = obj.optString("name")
                // This return leaves fromJson directly, before any PickedPlace is built.
                if (name.isBlank()) return null
                PickedPlace(
                    name = name,
                    address = obj.optString("address"),
                    lat = obj.optDouble("lat", 0.0),
                    lng = obj.optDouble("lng", 0.0)
                )
            } catch (_: Exception) {
                null
            }
        }
    }
}
