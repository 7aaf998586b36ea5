/*
 * Delegates the server follow sync to FollowStore with the given context.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context

import com.lorrino.flutter_study.data.FollowStore

internal suspend fun syncFollowingFromServer(context: Context) {
    FollowStore.syncFromServer(context)
}
