/*
 * Runs the comment publishing flow: a moderation check, a publish log, the request on the IO
 * dispatcher, then handling of the reply. A real-name requirement or an error ends the flow early
 * and keeps the draft. Only on success are the input, mentions and reply target cleared, a
 * confirmation shown and the comments reloaded.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.legal.Moderation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun submitComment(
    text: String,
    mentioned: SnapshotStateList<MentionUser>,
    context: Context,
    toast: MutableState<String?>,
    post: Post,
    pid: String,
    mentionedPhones: List<String>,
    showNeedCert: MutableState<Boolean>,
    commentText: MutableState<String>,
    replyTo: MutableState<Comment?>,
    scope: CoroutineScope,
    comments: SnapshotStateList<Comment>,
    commentsLoading: MutableState<Boolean>,
) {
    val check = Moderation.check("comment", text, "post-comment")
    // A failed check shows its message and returns before anything is logged or sent.
    if (!check.pass) {
        setToast(toast, check.message)
        return
    }
    Moderation.logPublish("comment", text, "post-comment")

    val res = withContext(Dispatchers.IO) {
        requestPostComment(post, text, pid, mentionedPhones)
    }
    // The real-name flag is checked before the error key, so a reply carrying both opens the
    // certification prompt instead of showing a toast.
    if (res.optBoolean("needRealName", false)) {
        setShowNeedCert(showNeedCert, true)
        return
    }
    if (res.has("error")) {
        // An empty error string falls back to the generic failure text.
        val msg = res.optString("error").takeIf { it.isNotEmpty() } ?: context.getString(R.string.fav_fail)
        setToast(toast, msg)
        return
    }

    setCommentText(commentText, "")
    mentioned.clear()
    setReplyTo(replyTo, null)
    setToast(toast, context.getString(R.string.post_detail_comment_posted))
    reloadComments(scope, post, comments, commentsLoading)
}

// State setters of the flow above: each writes one MutableState that the screen reads.
private fun setToast(state: MutableState<String?>, value: String?) { state.value = value }

private fun setShowNeedCert(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun setCommentText(state: MutableState<String>, value: String) { state.value = value }

private fun setReplyTo(state: MutableState<Comment?>, value: Comment?) { state.value = value }
