/*
 * Holds the post feed and a separate followed-posts list as Compose state, each with its own
 * loading, failure and in-flight flags. Both loads run on a background thread, retry retryable
 * network errors, and swap results in inside onMain, leaving the old list in place on failure.
 * Like and dislike toggles update a post at once and restore it if the server reports an error.
 */
package com.lorrino.flutter_study.data.remote

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.Session
import org.json.JSONObject

// =========================== PostStore ===========================

object PostStore {
    val list = mutableStateListOf<Post>()

    var loading by mutableStateOf<Boolean>(false); private set
    var failed by mutableStateOf<Boolean>(false); private set
    var loadedOnce by mutableStateOf<Boolean>(false); private set
    /**
     * Blocks overlapping refreshes. It is cleared only in the final onMain block.
     */
    private var inflight: Boolean = false

    // 关注的帖子，独立列表
    val following = mutableStateListOf<Post>()
    var followingLoading by mutableStateOf<Boolean>(false); private set
    var followingFailed by mutableStateOf<Boolean>(false); private set
    private var followingLoaded: Boolean = false
    private var followingInflight: Boolean = false

    fun ensure() {
        if (!loadedOnce && !inflight) refresh()
    }

    /**
     * The loop matches ListRetry.read. With retryable errors it makes four calls, sleeping 1000,
     * 2000 and 4000 ms before the second, third and fourth, then stops.
     */
    fun refresh() {
        if (inflight) return
        inflight = true
        onMain { loading = true; failed = false }
        Thread {
            var n = 0
            var r: JSONObject
            do {
                r = Api.postList(limit = 50)
                val isErr = r.has("error")
                val e = r.optString("_err", "")
                if (isErr && ListRetry.isRetryable(e) && n < ListRetry.MAX) {
                    Thread.sleep(ListRetry.backoffMs(n + 1))
                }
                n += 1
            } while (r.has("error") && r.optString("_err", "").let { ListRetry.isRetryable(it) } && n <= ListRetry.MAX)
            val isErr = r.has("error")
            val list: List<Post> = if (isErr) emptyList() else parsePostList(r)
            onMain {
                if (!isErr) {
                    this.list.clear()
                    this.list.addAll(list)
                }
                failed = isErr
                loading = false
                loadedOnce = true
                inflight = false
            }
        }.start()
    }

    fun find(id: String): Post? = list.firstOrNull { it.id == id }

    /**
     * force reloads a list that is already loaded, but a load never starts while another is
     * running.
     */
    fun ensureFollowing(force: Boolean = false) {
        if (followingInflight) return
        if (followingLoaded && !force) return
        followingInflight = true
        onMain { followingLoading = true; followingFailed = false }
        Thread {
            val r = ListRetry.read { Api.postList(limit = 50, feed = "following") }
            val isErr = r.has("error")
            val arr: List<Post> = if (isErr) emptyList() else parsePostList(r)
            onMain {
                if (!isErr) {
                    following.clear()
                    following.addAll(arr)
                }
                followingFailed = isErr
                followingLoading = false
                followingLoaded = true
                followingInflight = false
            }
        }.start()
    }

    /** 本地过滤我自己的帖子 */
    fun mine(): List<Post> {
        // Only posts already loaded into list are checked. Without a logged-in phone the result is
        // empty.
        val phone = Session.phone
        if (phone.isEmpty()) return emptyList()
        return list.filter { it.authorPhone == phone }
    }

    /**
     * The count moves by one and never drops below zero: likes 0 with liked true becomes 0 and
     * false. On an error reply the saved copy is written back wherever the post now stands.
     */
    fun toggleLike(postId: String) {
        val i = list.indexOfFirst { it.id == postId }
        if (i < 0) return
        val old = list[i]
        val nowLiked = !old.liked
        list[i] = old.copy(
            likes = (old.likes + (if (old.liked) -1 else 1)).coerceAtLeast(0),
            liked = nowLiked,
        )
        Thread {
            val j = Api.postLike(postId)
            if (j.has("error")) onMain { restore(old) }
        }.start()
    }

    /**
     * A needRealName reply restores the post and calls onNeedRealName inside onMain, and any other
     * error only restores it. On success the server's dislikes and disliked replace the local
     * guess, and current values are kept for missing fields.
     */
    fun toggleDislike(postId: String, onNeedRealName: () -> Unit = {}) {
        val i = list.indexOfFirst { it.id == postId }
        if (i < 0) return
        val old = list[i]
        val nowDisliked = !old.disliked
        list[i] = old.copy(
            dislikes = (old.dislikes + (if (old.disliked) -1 else 1)).coerceAtLeast(0),
            disliked = nowDisliked,
        )
        Thread {
            val j = Api.postDislike(postId)
            if (j.optBoolean("needRealName", false)) {
                onMain { restore(old); onNeedRealName() }
                return@Thread
            }
            if (j.has("error")) {
                onMain { restore(old) }
                return@Thread
            }
            onMain {
                update(postId) { current ->
                    current.copy(
                        dislikes = j.optInt("dislikes", current.dislikes),
                        disliked = j.optBoolean("disliked", current.disliked),
                    )
                }
            }
        }.start()
    }

    /** The list may have been refreshed or grown meanwhile, so the post is found again by id. */
    private fun update(postId: String, change: (Post) -> Post) {
        val k = list.indexOfFirst { it.id == postId }
        if (k >= 0) list[k] = change(list[k])
    }

    private fun restore(old: Post) = update(old.id) { old }

    /** 新发的帖子插到列表顶部 */
    fun insert(post: Post) {
        // Adds the post at index 0 without checking for an existing post with the same id.
        list.add(0, post)
    }
}
