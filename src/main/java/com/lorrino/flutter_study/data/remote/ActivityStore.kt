/*
 * Holds the shared activity list as Compose snapshot state and reloads it on a background thread,
 * retrying retryable errors before publishing. refresh sets the flags, fetches and parses off the
 * main thread, then applies list, flags and the inflight reset together inside onMain. ensure
 * loads only until the first load has finished, and fetchDetail patches a single entry in the same
 * list.
 */
package com.lorrino.flutter_study.data.remote

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.lorrino.flutter_study.data.Activity
import org.json.JSONObject

/** 活动列表缓存。 */
object ActivityStore {
    /**
     * Replaced as a whole only on a successful load; a failed refresh keeps the previous items.
     */
    val list: SnapshotStateList<Activity> = mutableStateListOf()
    var loading by mutableStateOf(false); private set
    var failed by mutableStateOf(false); private set
    var loadedOnce by mutableStateOf(false); private set
    /**
     * Stops refresh calls from overlapping; it is cleared only in the final onMain block.
     */
    private var inflight = false

    fun ensure() { if (!loadedOnce && !inflight) refresh() }

    fun refresh() {
        if (inflight) return
        inflight = true
        onMain { loading = true; failed = false }
        Thread {
            var attempt = 0
            var reply: JSONObject
            var hasError: Boolean
            var errText: String
            // 可重试的错误最多再请求 3 次，每次之前按 backoff 等待
            while (true) {
                // Attempt 0 is sent at once; each retryable error moves to attempt 1 to 3, waiting
                // backoffMs(attempt) first, so at most four requests are made.
                if (attempt >= 1) Thread.sleep(ListRetry.backoffMs(attempt))
                reply = Api.activityList(mode = "smart", limit = 100)
                hasError = reply.has("error")
                errText = reply.optString("_err", "")
                if (!(hasError && ListRetry.isRetryable(errText) && attempt < ListRetry.MAX)) break
                attempt++
            }
            val parsed = if (hasError) emptyList<Activity>() else parseActivityList(reply)
            onMain {
                if (!hasError) { list.clear(); list.addAll(parsed) }
                failed = hasError
                loading = false
                loadedOnce = true
                inflight = false
            }
        }.start()
    }

    fun find(id: String): Activity? = list.firstOrNull { it.id == id }

    /** 后台取最新详情并更新列表，回调解析出的 Activity（取不到为 null） */
    fun fetchDetail(id: String, onDone: (Activity?) -> Unit) {
        Thread {
            val d = Api.activityDetail(id)
            val a = d.optJSONObject("activity")?.let { parseActivity(it) }
            onMain {
                if (a != null) {
                    val idx = list.indexOfFirst { it.id == a.id }
                    // An id not yet in the list is appended rather than dropped.
                    if (idx >= 0) list[idx] = a else list.add(a)
                }
                onDone(a)
            }
        }.start()
    }
}
