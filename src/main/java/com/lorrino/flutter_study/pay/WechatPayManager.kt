/*
 * Runs WeChat in-app payment: each pay entry point asks the backend (through Api) for signed
 * app-pay parameters, builds a PayReq from them and hands it to the WeChat SDK. Before sending, it
 * keeps the caller's callback and an out-trade number in shared object state. WeChat later returns
 * to the app, handleIntent passes that Intent to eventHandler, and handlePayResult takes and
 * clears the pending pair, optionally queries payment status, and reports the outcome on the main
 * thread. register must run before any send, so every public entry point calls it first. Only one
 * payment can be pending at a time, because a new launch overwrites the stored callback.
 */
package com.lorrino.flutter_study.pay

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 微信 APP 支付管理器
 * 使用 prepayId 拉起支付
 */
object WechatPayManager {
    /**
     * Created once by register and reused for every request and returned Intent; stays null if the
     * factory returns null.
     */
    private var api: IWXAPI? = null
    /**
     * Set just before a request is sent and cleared when the result arrives, the send fails or an
     * exception is thrown.
     */
    private var pendingCallback: ((Boolean) -> Unit)? = null
    @Volatile
    private var pendingOutTradeNo: String? = null

    /** 初始化微信 API */
    fun register(context: Context) {
        // Makes register idempotent, so every entry point can call it without creating a second
        // API instance.
        if (api == null) {
            // The application context is kept so that the singleton holds no reference to the
            // Activity passed in.
            val app = context.applicationContext
            // registerApp runs only when the factory returns an instance, because of the also
            // block on the nullable result.
            api = WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID", true)?.also {
                it.registerApp("YOUR_WECHAT_APP_ID")
            }
        }
    }

    /** 处理从微信返回的 Intent */
    fun handleIntent(context: Context, intent: Intent?): Boolean {
        register(context)
        // The SDK calls eventHandler.onResp for a payment response; without an API instance the
        // result is false.
        return api?.handleIntent(intent, eventHandler) ?: false
    }

    /**
     * 微信支付流程：
     * 1. 调后端创建预支付，获取 appPayParams
     * 2. 拉起微信支付
     * 3. 微信返回结果后由 eventHandler 回调 handlePayResult
     */
    suspend fun pay(
        context: Context,
        activityId: String? = null,
        amount: Double? = null,
        description: String? = null,
        phone: String?,
        onResult: ((Boolean) -> Unit)?
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            register(context)
            // Client-made trade number: for example, millis 123456 and random 4321 give
            // ACT1234564321, and the range always gives four digits.
            val outTradeNo = "ACT${System.currentTimeMillis()}${(1000..9999).random()}"
            val result = Api.createAppPay(activityId, amount, description, phone.orEmpty(), outTradeNo)
            // A backend error field ends the flow before any pending state is set, so nothing
            // needs clearing.
            if (result.has("error")) {
                return@withContext Result.failure(Exception(result.getString("error")))
            }
            // optJSONObject returns null when the key is missing, so that case becomes a failure
            // here instead of a crash.
            val params = result.optJSONObject("appPayParams")
                ?: return@withContext Result.failure(Exception("缺少 appPayParams"))

            // getString throws if any key is missing; the catch below turns that into a failure
            // and clears pending state.
            val req = PayReq().apply {
                appId = params.getString("appId")
                partnerId = params.getString("partnerId")
                prepayId = params.getString("prepayId")
                packageValue = params.getString("packageValue")
                nonceStr = params.getString("nonceStr")
                timeStamp = params.getString("timeStamp")
                sign = params.getString("paySign")
            }

            // Stored before sendReq because the answer comes back asynchronously through
            // handleIntent, which reads these fields.
            pendingCallback = onResult
            pendingOutTradeNo = outTradeNo

            // False both when no API instance exists and when the SDK refuses to launch WeChat.
            val sent = api?.sendReq(req) ?: false
            if (!sent) {
                // Cleared so that a later unrelated response cannot fire this caller's callback.
                pendingCallback = null
                pendingOutTradeNo = null
                return@withContext Result.failure(Exception("微信拉起失败：请确认已安装微信且 AppID 配置正确"))
            }
            // Success here only means WeChat was launched; the paid or not-paid result arrives
            // later through onResult.
            Result.success(Unit)
        } catch (e: Exception) {
            pendingCallback = null
            pendingOutTradeNo = null
            Result.failure(e)
        }
    }

    /** 按已有 outTradeNo 发起微信支付 */
    suspend fun payWs(
        context: Context,
        outTradeNo: String?,
        phone: String?,
        onResult: ((Boolean) -> Unit)?
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            register(context)
            // A null trade number becomes an empty string in the request.
            val result = Api.wsPay(outTradeNo.orEmpty(), "wechat")
            if (result.has("error")) {
                return@withContext Result.failure(Exception(result.getString("error")))
            }
            val params = result.optJSONObject("appPayParams")
                ?: return@withContext Result.failure(Exception("缺少 appPayParams"))

            val req = PayReq().apply {
                appId = params.getString("appId")
                partnerId = params.getString("partnerId")
                prepayId = params.getString("prepayId")
                packageValue = params.getString("packageValue")
                nonceStr = params.getString("nonceStr")
                timeStamp = params.getString("timeStamp")
                sign = params.getString("paySign")
            }

            pendingCallback = onResult
            // The caller's value is stored as given; if it is null or empty, handlePayResult skips
            // the status query.
            pendingOutTradeNo = outTradeNo

            val sent = api?.sendReq(req) ?: false
            if (!sent) {
                pendingCallback = null
                pendingOutTradeNo = null
                return@withContext Result.failure(Exception("微信拉起失败：请确认已安装微信且 AppID 配置正确"))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            pendingCallback = null
            pendingOutTradeNo = null
            Result.failure(e)
        }
    }

    /** 订单支付 - 创建预支付并拉起微信支付 */
    suspend fun payOrder(
        context: Context,
        orderId: String?,
        phone: String?,
        onResult: ((Boolean) -> Unit)?
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            register(context)
            // Unlike pay, the trade number here comes from the backend response rather than being
            // made locally.
            val result = Api.orderPay(orderId.orEmpty(), phone.orEmpty(), "wechat")
            if (result.has("error")) {
                return@withContext Result.failure(Exception(result.getString("error")))
            }
            val params = result.optJSONObject("appPayParams")
                ?: return@withContext Result.failure(Exception("缺少 appPayParams"))

            val req = PayReq().apply {
                appId = params.getString("appId")
                partnerId = params.getString("partnerId")
                prepayId = params.getString("prepayId")
                packageValue = params.getString("packageValue")
                nonceStr = params.getString("nonceStr")
                timeStamp = params.getString("timeStamp")
                sign = params.getString("paySign")
            }

            pendingCallback = onResult
            // optString yields an empty string when the key is absent, which makes handlePayResult
            // report directly without a query.
            pendingOutTradeNo = result.optString("outTradeNo")

            val sent = api?.sendReq(req) ?: false
            if (!sent) {
                pendingCallback = null
                pendingOutTradeNo = null
                return@withContext Result.failure(Exception("微信拉起失败：请确认已安装微信且 AppID 配置正确"))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            pendingCallback = null
            pendingOutTradeNo = null
            Result.failure(e)
        }
    }

    /** 证书支付 */
    suspend fun payCert(
        context: Context,
        orderId: String?,
        phone: String?,
        onResult: ((Boolean) -> Unit)?
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            register(context)
            val result = Api.certPay(orderId.orEmpty(), "wechat")
            if (result.has("error")) {
                return@withContext Result.failure(Exception(result.getString("error")))
            }
            val params = result.optJSONObject("appPayParams")
                ?: return@withContext Result.failure(Exception("缺少 appPayParams"))

            val req = PayReq().apply {
                appId = params.getString("appId")
                partnerId = params.getString("partnerId")
                prepayId = params.getString("prepayId")
                packageValue = params.getString("packageValue")
                nonceStr = params.getString("nonceStr")
                timeStamp = params.getString("timeStamp")
                sign = params.getString("paySign")
            }

            pendingCallback = onResult
            // Same as payOrder: the trade number is read from the response, and an empty value
            // skips the status query.
            pendingOutTradeNo = result.optString("outTradeNo")

            val sent = api?.sendReq(req) ?: false
            if (!sent) {
                pendingCallback = null
                pendingOutTradeNo = null
                return@withContext Result.failure(Exception("微信拉起失败：请确认已安装微信且 AppID 配置正确"))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            pendingCallback = null
            pendingOutTradeNo = null
            Result.failure(e)
        }
    }

    /** 主播保证金支付 - 创建预支付并拉起微信支付 */
    suspend fun payHostDeposit(
        context: Context,
        activityId: String?,
        outTradeNo: String?,
        onResult: ((Boolean) -> Unit)?
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            register(context)
            // The caller's trade number is sent to the backend and is also stored below for the
            // status query.
            val result = Api.hostDepositCreate(activityId.orEmpty(), outTradeNo.orEmpty())
            if (result.has("error")) {
                return@withContext Result.failure(Exception(result.getString("error")))
            }
            val params = result.optJSONObject("appPayParams")
                ?: return@withContext Result.failure(Exception("缺少 appPayParams"))

            val req = PayReq().apply {
                appId = params.getString("appId")
                partnerId = params.getString("partnerId")
                prepayId = params.getString("prepayId")
                packageValue = params.getString("packageValue")
                nonceStr = params.getString("nonceStr")
                timeStamp = params.getString("timeStamp")
                sign = params.getString("paySign")
            }

            pendingCallback = onResult
            // The caller's value, not a response field, becomes the pending trade number.
            pendingOutTradeNo = outTradeNo

            val sent = api?.sendReq(req) ?: false
            if (!sent) {
                pendingCallback = null
                pendingOutTradeNo = null
                return@withContext Result.failure(Exception("微信拉起失败：请确认已安装微信且 AppID 配置正确"))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            pendingCallback = null
            pendingOutTradeNo = null
            Result.failure(e)
        }
    }

    /** 处理支付结果；成功且有订单号时先查询支付状态再回调 */
    fun handlePayResult(success: Boolean) {
        // Reads and clears the pending pair first, so each launch reports at most once and a
        // duplicate response finds nothing.
        val callback = pendingCallback
        val outTradeNo = pendingOutTradeNo
        pendingCallback = null
        pendingOutTradeNo = null
        // Callbacks are always posted to the main thread, whatever thread the SDK or the status
        // query used.
        val mainHandler = Handler(Looper.getMainLooper())
        // Only a reported success with a known trade number triggers the backend status query.
        if (success && !outTradeNo.isNullOrEmpty()) {
            Thread {
                // The network call runs on a plain thread; its result and any exception are
                // ignored, so the callback always follows.
                try { Api.payStatus(outTradeNo) } catch (_: Exception) { }
                mainHandler.post { callback?.invoke(true) }
            }.start()
        } else {
            // Failures, cancels, or successes with no trade number are passed straight through.
            mainHandler.post { callback?.invoke(success) }
        }
    }

    /**
     * Only payment responses matter here, so onReq is left empty.
     */
    private val eventHandler = object : IWXAPIEventHandler {
        override fun onReq(req: BaseReq?) {}
        // Success needs both the pay command type and error code 0; a null response counts as
        // failure.
        override fun onResp(resp: BaseResp?) {
            // PayResp: type COMMAND_PAY_BY_WX, errCode 0 = 成功
            val success = resp?.let { r ->
                r.type == ConstantsAPI.COMMAND_PAY_BY_WX && r.errCode == 0
            } ?: false
            handlePayResult(success)
        }
    }
}
