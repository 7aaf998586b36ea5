/*
 * Starts payment for an activity signup through Alipay or WeChat, chosen by payMethod, and writes
 * the outcome into the caller's Compose state holders. The Result returned by the pay manager
 * reports whether the payment could start. The onResult callback reports the finished payment: it
 * clears paying, then either completes the signup or shows an incomplete-payment toast.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.SignupRecord
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.pay.AlipayPayManager
import com.lorrino.flutter_study.pay.WechatPayManager

internal suspend fun payForActivity(
    context: Context,
    activity: Activity,
    payMethod: MutableState<String>,
    paying: MutableState<Boolean>,
    record: MutableState<SignupRecord?>,
    joined: MutableState<Boolean>,
    signed: MutableState<Int>,
    showCheckin: MutableState<Boolean>
) {
    val payerPhone = Session.phone.ifEmpty { "13000000000" }
    // Any value other than "alipay" goes to WeChat Pay, so an empty or unknown method still pays
    // through WeChat.
    val result = if (payMethod.value == "alipay") {
        AlipayPayManager.pay(context as android.app.Activity, activity.id, phone = payerPhone, onResult = { completed ->
            paying.value = false
            if (completed) {
                // A completed payment passes the same state holders to
                // onSignupSuccess before the operation is logged.
                onSignupSuccess(
                    context, activity, record, joined, signed, showCheckin, true
                )
                Api.logOperation("activity-signup", "${activity.id} paid")
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.activity_detail_pay_incomplete),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    } else {
        WechatPayManager.pay(context, activity.id, phone = payerPhone, onResult = { completed ->
            paying.value = false
            if (completed) {
                onSignupSuccess(
                    context, activity, record, joined, signed, showCheckin, true
                )
                Api.logOperation("activity-signup", "${activity.id} paid")
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.activity_detail_pay_incomplete),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }
    // The failure branch also resets paying, since the callback is the only other place that
    // clears it.
    if (result.isFailure) {
        paying.value = false
        // The exception's message is shown when present; a missing exception or message falls back
        // to the generic pay-failed string.
        val message = result.exceptionOrNull()?.message
            ?: context.getString(R.string.activity_detail_pay_failed)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
