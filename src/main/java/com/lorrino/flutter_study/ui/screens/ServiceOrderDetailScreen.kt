/*
 * Shows one service order by id, loads it on entry and lets the buyer pay, either party confirm
 * completion, or either party open arbitration. A single reload routine fetches the order on the
 * IO dispatcher and writes it into Compose state on the main thread. The same routine runs after
 * every successful confirm or arbitration, so the role flags and buttons are recomputed from fresh
 * data. Every network action sets processing first and clears it when done, and processing
 * disables the pay and confirm buttons while a call is in flight.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBackIosNew
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.WsServiceOrder
import com.lorrino.flutter_study.data.parseWsServiceOrder
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.StatusChip
import com.lorrino.flutter_study.ui.pay.rememberPayChannels
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 服务订单详情:公开信息 + 双方确认完成 + 仲裁入口。 */
@Composable
fun ServiceOrderDetailScreen(orderId: String, onBack: () -> Unit, onReview: (peer: String) -> Unit = {}) {
    // Captured here because the background coroutines need it later, for Toast messages and for
    // payServiceOrder.
    val context = LocalContext.current
    // Remembered pay channels, passed on unchanged to payServiceOrder when the buyer taps pay.
    val channels = rememberPayChannels()
    // The holders themselves go to the order's actions (pay, confirm, arbitrate), which write them.
    val orderState = remember { mutableStateOf<WsServiceOrder?>(null) }
    var order by orderState
    // Starts true, so the loading text shows until the first reload finishes; reload only ever
    // sets it to false.
    val loadingState = remember { mutableStateOf(true) }
    var loading by loadingState
    val processingState = remember { mutableStateOf(false) }
    var processing by processingState
    var showArbitrate by remember { mutableStateOf(false) }
    val arbitrateTextState = remember { mutableStateOf("") }
    var arbitrateText by arbitrateTextState
    val scope = rememberCoroutineScope()
    // Read on each recomposition; the buyer and provider role checks compare this phone against
    // the order's phones.
    val me = Session.phone

    // Fetches on the IO dispatcher and switches to Main before writing state. A response without
    // an "order" key leaves order null with loading false, which renders the not-found text.
    fun reload() {
        scope.launch(Dispatchers.IO) {
            val r = Api.serviceOrderDetail(orderId)
            val parsed = if (r.has("order")) parseWsServiceOrder(r.getJSONObject("order")) else null
            withContext(Dispatchers.Main) {
                order = parsed
                loading = false
            }
        }
    }
    // The Unit key makes the first fetch run once, when the screen enters composition, rather than
    // on every recomposition.
    LaunchedEffect(Unit) { reload() }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(
            Modifier.fillMaxWidth().statusBarsPadding()
                .padding(start = 6.dp, end = 12.dp, top = 8.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(Icons.Outlined.ArrowBackIosNew, null, tint = MaterialTheme.colorScheme.onBackground) }
            Text(stringResource(R.string.svc_order_title), color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleLarge)
        }

        // Copied into a local val so the null check below smart-casts it for the rest of the
        // layout.
        val o = order
        // Column is an inline lambda, so this return leaves the whole screen function. The bottom
        // bars and the arbitration dialog are therefore never composed until an order is loaded.
        if (loading || o == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    if (loading) stringResource(R.string.loading) else stringResource(R.string.svc_order_not_found),
                    color = TextTertiary,
                )
            }
            return
        }

        // Status strings compared below: pending_payment, paid, doing, arbitrating and completed.
        val s = o.status
        // The isNotBlank guard stops a blank session phone from matching an order with a blank
        // buyerPhone and granting the buyer role by accident.
        val isBuyer = me.isNotBlank() && me == o.buyerPhone
        val isProvider = me.isNotBlank() && me == o.providerPhone
        // Picks the confirm flag for the viewer's own side. A viewer who is neither buyer nor
        // provider counts as not confirmed, but canConfirm still excludes them.
        val myConfirmed = if (isBuyer) o.confirmBuyer else if (isProvider) o.confirmProvider else false
        // Paying is only offered to the buyer, and only before payment.
        val canPay = isBuyer && s == "pending_payment"
        // Example: the provider viewing a "doing" order with confirmProvider false sees the
        // button; once the reload brings back confirmProvider true, it disappears.
        val canConfirm = (isBuyer || isProvider) && (s == "paid" || s == "doing") && !myConfirmed
        // Unlike confirming, arbitration stays available while the status is arbitrating, and it
        // ignores the viewer's own confirm flag.
        val canArbitrate = (isBuyer || isProvider) && (s == "paid" || s == "doing" || s == "arbitrating")

        // Scrolls, so every fact stays reachable on a short screen.
        Column(
            Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        ) {
            // 标题卡
            Box(
                Modifier.fillMaxWidth().height(150.dp).clip(RoundedCornerShape(16.dp)).background(BrushPurple),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("¥${o.price.toInt()}", fontSize = 30.sp, fontWeight = FontWeight.Bold, color = Color.White)
                    Spacer(Modifier.height(6.dp))
                    val title = o.title.ifBlank { stringResource(R.string.svc_order_title) }
                    Text(title, fontSize = 14.sp, color = Color.White.copy(alpha = 0.9f))
                }
            }
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Completed orders get a muted chip; every other status is shown in green.
                StatusChip(o.statusText, if (s == "completed") TextTertiary else SuccessGreen)
                Spacer(Modifier.width(12.dp))
                Text(
                    if (isBuyer) stringResource(R.string.svc_order_role_buyer)
                    else if (isProvider) stringResource(R.string.svc_order_role_provider) else "",
                    color = BrandPurple, fontSize = 13.sp,
                )
            }
            Spacer(Modifier.height(14.dp))
            // Blank names fall back to anonymous labels, so the row is never empty.
            InfoRow(stringResource(R.string.svc_order_buyer), o.buyerName.ifBlank { stringResource(R.string.svc_order_anonymous_buyer) })
            InfoRow(stringResource(R.string.svc_order_provider), o.providerName.ifBlank { stringResource(R.string.svc_order_anonymous_provider) })
            InfoRow(stringResource(R.string.svc_order_unit_price), stringResource(R.string.service_detail_price_per_time, o.price.toInt()))
            InfoRow(
                stringResource(R.string.svc_order_buyer_confirm),
                if (o.confirmBuyer) stringResource(R.string.svc_order_confirmed) else stringResource(R.string.svc_order_pending_confirm),
            )
            InfoRow(
                stringResource(R.string.svc_order_provider_confirm),
                if (o.confirmProvider) stringResource(R.string.svc_order_confirmed) else stringResource(R.string.svc_order_pending_confirm),
            )
            Spacer(Modifier.height(14.dp))
            Text(stringResource(R.string.svc_order_notice), color = TextTertiary, fontSize = 12.sp, lineHeight = 18.sp)
        }

        // 底部栏：金额 + [支付]
        Row(Modifier.fillMaxWidth().padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.svc_order_amount), color = TextTertiary, fontSize = 12.sp)
                Text("¥${o.price.toInt()}", color = BrandPurple, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
            // The bottom bar shows exactly one of three things: the pay button for a buyer who can
            // pay, a role note for either party, or the plain status text for anyone else.
            if (canPay) {
                GradientButton(
                    stringResource(R.string.svc_order_pay),
                    {
                        // Set before launching, so the button is disabled at once and a double tap
                        // cannot start two payments.
                        processing = true
                        scope.launch(Dispatchers.IO) {
                            // Hands payServiceOrder the holders of order, loading and processing, so
                            // it can write this screen's state from its own coroutine.
                            payServiceOrder(context, o, me, channels, scope, orderId, orderState, loadingState, processingState)
                        }
                    },
                    Modifier.width(140.dp), enabled = !processing, height = 46.dp,
                )
            } else if (s == "completed" && (isBuyer || isProvider)) {
                // 完成后评价对方
                GradientButton(stringResource(R.string.review_nav), { onReview(if (isBuyer) o.providerName else o.buyerName) }, Modifier.width(140.dp), height = 46.dp)
            } else if (isBuyer || isProvider) {
                Text(
                    if (isBuyer) stringResource(R.string.svc_order_your_order)
                    else stringResource(R.string.svc_order_your_service_order),
                    color = TextTertiary, fontSize = 12.sp,
                )
            } else {
                Text(o.statusText, color = TextTertiary, fontSize = 13.sp)
            }
        }

        // [双方确认完成] / [仲裁]
        if (canConfirm || canArbitrate) {
            Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 20.dp), verticalAlignment = Alignment.CenterVertically) {
                if (canConfirm) {
                    // The confirm button label names the viewer's own side, buyer or provider.
                    val who = if (isBuyer) stringResource(R.string.svc_order_buyer) else stringResource(R.string.svc_order_provider)
                    GradientButton(
                        stringResource(R.string.svc_order_confirm_done, who),
                        {
                            processing = true
                            // Shows the server's answer (completed, or waiting for the other side)
                            // and reloads, so the confirm rows and canConfirm reflect the new flags.
                            scope.launch(Dispatchers.IO) { confirmServiceOrder(orderId, context, processingState, scope, orderState, loadingState) }
                        },
                        Modifier.weight(1f), enabled = !processing, height = 46.dp,
                    )
                    // Spacing for the arbitration button, which can sit beside the confirm button
                    // in the same row.
                    Spacer(Modifier.width(12.dp))
                }
                if (canArbitrate) {
                    // The tap only opens the dialog; the request itself is sent from the dialog's
                    // confirm button.
                    Surface(
                        modifier = Modifier.clickable { showArbitrate = true }.padding(0.dp),
                        shape = RoundedCornerShape(12.dp), color = Color(0xFFFFE0E0),
                    ) {
                        Text(
                            stringResource(R.string.svc_order_arbitrate),
                            color = Color(0xFFB06A00), fontWeight = FontWeight.SemiBold, fontSize = 15.sp,
                            modifier = Modifier.padding(horizontal = 18.dp, vertical = 14.dp),
                        )
                    }
                }
            }
        }
    }

    // Placed after the main Column so it draws above it; because of the early return it can only
    // appear once an order is loaded.
    if (showArbitrate) {
        AlertDialog(
            onDismissRequest = { showArbitrate = false },
            confirmButton = {
                TextButton(onClick = {
                    showArbitrate = false; processing = true
                    // Shows the server's answer and reloads the order, which changes the status and
                    // the buttons shown.
                    scope.launch(Dispatchers.IO) { arbitrateServiceOrder(orderId, arbitrateTextState, context, processingState, scope, orderState, loadingState) }
                }) { Text(stringResource(R.string.svc_order_arbitrate)) }
            },
            dismissButton = { TextButton(onClick = { showArbitrate = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.svc_order_arbitrate)) },
            text = {
                Column {
                    Text(stringResource(R.string.svc_order_arbitrate_msg), color = TextSecondary, fontSize = 13.sp)
                    Spacer(Modifier.height(8.dp))
                    // Single-line field; arbitrateText is not cleared, so reopening the dialog
                    // shows the previous text.
                    OutlinedTextField(
                        value = arbitrateText, onValueChange = { arbitrateText = it },
                        placeholder = { Text(stringResource(R.string.svc_order_arbitrate_reason), color = TextTertiary) },
                        singleLine = true,
                    )
                }
            },
        )
    }
}

/**
 * Label and value row used for the order facts.
 */
@Composable
private fun InfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        // The fixed label width lines up every value in the column.
        Text(label, color = TextTertiary, fontSize = 13.sp, modifier = Modifier.width(84.dp))
        Text(value, color = TextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

// 示意渐变
private val BrushPurple = Brush.linearGradient(listOf(Color(0xFF7B61FF), Color(0xFF5B43D6)))
