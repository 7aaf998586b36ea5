/*
 * Shows a wallet: it loads the balance, transactions and withdrawal records for the session phone,
 * lets the user switch between two lists, and opens a withdrawal dialog. The `retry` counter keys
 * the load effect, so bumping it (the retry link or a successful withdrawal) reloads everything.
 * `parse` turns the JSON reply into state that recomposition then renders. While the dialog is
 * open, a second effect keyed on the amount text fetches a fee preview, falling back to a local
 * estimate. Submission runs on a background thread and posts its result to the main looper before
 * it touches state.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats epoch milliseconds as month-day hour:minute for both transaction and withdrawal rows;
 * callers use it only when the timestamp is positive.
 */
private val dateFmt = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)

/**
 * Maps the three known withdrawal statuses to localized labels; any other status string is shown
 * as it is rather than hidden.
 */
private fun statusText(context: Context, s: String): String = when (s) {
    "pending" -> context.getString(R.string.wallet_st_pending)
    "paid" -> context.getString(R.string.wallet_st_paid)
    "rejected" -> context.getString(R.string.wallet_st_rejected)
    else -> s
}

@Composable
fun WalletScreen(onBack: () -> Unit) {
    // The context is needed for string lookups in non-composable code (`parse`, the effects,
    // toasts), where `stringResource` cannot be called.
    val context = LocalContext.current
    // When the session has no phone, this fixed default number is used for every API call on the
    // screen.
    val phone = Session.phone.ifEmpty { "10000000000" }

    // Starts true so the empty-list hints stay hidden until the first load finishes.
    var loading by remember { mutableStateOf(true) }
    var balance by remember { mutableStateOf(0.0) }
    var error by remember { mutableStateOf("") }
    var txs by remember { mutableStateOf<List<WalletTx>>(emptyList()) }
    var withdrawals by remember { mutableStateOf<List<WithdrawItem>>(emptyList()) }
    var tab by remember { mutableStateOf(0) } // 0=流水 1=提现
    var showWithdraw by remember { mutableStateOf(false) }
    var amountText by remember { mutableStateOf("") }
    var account by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    // While true, both dialog buttons are disabled and an outside tap does not dismiss the dialog.
    var submitting by remember { mutableStateOf(false) }
    // Incrementing this restarts the `LaunchedEffect(retry)` below, which reloads the whole
    // wallet.
    var retry by remember { mutableStateOf(0) }
    // 提现费预览：输入金额变化时防抖查询，即时显示手续费/实到
    var pvGross by remember { mutableStateOf(0.0) }
    var pvFee by remember { mutableStateOf(0.0) }
    var pvNet by remember { mutableStateOf(0.0) }
    // An empty note means no fee line is drawn under the inputs.
    var pvNote by remember { mutableStateOf("") }

    // Replaces `balance`, `txs` and `withdrawals` wholesale from one `walletBalance` reply. A
    // missing array yields an empty list, non-object entries are skipped, and missing numbers
    // default to 0. Each list is built locally and assigned once, so recomposition sees a single
    // change per list.
    fun parse(obj: JSONObject) {
        balance = obj.optDouble("balance", 0.0)

        val arr = obj.optJSONArray("transactions")
        val list = mutableListOf<WalletTx>()
        if (arr != null) for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            var title = o.optString("title")
            val type = o.optString("type")
            // An empty title falls back to a label chosen by type, e.g. type "withdraw_freeze"
            // with no title shows wallet_tx_freeze; unknown or empty types get the default label.
            if (title.isEmpty()) title = when (type) {
                "activity_bonus" -> context.getString(R.string.wallet_tx_bonus)
                "withdraw_paid" -> context.getString(R.string.wallet_tx_paid)
                "withdraw_freeze" -> context.getString(R.string.wallet_tx_freeze)
                "withdraw_refund" -> context.getString(R.string.wallet_tx_refund)
                else -> context.getString(R.string.wallet_tx_default)
            }
            // `optLong` yields 0 when createdAt is absent, and the row then renders an empty time.
            list.add(WalletTx(title, o.optDouble("amount", 0.0), type, o.optLong("createdAt")))
        }
        txs = list

        val warr = obj.optJSONArray("withdrawals")
        val wlist = mutableListOf<WithdrawItem>()
        if (warr != null) for (i in 0 until warr.length()) {
            val o = warr.optJSONObject(i) ?: continue
            // `optString` gives an empty outBatchNo when the field is absent, so the row shows no
            // batch suffix.
            wlist.add(WithdrawItem(o.optDouble("amount", 0.0), o.optString("status"),
                o.optLong("createdAt"), o.optString("outBatchNo")))
        }
        withdrawals = wlist
    }

    // Runs on first composition and again whenever `retry` changes; a run still in progress is
    // cancelled when `retry` changes.
    LaunchedEffect(retry) {
        // Clearing `error` first hides the retry card while the new request is in flight.
        loading = true; error = ""
        // The network call runs on the IO dispatcher; a thrown exception becomes a JSONObject with
        // an "error" key, so success and failure share the single check below.
        val obj = withContext(Dispatchers.IO) {
            runCatching { Api.walletBalance(phone) }
                .getOrElse { JSONObject().put("error", context.getString(R.string.wallet_net_error, it.message ?: "")) }
        }
        // A server reply that carries "error" is handled like a network failure: the message is
        // shown, and the previous balance and lists stay as they were.
        if (obj.has("error")) {
            error = obj.optString("error")
        } else {
            parse(obj)
        }
        // Cleared on both branches, so the spinner stops and the withdraw button can re-enable.
        loading = false
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        NavTopBar(stringResource(R.string.wallet_title), onBack)

        // 余额卡
        Box(
            Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Brush.linearGradient(listOf(BrandPurple, Color(0xFF9C7BFF))))
                .padding(20.dp)
        ) {
            Column {
                Text(stringResource(R.string.wallet_balance_label), color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.Bottom) {
                    // Shows 0.00 until the first successful `parse`.
                    Text("¥" + money(balance), color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                    if (loading) {
                        Spacer(Modifier.width(10.dp))
                        CircularProgressIndicator(modifier = Modifier.size(14.dp), color = Color.White, strokeWidth = 2.dp)
                    }
                }
                Spacer(Modifier.height(6.dp))
                Text(stringResource(R.string.wallet_balance_tip), color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp)
                Spacer(Modifier.height(14.dp))
                // Prefills the amount with the full balance and clears the account; `name` keeps
                // its previous value across openings.
                Button(
                    onClick = { amountText = if (balance > 0) money(balance) else ""; account = ""; showWithdraw = true },
                    enabled = balance > 0 && !loading,
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White, contentColor = BrandPurple,
                        disabledContainerColor = Color.White.copy(alpha = 0.4f),
                        disabledContentColor = Color.White.copy(alpha = 0.8f)
                    )
                ) { Text(stringResource(R.string.wallet_withdraw)) }
            }
        }

        // The card appears only after a failed load; tapping the retry text bumps `retry` and
        // clears the card via the effect.
        if (error.isNotEmpty()) {
            Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
                Column(Modifier.padding(14.dp)) {
                    Text(error, color = TextSecondary, fontSize = 12.sp)
                    Spacer(Modifier.height(6.dp))
                    Text(stringResource(R.string.wallet_retry), color = BrandPurplePressed, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.clickable { retry++ })
                }
            }
        }

        // tabs
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The index `i` doubles as the `tab` value: 0 for transactions, 1 for withdrawals.
            listOf(stringResource(R.string.wallet_tab_tx), stringResource(R.string.wallet_tab_withdraw)).forEachIndexed { i, t ->
                Box(
                    Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (tab == i) BrandPurpleLight else FillLight)
                        .clickable { tab = i }
                        .padding(horizontal = 16.dp, vertical = 7.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(t, color = if (tab == i) BrandPurplePressed else TextSecondary,
                        fontSize = 13.sp, fontWeight = if (tab == i) FontWeight.SemiBold else FontWeight.Normal)
                }
            }
        }

        if (tab == 0) {
            // While loading with an empty list, an empty `LazyColumn` is drawn instead of the
            // hint, so the hint does not flash before data arrives.
            if (txs.isEmpty() && !loading) {
                EmptyHint(stringResource(R.string.wallet_empty_tx))
            } else {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(1.dp)
                ) {
                    items(txs) { t ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colorScheme.surface)
                                .padding(14.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(Modifier.weight(1f)) {
                                Text(t.title, fontSize = 14.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface, maxLines = 1)
                                Spacer(Modifier.height(3.dp))
                                Text(if (t.createdAt > 0) dateFmt.format(Date(t.createdAt)) else "", fontSize = 11.sp, color = TextTertiary)
                            }
                            // Non-negative amounts get a "+" and green; negatives already carry
                            // "-" from formatting and are red. For example, -30.0 shows "-30.00"
                            // in red and 0.0 shows "+0.00" in green.
                            Text(
                                (if (t.amount >= 0) "+" else "") + money(t.amount),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold,
                                color = if (t.amount >= 0) SuccessGreen else Color(0xFFFF4D4F)
                            )
                        }
                    }
                }
            }
        } else {
            if (withdrawals.isEmpty() && !loading) {
                EmptyHint(stringResource(R.string.wallet_empty_withdraw))
            } else {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(withdrawals) { w ->
                        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
                            Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(stringResource(R.string.wallet_withdraw_prefix, money(w.amount)), fontSize = 14.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface)
                                    Spacer(Modifier.height(3.dp))
                                    // Joins the time and the last six characters of outBatchNo
                                    // with " · ", and either part may be empty, e.g. batch
                                    // "ABC123456789" adds " · 456789".
                                    Text((if (w.createdAt > 0) dateFmt.format(Date(w.createdAt)) else "") + if (w.outBatchNo.isNotEmpty()) " · ${w.outBatchNo.takeLast(6)}" else "",
                                        fontSize = 11.sp, color = TextTertiary)
                                }
                                // "paid" is green, "rejected" is red, and everything else,
                                // including "pending" and unknown statuses, is amber.
                                val color = when (w.status) {
                                    "paid" -> SuccessGreen
                                    "rejected" -> Color(0xFFFF4D4F)
                                    else -> Color(0xFFFAAD14)
                                }
                                Text(statusText(context, w.status), fontSize = 12.sp, fontWeight = FontWeight.Medium, color = color)
                            }
                        }
                    }
                }
            }
        }

        if (showWithdraw) {
            // 输入金额防抖(~220ms)查询手续费与实到；失败回退本地估算(8%，实到至少留1分)
            LaunchedEffect(showWithdraw, amountText) {
                // Empty or unparseable text, e.g. "1.2.3", counts as 0 and clears the preview.
                val am0 = amountText.toDoubleOrNull() ?: 0.0
                if (!showWithdraw || am0 <= 0) {
                    // Setting `pvGross` to 0 hides the breakdown box, and an empty `pvNote` hides
                    // the note.
                    pvGross = 0.0; pvFee = 0.0; pvNet = 0.0; pvNote = ""; return@LaunchedEffect
                }
                delay(220)
                val obj = withContext(Dispatchers.IO) { Api.walletWithdrawPreview(phone, am0) }
                // A null reply or one carrying "error" switches to the local estimate instead of
                // showing an error.
                if (obj == null || obj.has("error")) {
                    // The fee is rounded to cents and capped at the amount minus one cent. For
                    // example, an amount of 100 gives fee 8.00 and net 92.00; 0.2 gives fee
                    // round(1.6)/100 = 0.02 and net 0.18; 0.01 gives fee 0.00 and net 0.01.
                    val fe = Math.round(0.08 * am0 * 100.0) / 100.0
                    val cap = Math.round((am0 - 0.01) * 100.0) / 100.0
                    // `maxOf` keeps the coerce range valid for amounts under one cent, e.g. 0.001
                    // gives cap -0.01, so the range becomes 0..0 and the fee is 0.
                    pvGross = am0; pvFee = fe.coerceIn(0.0, maxOf(0.0, cap)); pvNet = Math.round((am0 - pvFee) * 100.0) / 100.0
                } else {
                    // Server values take priority; absent fields fall back to the entered amount
                    // as gross and net, with zero fee.
                    pvGross = obj.optDouble("gross", am0)
                    pvFee = obj.optDouble("fee", 0.0)
                    pvNet = obj.optDouble("net", am0)
                }
                // Set on both paths from the final fee and net values, so the note always matches
                // the breakdown rows.
                pvNote = context.getString(R.string.wallet_fee_note, money(pvFee), money(pvNet))
            }

            AlertDialog(
            onDismissRequest = { if (!submitting) showWithdraw = false },
            title = { Text(stringResource(R.string.wallet_withdraw)) },
            text = {
                Column {
                    Text(stringResource(R.string.wallet_avail_min, money(balance)), color = TextSecondary, fontSize = 12.sp)
                    Spacer(Modifier.height(10.dp))
                    OutlinedTextField(
                        value = amountText,
                        onValueChange = { v -> amountText = v.filter { it.isDigit() || it == '.' } },
                        label = { Text(stringResource(R.string.wallet_withdraw_amount)) },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                    )
                    // The breakdown appears only once a preview with a positive gross exists.
                    if (pvGross > 0) {
                        Spacer(Modifier.height(8.dp))
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .background(FillLight)
                                .padding(horizontal = 10.dp, vertical = 8.dp)
                        ) {
                            Row(Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.wallet_withdraw), color = TextSecondary, fontSize = 12.sp)
                                Spacer(Modifier.weight(1f))
                                Text("¥" + money(pvGross), color = TextSecondary, fontSize = 12.sp)
                            }
                            Spacer(Modifier.height(4.dp))
                            Row(Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.wallet_fee_label), color = TextSecondary, fontSize = 12.sp)
                                Spacer(Modifier.weight(1f))
                                Text("-¥" + money(pvFee), color = TextSecondary, fontSize = 12.sp)
                            }
                            Spacer(Modifier.height(4.dp))
                            Row(Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.wallet_net_label), color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                                Spacer(Modifier.weight(1f))
                                Text("¥" + money(pvNet), color = BrandPurplePressed, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                    OutlinedTextField(
                        value = account,
                        onValueChange = { v -> account = v.filter { !it.isWhitespace() } },
                        label = { Text(stringResource(R.string.wallet_alipay_account_label)) },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
                    )
                    Spacer(Modifier.height(10.dp))
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it },
                        label = { Text(stringResource(R.string.wallet_payee_name_label)) },
                        singleLine = true
                    )
                    Spacer(Modifier.height(8.dp))
                    if (pvNote.isNotEmpty()) { Text(pvNote, color = TextTertiary, fontSize = 11.sp); Spacer(Modifier.height(4.dp)) }
                    Text(stringResource(R.string.wallet_withdraw_tip), color = TextTertiary, fontSize = 11.sp)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val am = amountText.toDoubleOrNull() ?: 0.0
                    when {
                        am < 0.01 -> Toast.makeText(context, context.getString(R.string.wallet_err_min), Toast.LENGTH_SHORT).show()
                        // Compared against the balance from the last successful load, not a fresh
                        // server value.
                        am > balance -> Toast.makeText(context, context.getString(R.string.wallet_err_exceed), Toast.LENGTH_SHORT).show()
                        account.isBlank() -> Toast.makeText(context, context.getString(R.string.wallet_err_account), Toast.LENGTH_SHORT).show()
                        name.isBlank() -> Toast.makeText(context, context.getString(R.string.wallet_err_name), Toast.LENGTH_SHORT).show()
                        else -> {
                            submitting = true
                            // The request runs on a plain thread; a thrown exception becomes an
                            // error object as in the load path, and every state write is posted to
                            // the main looper.
                            Thread {
                                val obj = runCatching { Api.walletWithdraw(phone, am, account.trim(), name.trim()) }
                                    .getOrElse { JSONObject().put("error", context.getString(R.string.wallet_net_error, it.message ?: "")) }
                                Handler(Looper.getMainLooper()).post {
                                    submitting = false
                                    // On error, the dialog stays open with all inputs kept, so the
                                    // user can correct them and resubmit.
                                    if (obj.has("error")) {
                                        Toast.makeText(context, obj.optString("error"), Toast.LENGTH_LONG).show()
                                    } else {
                                        showWithdraw = false
                                        Toast.makeText(context, context.getString(R.string.wallet_submit_ok), Toast.LENGTH_LONG).show()
                                        retry++ // 重拉钱包，提现应立刻显示
                                    }
                                }
                            }.start()
                        }
                    }
                }, enabled = !submitting) { Text(stringResource(if (submitting) R.string.wallet_submitting else R.string.submit)) }
            },
            dismissButton = {
                TextButton(onClick = { showWithdraw = false }, enabled = !submitting) { Text(stringResource(R.string.cancel)) }
            }
        )
        }
    }
}

/**
 * Centers one hint text in all remaining space; it is used when a list is empty after loading has
 * finished.
 */
@Composable
private fun EmptyHint(text: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text, color = TextTertiary, fontSize = 13.sp)
    }
}
