/*
 * Turns the signup reply into UI effects: a failure path that only shows a toast, and a success
 * path that updates the shared record, joined, signed and showCheckin states through
 * onSignupSuccess and then logs the operation.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.SignupRecord
import com.lorrino.flutter_study.data.SignupStore
import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

/**
 * 报名请求返回处理（在主线程上跑）：成功走 onSignupSuccess 并用 Api.logOperation 登记操作；
 * 出错或需补真名时给 toast（无错误文案则用通用网络错误）。
 */
fun onSignupResult(
    r: JSONObject,
    context: Context,
    activity: Activity,
    record: MutableState<SignupRecord?>,
    joined: MutableState<Boolean>,
    signed: MutableState<Int>,
    showCheckin: MutableState<Boolean>
) {
    // A needRealName flag counts as failure even without an error key, and optString then returns
    // an empty string, so the toast falls back to the generic network message.
    if (r.has("error") || r.optBoolean("needRealName", false)) {
        Toast.makeText(
            context,
            r.optString("error").ifBlank { context.getString(R.string.publish_network_error) },
            Toast.LENGTH_LONG
        ).show()
        // Returning early keeps both the success handler and the operation log from running.
        return
    }
    onSignupSuccess(context, activity, record, joined, signed, showCheckin, false)
    Api.logOperation("activity-signup", activity.id)
}

/**
 * 报名成功（免费报名的回包，或支付完成后）：记入 SignupStore（它去取签到码种子），
 * 页面显示已报名、人数加一并弹出签到码。
 */
fun onSignupSuccess(
    context: Context,
    activity: Activity,
    record: MutableState<SignupRecord?>,
    joined: MutableState<Boolean>,
    signed: MutableState<Int>,
    showCheckin: MutableState<Boolean>,
    paid: Boolean
) {
    record.value = SignupStore.signUp(context, activity.id, paid, Session.phone)
    joined.value = true
    signed.value = signed.value + 1
    showCheckin.value = true
    Toast.makeText(context, context.getString(R.string.activity_detail_signup_success), Toast.LENGTH_SHORT).show()
}
