/*
 * Pays for one business object (a service booking, a guarantee deposit top-up) through the
 * recommended channel with the app's own pay managers: Alipay's SDK for "alipay", WeChat's for any
 * other channel. The amount, subject and business id go to the backend's create-pay endpoint as
 * the managers send them. onResult is called once: with the payment's outcome when the SDK
 * reports, or with false and the reason when the payment could not start. The managers keep the
 * trade number to themselves, so tradeNo is reported as null.
 */
package com.lorrino.flutter_study.ui.pay

import android.app.Activity
import android.content.Context
import com.lorrino.flutter_study.pay.AlipayPayManager
import com.lorrino.flutter_study.pay.WechatPayManager
import java.util.concurrent.atomic.AtomicBoolean

object Payments {
    /** bizType names what is paid for ("booking", "guarantee"); the create-pay endpoints take the id only. */
    suspend fun pay(
        ctx: Context,
        channels: PayChannels,
        amount: Double,
        subject: String,
        bizId: String,
        bizType: String,
        phone: String,
        onResult: (ok: Boolean, tradeNo: String?, msg: String?) -> Unit,
    ) {
        // A manager that fails after posting its own callback would otherwise report twice.
        val reported = AtomicBoolean(false)
        val report = { ok: Boolean, msg: String? -> if (reported.compareAndSet(false, true)) onResult(ok, null, msg) }
        val result = if (channels.recommend == "alipay") {
            AlipayPayManager.pay(ctx as Activity, bizId, amount, subject, phone) { report(it, null) }
        } else {
            WechatPayManager.pay(ctx, bizId, amount, subject, phone) { report(it, null) }
        }
        result.exceptionOrNull()?.let { report(false, it.message) }
    }
}
