/*
 * Holds the activity and wish category tables, each a map from category to subcategory list,
 * starting from the built-in tables. apply replaces each table separately with one parsed from a
 * delivered snapshot section, and readers get whichever map was last assigned.
 */
package com.lorrino.flutter_study.data

import org.json.JSONObject

/**
 * 运行时目录表：活动类型表 + 心愿场景表。
 *
 * 初始为内置的 ACTIVITY_CATEGORY_TABLE / WISH_CATEGORY_TABLE，可由 apply 用下发的快照替换。
 *
 * 表结构：分类名 → 子分类名列表。
 */
object RuntimeCatalog {
    /**
     * Volatile so a table replaced by apply is seen by other threads; tables are swapped as whole
     * references and never edited in place.
     */
    @Volatile private var activity: Map<String, List<String>> = ACTIVITY_CATEGORY_TABLE
    @Volatile private var wish: Map<String, List<String>> = WISH_CATEGORY_TABLE
    @Volatile var version: Int = 1
        private set

    /**
     * 从快照的 catalogTables 节（{activity:[{category,subCategories}], wish:[...]}）解析表。
     * parse 失败/缺失 → 沿用当前表。
     */
    fun apply(tables: JSONObject?, ver: Int) {
        if (tables == null) return
        parse(tables, "activity")?.let { activity = it }
        parse(tables, "wish")?.let { wish = it }
        // A non-positive ver leaves the version unchanged, even when the tables were replaced.
        if (ver > 0) version = ver
    }

    private fun parse(json: JSONObject, name: String): Map<String, List<String>>? {
        val arr = json.optJSONArray(name) ?: return null
        val out = LinkedHashMap<String, List<String>>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val cat = o.optString("category", "")
            // Entries with a missing or blank category are dropped, and a later duplicate category
            // overwrites the earlier one; a category without subCategories gets an empty list.
            if (cat.isBlank()) continue
            val subs = ArrayList<String>()
            o.optJSONArray("subCategories")?.let { sa ->
                for (k in 0 until sa.length()) {
                    val s = sa.optString(k); if (s.isNotBlank()) subs.add(s)
                }
            }
            out[cat] = subs
        }
        // An empty result counts as a failure, so a section with no usable entries keeps the
        // current table rather than clearing it.
        return if (out.isEmpty()) null else out
    }

    /** 当前生效的活动类型表（更新后 / 兜底来自 ACTIVITY_CATEGORY_TABLE）。 */
    fun activityTable(): Map<String, List<String>> = activity
    /** 当前生效的心愿场景表（更新后 / 兜底来自 WISH_CATEGORY_TABLE）。 */
    fun wishTable(): Map<String, List<String>> = wish

    /**
     * Keys come in the table's iteration order, which for a parsed table is the snapshot's order.
     */
    fun activityCategories(): List<String> = activity.keys.toList()
    fun wishCategories(): List<String> = wish.keys.toList()
}
