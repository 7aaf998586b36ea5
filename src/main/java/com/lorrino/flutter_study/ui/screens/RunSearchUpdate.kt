/*
 * Publishes a finished search into Compose state: the four result lists and the loading flag are
 * set first, then a successful search updates and saves the query history, while a critical error
 * only shows a short toast.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R

internal fun runSearchUpdate(
    usersList: List<SUser>,
    actsList: List<SAct>,
    postsList: List<SPost>,
    listingsList: List<SListing>,
    isCriticalError: Boolean,
    query: String,
    appContext: Context,
    usersState: MutableState<List<SUser>>,
    actsState: MutableState<List<SAct>>,
    postsState: MutableState<List<SPost>>,
    listingsState: MutableState<List<SListing>>,
    isLoadingState: MutableState<Boolean>,
    historyState: MutableState<List<String>>
) {
    usersState.value = usersList
    actsState.value = actsList
    postsState.value = postsList
    listingsState.value = listingsList
    isLoadingState.value = false
    
    if (!isCriticalError) {
        // Move the query to the front of the history, keeping at most 10 entries
        val newHistory = listOf(query) + historyState.value.filter { it != query }
        // Example: query "b" with history [a, b, c] gives [b, a, c], so a repeated query never
        // appears twice.
        historyState.value = newHistory.take(10)
        // Saves the list after it has been capped.
        writeHistory(appContext, historyState.value)
    } else {
        appContext.let { Toast.makeText(it, it.getString(R.string.fav_fail), Toast.LENGTH_SHORT) }.show()
    }
}
