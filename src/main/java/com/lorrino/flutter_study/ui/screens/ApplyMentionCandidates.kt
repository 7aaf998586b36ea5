/*
 * Replaces the mention candidates with a fresh list, dropping the old entries rather than merging
 * them, then turns the loading flag off.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

fun applyMentionCandidates(
    mentionCandidates: SnapshotStateList<MentionUser>,
    list: ArrayList<MentionUser>,
    mentionLoading: MutableState<Boolean>,
) {
    mentionCandidates.clear()
    mentionCandidates.addAll(list)
    setMentionLoading(mentionLoading, false)
}
