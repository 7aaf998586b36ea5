package com.lorrino.flutter_study.ui.screens

import android.content.Context

import com.lorrino.flutter_study.data.FollowStore

/** Persists the follow state and returns the store's result. */
internal suspend fun setFollowingOnIo(context: Context, phone: String, next: Boolean) =
    FollowStore.setFollowing(context, phone, next)
