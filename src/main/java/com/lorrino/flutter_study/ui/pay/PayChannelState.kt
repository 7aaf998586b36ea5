/*
 * Tracks which payment channels the screen may offer and routes a payment to the matching
 * provider. rememberPayChannels starts from PayChannels.DEFAULT and swaps in server data only when
 * the response is non-null and has ok set to true, so any failure keeps the defaults.
 * payWsByChannel hands the order number, phone and result callback to the Alipay or WeChat
 * manager.
 */
package com.lorrino.flutter_study.ui.pay

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.pay.AlipayPayManager
import com.lorrino.flutter_study.pay.WechatPayManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Composable
fun rememberPayChannels(): PayChannels {
    val state = remember { mutableStateOf(PayChannels.DEFAULT) }
    // Keyed on Unit, so the fetch runs once while the composable stays in composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        val json = withContext(Dispatchers.IO) { Api.payChannels() } ?: return@LaunchedEffect
        if (!json.optBoolean("ok", false)) return@LaunchedEffect
        val channels = json.optJSONObject("channels") ?: JSONObject()
        val wc = channels.optJSONObject("wechat")
        val ap = channels.optJSONObject("alipay")
        val recommend = json.optString("recommend", "")
        // Absent fields default differently: a missing wechat block means unavailable, a missing
        // alipay block means available, and any recommend other than "wechat" or "alipay" (such as
        // "") becomes "alipay".
        state.value = PayChannels(
            wechatAvailable = wc?.optBoolean("available", false) ?: false,
            alipayAvailable = ap?.optBoolean("available", true) ?: true,
            recommend = if (recommend == "wechat" || recommend == "alipay") recommend else "alipay",
            wechatReason = wc?.optString("reason", "") ?: "",
            alipayReason = ap?.optString("reason", "") ?: "",
        )
    }
    return state.value
}

suspend fun payWsByChannel(
    host: Context,
    outTradeNo: String,
    phone: String,
    channel: String,
    onResult: (Boolean) -> Unit,
): Result<Unit> {
    // Any channel other than "alipay" is paid through WeChat
    return if (channel == "alipay") {
        // The Alipay path needs an Activity, and the cast throws ClassCastException for any other
        // Context.
        AlipayPayManager.payWs(host as Activity, outTradeNo, phone, onResult)
    } else {
        WechatPayManager.payWs(host, outTradeNo, phone, onResult)
    }
}
