/*
 * My orders and one order's detail, laid out over the order pieces: fetchMyOrders (the list for
 * the buyer or seller role), the cards of myOrdersItemContent with their pay click, OpenOrderAction
 * for a card's tap, MyOrderDetailRequest and MyOrderPayRequest for the detail. Both screens read an
 * order from the server's JSON through orderItemOf; a successful payment bumps reloadKey, which
 * reloads them.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.i18n.Msg
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** One order of order/list or order/detail; amounts become "¥0.00" text, createdAt a date. */
internal fun orderItemOf(o: JSONObject): OrderItem {
    val deposit = o.optDouble("deposit", 0.0)
    // optString yields "" for a missing key, so a missing "id" falls back to "_id". A missing or
    // zero createdAt gives an empty timeText. A deposit of 0 gives an empty depositText, which the
    // detail screen hides through its isNotBlank check.
    return OrderItem(
        id = o.optString("id").ifEmpty { o.optString("_id") },
        title = o.optString("title"),
        amount = "¥" + money(o.optDouble("amount", 0.0)),
        status = o.optString("status"),
        payMethod = o.optString("payMethod"),
        timeText = o.optLong("createdAt").let { if (it > 0) SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(it)) else "" },
        outTradeNo = o.optString("outTradeNo"),
        type = o.optString("type"),
        depositText = if (deposit > 0) Msg[R.string.orders_deposit_label] + " ¥" + money(deposit) else "",
        escrowOnly = o.optBoolean("escrowOnly"),
        sellerName = o.optString("sellerName"),
        alreadyReviewed = o.optBoolean("alreadyReviewed"),
    )
}

/**
 * "completed" and "done" share one label. Any other status, including "pending_payment" or an
 * empty string, falls to the pending label.
 */
@Composable
private fun orderStatusLabel(status: String): String = stringResource(when (status) {
    "paid" -> R.string.order_status_paid
    "doing" -> R.string.order_status_doing
    "completed", "done" -> R.string.order_status_done
    "refunded" -> R.string.order_status_refunded
    "cancelled" -> R.string.order_status_cancelled
    else -> R.string.order_status_pending
})

/**
 * Loads the order list for the chosen role and filters it by tab on the client. It then shows
 * exactly one state, checked in this order: failure with retry, loading, empty with a browse
 * action, or the list.
 */
