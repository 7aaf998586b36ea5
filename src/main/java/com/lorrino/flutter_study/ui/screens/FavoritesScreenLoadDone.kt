/*
 * Finishes a favorites load by storing the fetched list first and then clearing the loading flag.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState

internal fun favoritesScreenLoadDone(
    list: List<FavItem>,
    allState: MutableState<List<FavItem>>,
    loadingState: MutableState<Boolean>,
) {
    favoritesScreenSetAll(allState, list)
    favoritesScreenSetLoading(loadingState, false)
}
