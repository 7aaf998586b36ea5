/*
 * Takes a certification payment from the choice of channel to a confirmed outcome.
 * CertPayBottomSheet shows the amount and a WeChat/Alipay picker held in local Compose state, and
 * its confirm button starts the matching pay manager's payCert. When that manager calls back with
 * success, runCertConfirm polls Api.certConfirm and the resulting CertConfirmResult goes to
 * onResult. A false callback or a failed launch only clears the paying flag and shows a toast. The
 * paying flag is the one piece of state shared by the button, its label and both callbacks.
 */
package com.lorrino.flutter_study.ui.screens

import android.app.Activity
import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.pay.AlipayPayManager
import com.lorrino.flutter_study.pay.WechatPayManager
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.pay.rememberPayChannels
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextTertiary

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 认证购买：底部支付方式选择弹窗，
 * 底部「确认支付」先拉起三方 SDK 支付；支付完成后再调 confirm 接口确认结果。
 */

/**
 * 认证付费确认：轮询 confirm 接口（最多 6 次，每次间隔 2s），以后端确认结果为准。
 * - 成功 → [CertConfirmResult.ok]。
 * - confirm 返回 `review:true` → [CertConfirmResult.review]（告知待审核）。
 * - 返回非 pending 的错误，或重试用尽：给出失败文案。
 */
suspend fun runCertConfirm(context: Context, orderId: String): CertConfirmResult {
    val maxAttempts = 6
    repeat(maxAttempts) { attempt ->
        val obj = Api.certConfirm(orderId)
        // Each attempt makes a fresh certConfirm request. ok is checked before review, so a
        // response with both set to true counts as success.
        if (obj.optBoolean("ok")) {
            return CertConfirmResult(
                ok = true,
                review = false,
                message = context.getString(R.string.cert_pay_success)
            )
        }
        // review is only reached when ok is false. Its message falls back to the local
        // pending-review string when the response has no message key.
        if (obj.optBoolean("review")) {
            return CertConfirmResult(
                ok = false,
                review = true,
                message = obj.optString("message", context.getString(R.string.cert_pay_review_pending))
            )
        }
        // The loop continues unless the response has an error key together with a non-empty status
        // other than pending. For example, {"error":"x","status":"pending"} and {"error":"x"} both
        // retry, while {"error":"x","status":"closed"} stops at once.
        val status = obj.optString("status", "")
        val retry = !obj.has("error") || status == "pending" || status.isEmpty()
        // On the sixth attempt (index 5) the function returns even if the response would retry, so
        // at most six requests and five waits happen. The message prefers the server's message,
        // then its error, then the local confirm-failed string.
        if (!retry || attempt >= maxAttempts - 1) {
            return CertConfirmResult(
                ok = false,
                review = false,
                message = obj.optString("message", obj.optString("error", context.getString(R.string.cert_pay_confirm_failed)))
            )
        }
        // The wait comes after the checks, so the first request goes out immediately and no wait
        // follows the final attempt.
        delay(2000)
    }
    return CertConfirmResult(
        ok = false,
        review = false,
        message = context.getString(R.string.cert_pay_pending_sync)
    )
}

/**
 * Apart from the sheet's own remembered state, everything comes from the caller: orderId, amount
 * and desc go in, onDismiss closes the sheet, and onResult receives the confirmed result. onResult
 * is called only after a successful SDK callback, never after a launch failure or an incomplete
 * payment.
 */