@Composable
fun MyOrdersScreen(onBack: () -> Unit, onOpenOrder: (String) -> Unit, onBrowse: () -> Unit = {}) {
    val context = LocalContext.current
    // role, reloadKey and payingId are kept as MutableState holders rather than delegated vars, so
    // the holder itself can be passed on to fetchMyOrders and myOrdersItemContent.
    val role = remember { mutableStateOf("buyer") }
    val reloadKey = remember { mutableStateOf(0) }
    val payingId = remember { mutableStateOf("") }
    // This scope is tied to the screen's composition, so coroutines launched from a card's pay
    // click are cancelled when the screen leaves composition.
    val payScope = rememberCoroutineScope()
    // 0 全部 1 待支付 2 进行中 3 已完成
    var tab by remember { mutableStateOf(0) }
    // null means nothing is loaded for the current role; the role chips reset it to null so the
    // loading hint shows instead of the other role's orders.
    var orders by remember { mutableStateOf<List<OrderItem>?>(null) }
    var failed by remember { mutableStateOf(false) }
    // The effect restarts whenever role or reloadKey changes, cancelling any load still in flight;
    // a retry or a bumped reloadKey therefore refetches the same role.
    LaunchedEffect(role.value, reloadKey.value) {
        // Any exception thrown by the fetch becomes null, so it shows the failure hint rather than
        // crashing the screen.
        val j = withContext(Dispatchers.IO) { runCatching { fetchMyOrders(role) }.getOrNull() }
        // A reply that carries an "error" key also counts as a failure. On failure, orders keeps
        // its previous value, but failed is checked first in the when below.
        failed = j == null || j.has("error")
        // j!! cannot throw here, because failed is false only when j is non-null.
        if (!failed) orders = vnObjects(j!!.optJSONArray("list")).map(::orderItemOf)
    }
    // Filtering reruns on each recomposition over the loaded list, so switching tabs needs no
    // refetch. For example, a "doing" order shows under tabs 0 and 2, while a "refunded" or
    // "cancelled" order shows only under tab 0.
    val shown = orders.orEmpty().filter {
        when (tab) {
            1 -> it.status == "pending_payment"
            2 -> it.status == "paid" || it.status == "doing"
            3 -> it.status == "completed" || it.status == "done"
            else -> true
        }
    }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.menu_orders), onBack)
        Row(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Tapping the role already selected does nothing. Tapping the other role sets it and
            // clears orders, which restarts the load effect.
            listOf("buyer" to R.string.orders_role_buyer, "seller" to R.string.orders_role_seller).forEach { (key, res) ->
                OrdersChip(stringResource(res), role.value == key) { if (role.value != key) { role.value = key; orders = null } }
            }
        }
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The chip's index is the tab value, so this list's order must match the cases of the
            // when that builds shown.
            listOf(R.string.orders_tab_all, R.string.orders_tab_pending, R.string.orders_tab_doing, R.string.orders_tab_done).forEachIndexed { i, res ->
                OrdersChip(stringResource(res), tab == i) { tab = i }
            }
        }
        when {
            // Retry bumps reloadKey, which reruns the load effect for the same role.
            failed -> OrdersHint(stringResource(R.string.credit_load_fail), stringResource(R.string.common_retry)) { reloadKey.value++ }
            orders == null -> OrdersHint(stringResource(R.string.loading), null) {}
            // Emptiness is tested after filtering, so a loaded list with nothing in the current
            // tab also shows the browse prompt.
            shown.isEmpty() -> OrdersHint(stringResource(R.string.orders_empty), stringResource(R.string.orders_browse), onBrowse)
            else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The row count, key, content type and content are all built over the same
                // filtered shown list. A card tap goes through OpenOrderAction with onOpenOrder
                // and the tapped value.
                items(
                    shown.size,
                    key = MyOrdersItemKey({ it.id }, shown),
                    contentType = MyOrdersItemContentType(MyOrdersNullKey, shown),
                    itemContent = myOrdersItemContent(shown, { OpenOrderAction(onOpenOrder, it)() }, payingId, payScope, context, reloadKey),
                )
            }
        }
    }
}

/**
 * clip comes before background and clickable, so both the fill and the tap ripple follow the
 * rounded shape. The selected chip uses purple text on light purple, in semibold.
 */
@Composable
private fun OrdersChip(text: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text,
        Modifier.clip(RoundedCornerShape(16.dp)).background(if (selected) BrandPurpleLight else FillLight)
            .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 6.dp),
        color = if (selected) BrandPurple else TextSecondary, fontSize = 13.sp,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
    )
}

/**
 * The action button appears only when action is non-null; otherwise onAction is never used, which
 * is why the loading hint passes an empty lambda.
 */
@Composable
private fun OrdersHint(text: String, action: String?, onAction: () -> Unit) {
    Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text, color = TextTertiary, fontSize = 14.sp)
            if (action != null) TextButton(onClick = onAction) { Text(action) }
        }
    }
}

/**
 * Fetches one order into reply, refetching when orderId or reloadKey changes. It shows status,
 * amount and details, plus a pay card for pending orders and a review button for finished,
 * unreviewed ones.
 */
