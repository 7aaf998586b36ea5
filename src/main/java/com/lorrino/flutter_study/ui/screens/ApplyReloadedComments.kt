/*
 * Swaps the shown comments for a reloaded list, discarding the old entries, then marks loading as
 * finished. An empty list leaves no comments.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

fun applyReloadedComments(
    comments: SnapshotStateList<Comment>,
    list: List<Comment>,
    commentsLoading: MutableState<Boolean>,
) {
    comments.clear()
    comments.addAll(list)
    setCommentsLoading(commentsLoading, false)
}

private fun setCommentsLoading(state: MutableState<Boolean>, value: Boolean) { state.value = value }
