/*
 * Posts text to a circle on the IO dispatcher, then on success clears the draft and reloads the
 * circle detail into the shared screen state.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sendCirclePost(
    circleKey: String,
    text: String,
    sending: MutableState<Boolean>,
    draft: MutableState<String>,
    listState: LazyListState,
    loading: MutableState<Boolean>,
    err: MutableState<String>,
    circle: MutableState<CircleItem?>,
    messages: MutableState<List<CircleMessage>>,
    canPost: MutableState<Boolean>,
    rules: MutableState<String>,
    previewLimit: MutableState<Int>,
) {
    val result = withContext(Dispatchers.IO) { runCatching { Api.circlePost(circleKey, text) }.getOrNull() }
    // Reset before the result check, so a failed post also ends the sending state.
    sending.value = false
    // A thrown call or a response with an error key counts as failure, and the draft is kept.
    if (result == null || result.has("error")) return
    draft.value = ""
    loadCircleDetail(listState, loading, err, circleKey, circle, messages, canPost, rules, previewLimit)
}