@Composable
fun OrderDetailScreen(orderId: String, onBack: () -> Unit, onOpenActivity: (String) -> Unit = {}, onReview: (OrderItem) -> Unit = {}) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val paying = remember { mutableStateOf(false) }
    val reloadKey = remember { mutableStateOf(0) }
    var reply by remember { mutableStateOf<JSONObject?>(null) }
    LaunchedEffect(orderId, reloadKey.value) {
        reply = withContext(Dispatchers.IO) {
            // A thrown exception is folded into a JSON object with an "error" key, so both
            // outcomes flow through reply; a null message becomes "".
            runCatching { MyOrderDetailRequest(orderId)(this) }.getOrElse { JSONObject().put("error", it.message ?: "") }
        }
    }
    // o is null both while reply is still null and when the reply has no "order" object, as in an
    // error reply.
    val o = reply?.optJSONObject("order")
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.myorder_detail_title), onBack)
        if (o == null) {
            // A non-empty error string is shown as the hint; an empty one, or no reply yet, shows
            // the loading text instead.
            OrdersHint(reply?.optString("error")?.ifEmpty { null } ?: stringResource(R.string.loading), null) {}
            // Returning from the Column's content stops the rest of the screen from being drawn
            // when there is no order.
            return@Column
        }
        // The same orderItemOf mapping as the list screen is used, so amounts, dates and ids are
        // formatted the same way in both places.
        val item = orderItemOf(o)
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
                Column(Modifier.padding(16.dp)) {
                    Text(orderStatusLabel(item.status), color = BrandPurple, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    Text(item.amount, color = MaterialTheme.colorScheme.onSurface, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                    if (item.depositText.isNotBlank()) Text(item.depositText, color = TextSecondary, fontSize = 12.sp)
                    Spacer(Modifier.height(14.dp))
                    HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
                    Spacer(Modifier.height(12.dp))
                    Text(stringResource(R.string.order_info_title), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(6.dp))
                    Text(item.title, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                    if (item.sellerName.isNotBlank()) Text(item.sellerName, color = TextSecondary, fontSize = 12.sp)
                    Spacer(Modifier.height(4.dp))
                    // The order number falls back to the order id when outTradeNo is blank.
                    DetailLine(stringResource(R.string.order_info_no), item.outTradeNo.ifBlank { item.id })
                    // Known pay methods get a localized name; any other value is shown raw, and a
                    // blank one shows a dash.
                    DetailLine(stringResource(R.string.order_info_pay_method), when (item.payMethod) {
                        "wechat" -> stringResource(R.string.activity_detail_pay_wechat)
                        "alipay" -> stringResource(R.string.activity_detail_pay_alipay)
                        else -> item.payMethod.ifBlank { "—" }
                    })
                    DetailLine(stringResource(R.string.order_info_created), item.timeText)
                    DetailLine(stringResource(R.string.order_info_status), orderStatusLabel(item.status))
                    // The activity id is read from the raw order JSON, and the link to the
                    // activity is drawn only when it is non-empty.
                    val activityId = o.optString("activityId")
                    if (activityId.isNotEmpty()) {
                        Text(stringResource(R.string.activity_detail_title) + " ›", color = BrandPurple, fontSize = 13.sp,
                            modifier = Modifier.padding(top = 8.dp).clickable { onOpenActivity(activityId) })
                    }
                }
            }
            // The pay card is shown only while the order's status is exactly "pending_payment".
            if (item.status == "pending_payment") {
                Spacer(Modifier.height(16.dp))
                Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
                    Column(Modifier.padding(16.dp)) {
                        Text(stringResource(R.string.order_pay_card_title), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Text(stringResource(R.string.order_pay_card_desc), color = TextTertiary, fontSize = 12.sp)
                        Spacer(Modifier.height(12.dp))
                        // paying is set before the launch, so the button disables and its text
                        // switches immediately. MyOrderPayRequest receives the same paying and
                        // reloadKey holders.
                        GradientButton(
                            stringResource(if (paying.value) R.string.order_pay_doing else R.string.order_pay_continue),
                            onClick = {
                                paying.value = true
                                scope.launch { MyOrderPayRequest(context, item, paying, reloadKey)(this) }
                            },
                            modifier = Modifier.fillMaxWidth(), enabled = !paying.value, height = 44.dp,
                        )
                    }
                }
            }
            // Review is offered only for finished orders not yet reviewed, and the whole OrderItem
            // is handed to onReview.
            if ((item.status == "completed" || item.status == "done") && !item.alreadyReviewed) {
                Spacer(Modifier.height(16.dp))
                GradientButton(stringResource(R.string.review_nav), onClick = { onReview(item) }, modifier = Modifier.fillMaxWidth(), height = 44.dp)
            }
        }
    }
}

/** A label on the left, its value on the right. */
@Composable
private fun DetailLine(label: String, value: String) {
    // The label column has a fixed 96dp width so values line up across rows. Each value takes the
    // remaining width, top-aligned, so a wrapped value starts level with its label.
    Row(Modifier.fillMaxWidth().padding(vertical = 5.dp), verticalAlignment = Alignment.Top) {
        Text(label, Modifier.width(96.dp), color = TextTertiary, fontSize = 12.sp)
        Text(value, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp)
    }
}
