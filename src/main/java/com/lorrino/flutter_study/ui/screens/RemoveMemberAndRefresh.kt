/*
 * Removes a circle member by phone number on the IO dispatcher, then either reloads the member
 * list through loadMembers or shows the failure in the toast state.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeMemberAndRefresh(
    context: Context,
    target: CorpMember,
    toast: MutableState<String?>,
    scope: CoroutineScope,
    members: MutableState<List<CorpMember>>,
    ownCount: MutableState<Int>
) {
    // Any exception from the remove call becomes null, so network failures take the same toast
    // path as server-reported errors.
    val result = withContext(Dispatchers.IO) {
        try {
            Api.corpCircleRemove(target.phone)
        } catch (_: Exception) {
            null
        }
    }
    val err = result?.optString("error")
    // A missing response counts as a failure; only a response without an error reloads the list.
    if (result != null && err.isNullOrBlank()) {
        loadMembers(scope, members, ownCount)
    } else {
        // A non-blank server error text is shown as is; otherwise, including when the call threw,
        // the localized load-failure string is used.
        toast.value = err?.takeIf { it.isNotBlank() } ?: context.getString(R.string.corp_load_fail)
    }
}
