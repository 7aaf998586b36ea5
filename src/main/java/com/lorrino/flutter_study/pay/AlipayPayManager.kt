/*
 * Each of the three entry points gets a signed order string from the backend, passes it to the
 * Alipay SDK's PayTask, and reports the outcome. pay creates its own trade number, while payCert
 * and payWs request an order for an existing order id or trade number. All three run on the IO
 * dispatcher, since payV2 is a blocking call. A resultStatus of "9000" counts as success and
 * triggers confirmPaid, and the boolean is posted to onResult on the main thread.
 */
package com.lorrino.flutter_study.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 支付宝支付：聚合接口 [Api.createAlipayAppPay]，经 PayTask 拉起 SDK 并确认支付结果。
 */
object AlipayPayManager {

    /**
     * 触发支付宝 App 支付。
     *
     * @param host 用于拉起支付宝的 Activity
     * @param activityId 可选，活动 id
     * @param amount 元，金额
     * @param description 订单描述（body）
     * @param phone 手机号
     */
    suspend fun pay(
        host: Activity,
        activityId: String? = null,
        amount: Double? = null,
        description: String? = null,
        phone: String?,
        onResult: (Boolean) -> Unit,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // The trade number is "ALI", then the epoch milliseconds, then a four-digit random
            // suffix; for example, 1000 ms and suffix 4821 give "ALI10004821".
            val outTradeNo = "ALI" + System.currentTimeMillis() + (1000..9999).random()
            val json = Api.createAlipayAppPay(
                activityId,
                amount,
                description,
                phone.orEmpty(),
                outTradeNo,
            )
            // These early failure returns never post onResult, so callers must also check the
            // returned Result.
            if (json.has("error")) {
                return@withContext Result.failure(Exception(json.getString("error")))
            }
            val orderStr = json.optString("orderStr")
            if (orderStr.isEmpty()) {
                return@withContext Result.failure(Exception("缺少 orderStr"))
            }

            val payResult = PayTask(host).payV2(orderStr, true)
            // A missing resultStatus key becomes "" and counts as failure, as does any status
            // other than "9000".
            val ok = (payResult["resultStatus"] ?: "") == "9000"
            if (ok) {
                // This runs synchronously before the callback is posted, so the backend query
                // finishes before onResult fires.
                confirmPaid(outTradeNo)
            }
            Handler(Looper.getMainLooper()).post { onResult(ok) }
            // Success here only means the flow completed; whether the payment went through is
            // reported solely through onResult.
            Result.success(Unit)
        } catch (e: Exception) {
            // Exceptions from the API call or the SDK still notify the caller with false.
            Handler(Looper.getMainLooper()).post { onResult(false) }
            Result.failure(e)
        }
    }

    /**
     * Skips empty trade numbers, discards the payStatus response and swallows its exceptions, so
     * confirmation never changes the reported outcome.
     */
    internal fun confirmPaid(outTradeNo: String) {
        if (outTradeNo.isEmpty()) return
        try {
            Api.payStatus(outTradeNo)
        } catch (e: Exception) {
        }
    }

    suspend fun payCert(
        host: Activity,
        orderId: String,
        phone: String?,
        onResult: (Boolean) -> Unit,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val json = Api.certPay(orderId, "alipay")
            if (json.has("error")) {
                return@withContext Result.failure(Exception(json.getString("error")))
            }
            val orderStr = json.optString("orderStr")
            if (orderStr.isEmpty()) {
                return@withContext Result.failure(Exception("缺少 orderStr"))
            }
            val payResult = PayTask(host).payV2(orderStr, true)
            val ok = (payResult["resultStatus"] ?: "") == "9000"
            if (ok) {
                // The trade number comes from the response; if it is absent, optString yields ""
                // and confirmPaid returns at once.
                confirmPaid(json.optString("outTradeNo"))
            }
            Handler(Looper.getMainLooper()).post { onResult(ok) }
            Result.success(Unit)
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post { onResult(false) }
            Result.failure(e)
        }
    }

    suspend fun payWs(
        host: Activity,
        outTradeNo: String,
        phone: String?,
        onResult: (Boolean) -> Unit,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val json = Api.wsPay(outTradeNo, "alipay")
            if (json.has("error")) {
                return@withContext Result.failure(Exception(json.getString("error")))
            }
            val orderStr = json.optString("orderStr")
            if (orderStr.isEmpty()) {
                return@withContext Result.failure(Exception("缺少 orderStr"))
            }
            val payResult = PayTask(host).payV2(orderStr, true)
            val ok = (payResult["resultStatus"] ?: "") == "9000"
            if (ok) {
                // Unlike payCert, this confirms using the caller-supplied trade number.
                confirmPaid(outTradeNo)
            }
            Handler(Looper.getMainLooper()).post { onResult(ok) }
            Result.success(Unit)
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post { onResult(false) }
            Result.failure(e)
        }
    }
}
