/*
 * Runs the signup call on the IO dispatcher, then passes the JSON reply to onSignupResult on the
 * main thread, along with the same state holders it received.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.SignupRecord
import com.lorrino.flutter_study.data.remote.Api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 向服务端发起报名：请求打 IO，结果收敛到 onSignupResult（动 UI 状态必须在主线程）。
 */
suspend fun signup(
    activity: Activity,
    phone: String,
    context: Context,
    record: MutableState<SignupRecord?>,
    joined: MutableState<Boolean>,
    signed: MutableState<Int>,
    showCheckin: MutableState<Boolean>
) {
    val r = withContext(Dispatchers.IO) {
        Api.activitySignup(activity.id, phone, "", false)
    }
    // The switch to Main is needed because onSignupResult writes MutableState values and shows
    // toasts, while r is fetched first on IO.
    withContext(Dispatchers.Main) {
        onSignupResult(r, context, activity, record, joined, signed, showCheckin)
    }
}
