/*
 * Keeps signups keyed by activity id in an in-memory map, filled from SharedPreferences JSON on
 * first use, and rewrites the whole JSON after every change. signUp records locally first, then a
 * background thread asks the server for a signupId and patches it into the record. Every public
 * method calls ensure before touching the map.
 */
package com.lorrino.flutter_study.data

import android.content.Context
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/**
 * 报名记录仓库（活动 id→报名记录）。
 *
 *  · 以本地为底（SharedPreferences 持久 + 进程内缓存）；
 *  · signUp 落本地后在后台线程调 Api.activitySignup，拿回服务端返回的 signupId（种子），现场码由它生成；
 *  · 失败静默，`signupId` 保持空 → 码显示「------」，报名记录本身不受影响。
 */
object SignupStore {
    private const val PREF = "date_signup_store"
    private const val KEY = "signups"

    private val cache = LinkedHashMap<String, SignupRecord>()
    /**
     * Set before reading, so the stored value is read only once per process; if parsing throws
     * midway, entries read before the failure stay in the map.
     */
    private var loaded = false

    private fun ensure(ctx: Context) {
        if (loaded) return
        loaded = true
        try {
            val raw = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY, null) ?: return
            val o = JSONObject(raw)
            val keys = o.keys()
            while (keys.hasNext()) {
                val id = keys.next()
                val j = o.getJSONObject(id)
                cache[id] = SignupRecord(
                    activityId = id,
                    signupId = j.optString("signupId"),
                    signedAt = j.optLong("signedAt"),
                    paid = j.optBoolean("paid"),
                    status = j.optString("status", "pending"),
                )
            }
        } catch (_: Exception) {}
    }

    private fun persist(ctx: Context) {
        try {
            val o = JSONObject()
            // The whole map is written each time, with activityId as the JSON key rather than a
            // field.
            for ((id, r) in cache) o.put(id, JSONObject()
                .put("signupId", r.signupId).put("signedAt", r.signedAt)
                .put("paid", r.paid).put("status", r.status))
            ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY, o.toString()).apply()
        } catch (_: Exception) {}
    }

    fun isSignedUp(ctx: Context, activityId: String): Boolean {
        // A cancelled record counts as not signed up, and a missing one returns false.
        ensure(ctx); return cache[activityId]?.let { it.status != "cancelled" } ?: false
    }

    fun get(ctx: Context, activityId: String): SignupRecord? {
        ensure(ctx); return cache[activityId]
    }

    fun signUp(ctx: Context, activityId: String, paid: Boolean, phone: String): SignupRecord {
        ensure(ctx)
        val existing = synchronized(cache) { cache[activityId] }
        // A cancelled record is replaced by a fresh pending one with a new timestamp and empty
        // signupId; an active record is returned unchanged, so the paid argument is ignored for
        // it.
        if (existing != null && existing.status != "cancelled") {
            // 已报名：若之前还没拿到种子，这次补一次后端同步
            if (!existing.hasSeed) syncSeed(ctx.applicationContext, activityId, phone)
            return existing
        }
        val rec = SignupRecord(activityId, "", System.currentTimeMillis(), paid, "pending")
        synchronized(cache) { cache[activityId] = rec; persist(ctx) }
        syncSeed(ctx.applicationContext, activityId, phone)   // 拿 signupId 种子（生成码用）；失败静默
        return rec
    }

    /** 后台提交报名并取 signupId 种子；失败不影响本地报名。 */
    private fun syncSeed(appCtx: Context, activityId: String, phone: String) {
        Thread {
            try {
                val res = Api.activitySignup(activityId, phone, "", false)
                val sid = res.optString("signupId")
                // Only a non-empty id is applied, and only if the record still exists; it is
                // copied onto the current record, so status changes made meanwhile are kept.
                if (sid.isNotEmpty()) synchronized(cache) {
                    cache[activityId]?.let { cache[activityId] = it.copy(signupId = sid); persist(appCtx) }
                }
            } catch (_: Exception) { /* 请求失败：码暂显「------」，报名记录不受影响 */ }
        }.start()
    }

    fun cancel(ctx: Context, activityId: String) {
        ensure(ctx)
        synchronized(cache) {
            val r = cache[activityId] ?: return
            cache[activityId] = r.copy(status = "cancelled"); persist(ctx)
        }
    }

    fun finish(ctx: Context, activityId: String) {
        ensure(ctx)
        synchronized(cache) {
            val r = cache[activityId] ?: return
            cache[activityId] = r.copy(status = "finished"); persist(ctx)
        }
    }

    /** 全部记录，最近优先。 */
    fun all(ctx: Context): List<SignupRecord> { ensure(ctx); return synchronized(cache) { cache.values.sortedByDescending { it.signedAt } } }
    fun byStatus(ctx: Context, status: String) = all(ctx).filter { it.status == status }
}
