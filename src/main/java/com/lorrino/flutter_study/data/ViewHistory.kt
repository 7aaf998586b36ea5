/*
 * Keeps a newest-first list of viewed items as one JSON array string in private SharedPreferences.
 * Every change reads the full list, edits it in memory and rewrites the whole array through
 * persist.
 */
package com.lorrino.flutter_study.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * 本地浏览历史，SharedPreferences + JSON 序列化存储。
 */
object ViewHistory {
    private const val PREF = "view_history"
    private const val KEY = "items"
    private const val MAX = 50  // 只保留最近 50 条

    private fun prefs(ctx: Context) =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    fun list(ctx: Context): List<HistoryEntry> {
        // A missing key gives an empty string, so nothing is parsed on first use.
        val raw = prefs(ctx).getString(KEY, "") ?: ""
        if (raw.isBlank()) return emptyList()
        val out = mutableListOf<HistoryEntry>()
        try {
            val arr = JSONArray(raw)
            for (i in 0 until arr.length()) {
                // Non-object elements and entries without an id are skipped; a missing kind
                // becomes post.
                val o = arr.optJSONObject(i) ?: continue
                val id = o.optString("id").takeIf { it.isNotEmpty() } ?: continue
                out += HistoryEntry(
                    kind = o.optString("kind").ifEmpty { "post" },
                    id = id,
                    title = o.optString("title"),
                    sub = o.optString("sub"),
                    cover = o.optString("cover"),
                    ts = o.optLong("ts", 0),
                )
            }
        } catch (_: Exception) {
            // 解析失败时返回空列表
            return emptyList()
        }
        return out
    }

    /** 同 (kind, id) 只保留最新一条 —— 反复点开同一个不会堆积 */
    fun record(ctx: Context, e: HistoryEntry) {
        if (e.id.isBlank()) return
        // Dropping the same kind and id before inserting at index 0 moves a repeat to the top:
        // viewing A, B, then A again stores [A, B].
        val cur = list(ctx).filterNot { it.kind == e.kind && it.id == e.id }.toMutableList()
        // A ts of zero or less is replaced with the current time.
        cur.add(0, e.copy(ts = if (e.ts > 0) e.ts else System.currentTimeMillis(),
            title = e.title.take(60), sub = e.sub.take(60)))
        // Trimming after insertion drops the oldest, so the 51st entry falls off.
        persist(ctx, cur.take(MAX))
    }

    fun remove(ctx: Context, kind: String, id: String) {
        persist(ctx, list(ctx).filterNot { it.kind == kind && it.id == id })
    }

    fun clear(ctx: Context) {
        prefs(ctx).edit().remove(KEY).apply()
    }

    private fun persist(ctx: Context, items: List<HistoryEntry>) {
        val arr = JSONArray()
        for (h in items) {
            arr.put(JSONObject()
                .put("kind", h.kind)
                .put("id", h.id)
                .put("title", h.title)
                .put("sub", h.sub)
                .put("cover", h.cover)
                .put("ts", h.ts))
        }
        prefs(ctx).edit().putString(KEY, arr.toString()).apply()
    }
}
