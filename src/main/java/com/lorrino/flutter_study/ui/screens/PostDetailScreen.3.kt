/*
 * Runs the event logic of a post detail screen, where small accessors wrap Compose MutableState
 * values and handlers called from UI callbacks change that state. Most handlers first update state
 * on the calling thread, then launch Api work on Dispatchers.IO and pass the results on; mentions
 * and comments switch back to Dispatchers.Main before applying them. All state lives in the
 * MutableState and SnapshotStateList objects passed in, so callers must pass the same instances
 * the UI reads. Mention and favorite actions first check for a login through Session.phone.
 * Comment submission gathers the trimmed draft, the selected reply target and the mentioned phones
 * before handing them to sendComment.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each of these accessors reads or writes the value of one MutableState, and writing .value makes
 * Compose recompose whatever reads that state.
 */
private fun getLiked(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setLiked(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getLikeCount(state: androidx.compose.runtime.MutableState<Int>) = state.value

private fun setLikeCount(state: androidx.compose.runtime.MutableState<Int>, value: Int) {
    state.value = value
}

private fun setBookmarked(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getBookmarked(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun getBookmarkCount(state: androidx.compose.runtime.MutableState<Int>) = state.value

private fun setBookmarkCount(state: androidx.compose.runtime.MutableState<Int>, value: Int) {
    state.value = value
}

private fun getDialogOpen(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setDialogOpen(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getFavorited(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setFavorited(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getCommentDraft(state: androidx.compose.runtime.MutableState<String>) = state.value

private fun getActionMenuOpen(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setActionMenuOpen(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getRefreshing(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setRefreshing(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getMessage(state: androidx.compose.runtime.MutableState<String>) = state.value

private fun getPending(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setPending(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getSelectedComment(state: androidx.compose.runtime.MutableState<Comment?>) = state.value

private fun getMentionOpen(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setMentionOpen(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getMentionLoading(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setMentionLoading(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
private fun CloseTextButton(dialogOpen: androidx.compose.runtime.MutableState<Boolean>) {
    // The click only clears the shared dialogOpen flag, so whatever reads that state decides what
    // hides.
    TextButton(onClick = { setDialogOpen(dialogOpen, false) }) { Text(stringResource(R.string.close)) }
}

private fun openMention(
    ctx: Context,
    scope: CoroutineScope,
    message: androidx.compose.runtime.MutableState<String>,
    mentionOpen: androidx.compose.runtime.MutableState<Boolean>,
    mentionLoading: androidx.compose.runtime.MutableState<Boolean>,
    post: Post,
    mentionCandidates: SnapshotStateList<MentionUser>
) {
    // An empty Session.phone counts as logged out, so the handler shows a message and returns
    // before opening the picker or starting a request.
    if (Session.phone.isEmpty()) {
        setMessage(message, ctx.getString(R.string.post_detail_need_login))
        return
    }
    // Both flags are set before the IO work starts, so readers see the picker open and loading
    // until applyMentions runs on Main.
    setMentionOpen(mentionOpen, true)
    setMentionLoading(mentionLoading, true)
    scope.launch(Dispatchers.IO) {
        // runCatching turns any thrown error into null, so a failed request gives an empty list
        // instead of a crash, and applyMentions still runs.
        val resp = runCatching { Api.mentionCandidates(post.id) }.getOrNull()
        val list = mutableListOf<MentionUser>()
        resp?.optJSONArray("list")?.let { arr ->
            for (i in 0 until arr.length()) {
                // Entries that are not objects, or that have an empty phone, are skipped, and an
                // empty name falls back to a fixed default; for example
                // [{"phone":"1"},{"name":"x"}] gives one MentionUser with phone "1" and the
                // default name.
                val o = arr.optJSONObject(i) ?: continue
                val phone = o.optString("phone")
                if (phone.isEmpty()) continue
                list.add(MentionUser(phone, o.optString("name").ifEmpty { "同好" }))
            }
        }
        // The candidate list and the loading flag are changed back on the Main dispatcher, not
        // from the IO thread.
        withContext(Dispatchers.Main) { applyMentions(mentionCandidates, list, mentionLoading) }
    }
}

private fun reloadComments(
    scope: CoroutineScope,
    post: Post,
    comments: SnapshotStateList<Comment>,
    refreshing: androidx.compose.runtime.MutableState<Boolean>
) {
    scope.launch(Dispatchers.IO) {
        val resp = Api.postComments(post.id)
        // A response with an "error" key becomes an empty list, which is passed to applyComments
        // like any other result.
        val fresh = if (resp.has("error")) emptyList() else parseComments(resp)
        withContext(Dispatchers.Main) { applyComments(comments, fresh, refreshing) }
    }
}

private fun dismissMenuAndSelect(
    onSelectReport: (String) -> Unit,
    post: Post,
    actionMenuOpen: androidx.compose.runtime.MutableState<Boolean>,
) { setActionMenuOpen(actionMenuOpen, false); onSelectReport(post.id) }

private fun toggleLike(
    scope: CoroutineScope,
    liked: androidx.compose.runtime.MutableState<Boolean>,
    likeCount: androidx.compose.runtime.MutableState<Int>,
    post: Post,
    ctx: Context,
    pending: androidx.compose.runtime.MutableState<Boolean>,
) {
    // The like is flipped and the count moved before the request, so the UI updates at once; for
    // example, liked=false with a count of 5 becomes liked=true with 6, and sendLike gets the new
    // value and the same state holders.
    val next = !getLiked(liked)
    setLiked(liked, next)
    setLikeCount(likeCount, getLikeCount(likeCount) + if (next) 1 else -1)
    scope.launch(Dispatchers.IO) { sendLike(post, next, ctx, liked, likeCount, pending) }
}

private fun toggleBookmark(
    scope: CoroutineScope,
    bookmarked: androidx.compose.runtime.MutableState<Boolean>,
    bookmarkCount: androidx.compose.runtime.MutableState<Int>,
    post: Post,
    pending: androidx.compose.runtime.MutableState<Boolean>,
    refreshing: androidx.compose.runtime.MutableState<Boolean>,
) {
    val next = !getBookmarked(bookmarked)
    setBookmarked(bookmarked, next)
    // The count is clamped at zero, so removing a bookmark from a count of 0 gives -1, which
    // coerceAtLeast turns back into 0.
    setBookmarkCount(bookmarkCount, (getBookmarkCount(bookmarkCount) + if (next) 1 else -1).coerceAtLeast(0))
    scope.launch(Dispatchers.IO) { sendBookmark(post, next, bookmarked, bookmarkCount, pending, refreshing) }
}

private fun toggleFavorite(
    ctx: Context,
    scope: CoroutineScope,
    message: androidx.compose.runtime.MutableState<String>,
    favorited: androidx.compose.runtime.MutableState<Boolean>,
    post: Post,
) {
    // A logged-out user gets the fav_fail message, and the favorited state is left as it was.
    if (Session.phone.isEmpty()) {
        setMessage(message, ctx.getString(R.string.fav_fail))
        return
    }
    val next = !getFavorited(favorited)
    setFavorited(favorited, next)
    // A favorite has no counter, so only the flag flips here, and sendFavorite gets the message
    // state so it can report the result.
    scope.launch(Dispatchers.IO) { sendFavorite(post, next, ctx, favorited, message) }
}

private fun selectComment(comment: Comment, selectedComment: androidx.compose.runtime.MutableState<Comment?>) {
    setSelectedComment(selectedComment, comment)
}

private fun notifyCommentId(onSelectComment: (String) -> Unit, comment: Comment) {
    // Only the comment's id goes to the caller, not the Comment object.
    onSelectComment(comment.id)
}

private fun selectCommentFromMenu(comment: Comment, selectedComment: androidx.compose.runtime.MutableState<Comment?>) {
    setSelectedComment(selectedComment, comment)
}

private fun notifyCommentIdFromMenu(onSelectCommentFromMenu: (String) -> Unit, comment: Comment) {
    onSelectCommentFromMenu(comment.id)
}

private fun submitComment(
    mentionCandidates: SnapshotStateList<MentionUser>,
    scope: CoroutineScope,
    draft: androidx.compose.runtime.MutableState<String>,
    selectedComment: androidx.compose.runtime.MutableState<Comment?>,
    ctx: Context,
    pending: androidx.compose.runtime.MutableState<Boolean>,
    post: Post,
    refreshing: androidx.compose.runtime.MutableState<Boolean>,
    comments: SnapshotStateList<Comment>,
    commentCount: androidx.compose.runtime.MutableState<Int>,
) {
    val text = getCommentDraft(draft)
    // An empty or whitespace-only draft returns without changing any state, and other text is
    // trimmed before matching and sending, so "  hi @Ann " is sent as "hi @Ann".
    if (text.isBlank()) return
    val trimmed = text.trim()
    // When no comment is selected, referenceId is an empty string rather than null.
    val referenceId = getSelectedComment(selectedComment)?.id.orEmpty()
    // Phones of the candidates whose "@name" appears in the text
    val mentioned = mentionCandidates.filter { trimmed.contains("@${it.name}") }.map { it.phone }
    // With candidates Ann (111) and Bo (222) and the text "hi @Ann", mentioned is ["111"]; unlike
    // the other handlers, this launch passes no dispatcher, so it runs in the scope's own context.
    scope.launch { sendComment(trimmed, mentionCandidates, ctx, pending, post, referenceId, mentioned, refreshing, draft, selectedComment, scope, comments, commentCount) }
}