@Composable
fun CertPayBottomSheet(
    orderId: String,
    amount: Double,
    desc: String,
    onDismiss: () -> Unit,
    onResult: (CertConfirmResult) -> Unit
) {
    val sheetState = rememberModalBottomSheetState()
    // paying is true from the button tap until a callback or the launch-failure check clears it.
    // While it is true, the button is disabled and shows the paying label.
    var paying by remember { mutableStateOf(false) }
    // Starts on alipay, and the effect below may replace it once channel availability is known.
    var payMethod by remember { mutableStateOf("alipay") }
    val channels = rememberPayChannels()
    // 当前选中的通道不可用时，切换到推荐通道。
    LaunchedEffect(channels) {
        // Re-runs each time channels changes. For example, with payMethod alipay and
        // alipayAvailable false, payMethod becomes channels.recommend. Otherwise the user's choice
        // is kept.
        val current = if (payMethod == "wechat") channels.wechatAvailable else channels.alipayAvailable
        if (!current) payMethod = channels.recommend
    }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 32.dp)
        ) {
            // The header names the selected channel. Any value other than alipay shows the WeChat
            // label.
            Text(
                text = if (payMethod == "alipay") stringResource(R.string.activity_detail_pay_alipay) else stringResource(R.string.activity_detail_pay_wechat),
                color = TextTertiary,
                fontSize = 12.sp,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            // The amount is formatted to two decimals with the default locale, so 9.9 is shown as
            // ¥9.90.
            Text(
                "¥" + "%.2f".format(amount),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 34.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.cert_pay_product, desc),
                color = TextTertiary,
                fontSize = 12.sp,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(20.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = FillLight
            ) {
                Column(Modifier.padding(8.dp)) {
                    // Rows are listed WeChat first. The channel key is the value payMethod stores
                    // and the pay button tests.
                    for ((channel, label) in listOf(
                        "wechat" to stringResource(R.string.activity_detail_pay_wechat),
                        "alipay" to stringResource(R.string.activity_detail_pay_alipay)
                    )) {
                        val selected = payMethod == channel
                        // Only the WeChat row can be disabled here; the Alipay row stays clickable
                        // whatever alipayAvailable says. A disabled row's background is drawn at
                        // half alpha.
                        val enabled = if (channel == "wechat") channels.wechatAvailable else true
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(
                                    if (selected) BrandPurpleLight
                                    else MaterialTheme.colorScheme.surface.copy(alpha = if (!enabled) 0.5f else 1f)
                                )
                                .clickable(enabled = enabled) { payMethod = channel }
                                .padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The badge color also fades, to 0.35 alpha, when its channel is
                            // disabled.
                            Box(
                                Modifier
                                    .size(24.dp)
                                    .clip(RoundedCornerShape(6.dp))
                                    .background(
                                        (if (channel == "wechat") SuccessGreen else BrandPurplePressed)
                                            .let { if (enabled) it else it.copy(alpha = 0.35f) }
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    if (channel == "wechat") stringResource(R.string.activity_detail_pay_wechat_short) else stringResource(R.string.activity_detail_pay_alipay_short),
                                    color = Color.White,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            Spacer(Modifier.width(10.dp))
                            Column(Modifier.weight(1f)) {
                                Text(
                                    label,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium
                                )
                                // 通道不可用时优先显示后端给的原因，否则显示该通道的说明。
                                val reason = when {
                                    !enabled && channel == "wechat" && channels.wechatReason.isNotEmpty() ->
                                        channels.wechatReason
                                    // A disabled WeChat row whose reason is empty falls through to
                                    // this normal funds text.
                                    channel == "wechat" -> stringResource(R.string.cert_pay_wechat_funds)
                                    else -> stringResource(R.string.cert_pay_alipay_funds)
                                }
                                Text(reason, color = TextTertiary, fontSize = 12.sp)
                            }
                            if (selected) Icon(Icons.Filled.Check, contentDescription = null, tint = BrandPurplePressed)
                        }
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
            GradientButton(
                if (paying) stringResource(R.string.cert_pay_paying) else stringResource(R.string.cert_pay_confirm),
                {
                    // Stops a second tap that lands before recomposition disables the button, so
                    // only one payment flow starts.
                    if (!paying) {
                        paying = true
                        // payCert always receives a non-empty phone: the session phone, or the
                        // fixed number when the session phone is empty.
                        val phone = Session.phone.ifEmpty { "13000000000" }
                        scope.launch {
                            // payResult only tells whether the SDK flow could be started. The
                            // payment outcome arrives later through the ok callback.
                            val payResult = if (payMethod == "alipay") {
                                // The Alipay manager receives the context cast to Activity.
                                AlipayPayManager.payCert(context as Activity, orderId, phone) { ok ->
                                    scope.launch {
                                        if (ok) {
                                            // The callback launches a new coroutine in scope
                                            // because runCertConfirm suspends. paying stays true
                                            // through the whole polling, so the button keeps its
                                            // paying label until the result is ready.
                                            val result = runCertConfirm(context, orderId)
                                            paying = false
                                            onResult(result)
                                        } else {
                                            paying = false
                                            Toast.makeText(context, context.getString(R.string.cert_pay_incomplete), Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }
                            } else {
                                // Mirrors the Alipay branch, but passes the plain context rather
                                // than an Activity.
                                WechatPayManager.payCert(context, orderId, phone) { ok ->
                                    scope.launch {
                                        if (ok) {
                                            val result = runCertConfirm(context, orderId)
                                            paying = false
                                            onResult(result)
                                        } else {
                                            paying = false
                                            Toast.makeText(context, context.getString(R.string.cert_pay_incomplete), Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }
                            }
                            // A failed launch never reaches the callback, so paying has to be
                            // reset here or the button would stay disabled. The toast shows the
                            // exception message, or the start-failed string when there is none.
                            if (payResult.isFailure) {
                                paying = false
                                Toast.makeText(context, payResult.exceptionOrNull()?.message ?: context.getString(R.string.cert_pay_start_failed), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !paying,
                height = 46.dp
            )
        }
    }
}
