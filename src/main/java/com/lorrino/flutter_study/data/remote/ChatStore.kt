/*
 * Holds the chat conversation list as Compose state plus load flags. refresh fetches off the main
 * thread through ListRetry.read and swaps the result in inside onMain, and ensure runs it only
 * until a first load has finished. hide, markRead and togglePin change the list at once, then call
 * the server, and ids hidden locally stay filtered out of every later refresh.
 */
package com.lorrino.flutter_study.data.remote

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.lorrino.flutter_study.data.Conversation
import com.lorrino.flutter_study.data.Session

// =========================== ChatStore ===========================

object ChatStore {
    val conversations = mutableStateListOf<Conversation>()
    var loading by mutableStateOf<Boolean>(false); private set
    var failed by mutableStateOf<Boolean>(false); private set
    var loadedOnce by mutableStateOf<Boolean>(false); private set
    var needRealName by mutableStateOf<Boolean>(false); private set

    /**
     * Blocks overlapping refreshes. It is set before the thread starts and cleared only in the
     * final onMain block, so a second call in between returns early.
     */
    private var inflight: Boolean = false

    // 本地隐藏的会话 id，刷新时会被过滤掉
    private val hiddenIds = LinkedHashSet<String>()

    fun ensure() {
        if (!loadedOnce && !inflight) refresh()
    }

    /**
     * Empty ids are ignored. The id is remembered so that refresh drops it later, and only the
     * first matching entry is removed now.
     */
    fun hide(id: String) {
        if (id.isEmpty()) return
        hiddenIds.add(id)
        val idx = conversations.indexOfFirst { it.id == id }
        if (idx >= 0) conversations.removeAt(idx)
    }

    /**
     * Does nothing without a logged-in phone. On an error reply the old list is kept and failed is
     * set. When real-name verification is required, the list is emptied and failed stays false.
     */
    fun refresh() {
        val phone = Session.phone
        if (phone.isEmpty()) return
        if (inflight) return
        inflight = true
        onMain { loading = true; failed = false }
        Thread {
            val j = ListRetry.read { Api.chatConversations() }
            val nrn = j.optBoolean("needRealName", false)
            val isErr = j.has("error") && !nrn
            val list: List<Conversation> = if (isErr || nrn) emptyList() else
                parseConversationList(j, phone)
            onMain {
                if (!isErr && !nrn) {
                    conversations.clear()
                    conversations.addAll(list.filter { it.id !in hiddenIds })
                    sortPinnedFirst()
                }
                if (nrn) conversations.clear()
                needRealName = nrn
                failed = isErr
                loading = false
                loadedOnce = true
                inflight = false
            }
        }.start()
    }

    fun find(id: String): Conversation? = conversations.firstOrNull { it.id == id }

    /**
     * The unread count is zeroed locally even when logged out. The server call and the forced
     * UnreadStore refresh happen only with a phone and an id, in that order on one thread.
     */
    fun markRead(id: String) {
        val i = conversations.indexOfFirst { it.id == id }
        if (i >= 0) conversations[i] = conversations[i].copy(unread = 0)
        if (Session.phone.isEmpty()) return
        if (id.isEmpty()) return
        Thread {
            Api.chatMarkRead(id)
            UnreadStore.refresh(force = true)
        }.start()
    }

    /**
     * Flips pinned at once and re-sorts. On an error reply the entry is found again by id, since
     * sorting may have moved it, and its pinned state is set back.
     */
    fun togglePin(id: String) {
        val i = conversations.indexOfFirst { it.id == id }
        if (i < 0) return
        val prev = conversations[i]
        val next = !prev.pinned
        conversations[i] = prev.copy(pinned = next)
        sortPinnedFirst()

        if (Session.phone.isEmpty()) return
        if (id.isEmpty()) return
        Thread {
            val j = Api.chatPin(id, next)
            if (j.has("error")) {
                onMain {
                    val idx2 = conversations.indexOfFirst { it.id == id }
                    if (idx2 >= 0) conversations[idx2] = conversations[idx2].copy(pinned = !next)
                    sortPinnedFirst()
                }
            }
        }.start()
    }

    /**
     * sortedByDescending is stable and true sorts above false, so [A, B pinned, C] becomes [B, A,
     * C] with each group's order kept.
     */
    private fun sortPinnedFirst() {
        val sorted = conversations.sortedByDescending { it.pinned }
        conversations.clear()
        conversations.addAll(sorted)
    }
}
