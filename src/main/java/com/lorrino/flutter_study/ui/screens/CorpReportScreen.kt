/*
 * Shows a weekly business report: on first composition it fetches a JSON report off the main
 * thread and turns it into metric cards, a top-items list, notes and a missing-data banner. It
 * then renders exactly one of four states: loading, error, empty or content. The composable holds
 * every value in remembered state and passes reload one setter lambda per value, so the parsing
 * code never touches Compose state directly. The retry button calls reload with the same setters,
 * so a retry takes the same path as the first load.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// 经营周报：本周核心指标及与上周的对比。
@Composable
fun CorpReportScreen(onBack: () -> Unit) {
    // The scope is tied to this composition, so a coroutine launched by reload is cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Loading starts true, so the first frame shows the loading text instead of the empty-data
    // card before any fetch has finished.
    var loading by remember { mutableStateOf(true) }
    var err by remember { mutableStateOf("") }
    var rangeText by remember { mutableStateOf("") }
    var metrics by remember { mutableStateOf<List<Metric>>(emptyList()) }
    var top by remember { mutableStateOf<List<TopRow>>(emptyList()) }
    var notes by remember { mutableStateOf<List<String>>(emptyList()) }
    var missing by remember { mutableStateOf<List<String>>(emptyList()) }
    // This flag comes from the report's contentCount, not from the metrics. A report can carry
    // metrics and still show the empty card.
    var hasContent by remember { mutableStateOf(false) }

    // With Unit as key, the load runs once each time the screen enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) { reload(scope, { loading = it }, { err = it }, { rangeText = it }, { metrics = it }, { top = it }, { notes = it }, { missing = it }, { hasContent = it }) }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(Modifier.fillMaxWidth().height(52.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, null) }
            Text("经营周报", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        }
        Column(
            Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)
        ) {
            // The range line sits above every state. reload does not clear it, so during a retry
            // the previous range stays visible.
            if (rangeText.isNotBlank()) {
                Text(rangeText, color = TextTertiary, fontSize = 12.sp, modifier = Modifier.padding(bottom = 12.dp))
            }

            // Loading wins over error, and error wins over the empty check. Because reload clears
            // err before fetching, a retry shows the loading text rather than the old error.
            if (loading) {
                Box(Modifier.fillMaxWidth().height(160.dp), contentAlignment = Alignment.Center) { Text(stringResource(R.string.loading), color = TextTertiary, fontSize = 13.sp) }
            } else if (err.isNotBlank()) {
                Column(Modifier.fillMaxWidth().padding(vertical = 40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(err, color = TextSecondary, fontSize = 13.sp)
                    // Retry runs the full reload again. Only loading and err are reset up front,
                    // so the older lists stay in state until a successful response replaces them.
                    TextButton(onClick = { reload(scope, { loading = it }, { err = it }, { rangeText = it }, { metrics = it }, { top = it }, { notes = it }, { missing = it }, { hasContent = it }) }) { Text("重试") }
                }
            } else if (!hasContent) {
                Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface), elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {
                    Text(
                        "暂无本期数据。报名 / 代拍 / 接单 / 下单 / 广告成交后会实时统计。",
                        color = TextSecondary,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(20.dp)
                    )
                }
            } else {
                // Only the presence of missing entries matters here; their text is never shown.
                if (missing.isNotEmpty()) {
                    Text(
                        "部分数据暂时读不到，已按「暂无数据」展示，稍后重试即可。",
                        modifier = Modifier.fillMaxWidth().background(Color(0xFFFFF8E6), RoundedCornerShape(10.dp)).padding(12.dp),
                        color = Color(0xFFA9761A),
                        fontSize = 12.sp
                    )
                }

                // 核心指标网格
                metrics.chunked(2).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth().padding(top = 10.dp), verticalAlignment = Alignment.Top) {
                        // Metrics arrive in chunks of two, one chunk per row. The six metrics
                        // reload builds give three full rows.
                        row.forEach { m ->
                            Card(Modifier.weight(1f), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface), elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {
                                Column(Modifier.padding(14.dp)) {
                                    Text(m.label, color = TextTertiary, fontSize = 11.sp)
                                    Text(m.value, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 6.dp))
                                    // A blank diff hides the comparison line. The promotions
                                    // metric is built with an empty diff, so it never shows one.
                                    if (m.diff.isNotBlank()) {
                                        // Direction strings come from diff in reload. "flat", and
                                        // anything other than "up" or "down", falls back to the
                                        // tertiary text colour.
                                        val color = when (m.dir) { "up" -> Color(0xFFE04B3A); "down" -> Color(0xFF1F9D55); else -> TextTertiary }
                                        Text(m.diff, color = color, fontSize = 10.sp, modifier = Modifier.padding(top = 4.dp))
                                    }
                                }
                            }
                        }
                        // A filler box keeps a lone card at half width. For example, five metrics
                        // would leave the last row with one card plus this spacer.
                        if (row.size == 1) Box(Modifier.weight(1f))
                    }
                }

                if (top.isNotEmpty()) {
                    Text("本周明细 Top 5", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 20.dp, bottom = 8.dp))
                    Card(shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface), elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {
                        Column(Modifier.padding(horizontal = 14.dp, vertical = 4.dp)) {
                            top.forEach { row ->
                                Column(Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
                                    Text(row.title, fontSize = 13.sp, maxLines = 1)
                                    Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.Top) {
                                        Text("曝光 ${row.views}", color = TextTertiary, fontSize = 10.sp, modifier = Modifier.padding(end = 12.dp))
                                        Text("成交 ${row.orders}", color = TextTertiary, fontSize = 10.sp, modifier = Modifier.padding(end = 12.dp))
                                        // Amounts are stored as integer hundredths and divided by
                                        // 100, so 12345 prints as ¥123.45. A zero or negative
                                        // amount hides the price. String.format uses the default
                                        // locale.
                                        if (row.amountFen > 0) Text("¥" + String.format("%.2f", row.amountFen / 100.0), color = Color(0xFFE04B3A), fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
                                    }
                                }
                            }
                        }
                    }
                }

                if (notes.isNotEmpty()) {
                    Text("数据口径", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 20.dp, bottom = 8.dp))
                    Card(shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface), elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {
                        Column(Modifier.padding(14.dp)) {
                            notes.forEach { Text("· $it", color = TextSecondary, fontSize = 11.sp, modifier = Modifier.padding(bottom = 6.dp)) }
                        }
                    }
                }
            }

            // Bottom spacer, so the last card does not sit flush against the end of the scroll
            // area.
            Box(Modifier.height(24.dp))
        }
    }
}

/**
 * Fetches the report and pushes each parsed piece into the screen through its setter. Every call
 * goes through here, both on first entry and on retry.
 */
private fun reload(
    scope: kotlinx.coroutines.CoroutineScope,
    setLoading: (Boolean) -> Unit,
    setErr: (String) -> Unit,
    setRange: (String) -> Unit,
    setMetrics: (List<Metric>) -> Unit,
    setTop: (List<TopRow>) -> Unit,
    setNotes: (List<String>) -> Unit,
    setMissing: (List<String>) -> Unit,
    setHasContent: (Boolean) -> Unit
) {
    setLoading(true)
    setErr("")
    /**
     * The coroutine runs on the scope's dispatcher and moves only the fetch to the IO dispatcher.
     * All setters are therefore called back on the scope's context.
     */
    scope.launch {
        val json = withContext(Dispatchers.IO) { fetchCorpWeeklyReport() }
        // A response fails if it is null, has any "error" key, or lacks ok set to true. On failure
        // only err and loading change, so metrics, top, notes and hasContent keep their previous
        // values.
        if (json == null || json.has("error") || !json.optBoolean("ok", false)) {
            // The server's error text is shown when it is non-blank; otherwise the fixed fallback
            // message is used.
            setErr(json?.optString("error")?.takeIf { it.isNotBlank() } ?: "加载失败，请重试")
            setLoading(false)
            return@launch
        }
        val range = json.optJSONObject("range")
        val fromKey = range?.optString("fromKey", "") ?: ""
        val toKey = range?.optString("toKey", "") ?: ""
        // The range is shown only when both keys are non-blank. If either is missing, the label is
        // cleared.
        setRange(if (fromKey.isNotBlank() && toKey.isNotBlank()) "$fromKey 至 $toKey" else "")

        val prev = json.optJSONObject("prev")
        // A missing prev object or field counts as 0, so the comparison runs against zero. For
        // example, 30 views with no prev gives "较上周 +30" marked up.
        val pViews = prev?.optDouble("views", 0.0) ?: 0.0
        val pSignups = prev?.optDouble("signups", 0.0) ?: 0.0
        val pOrders = prev?.optDouble("orders", 0.0) ?: 0.0
        val pAmount = prev?.optDouble("amount", 0.0) ?: 0.0
        val pMembers = prev?.optDouble("newMembers", 0.0) ?: 0.0

        val views = json.optDouble("views", 0.0)
        val signups = json.optDouble("signups", 0.0)
        val orders = json.optDouble("orders", 0.0)
        val amount = json.optDouble("amount", 0.0)
        val newMembers = json.optDouble("newMembers", 0.0)
        val promotions = json.optDouble("promotions", 0.0)

        // Builds the comparison text and its direction. Equality is exact on doubles. Money uses
        // two decimals; counts truncate the absolute delta toward zero. For example, 120 vs 100
        // gives "较上周 +20" up, 50.5 vs 80 gives "较上周 -¥29.50" down, and 10.7 vs 10 gives "较上周 +0"
        // up.
        fun diff(cur: Double, prv: Double, isMoney: Boolean): Pair<String, String> {
            if (cur == prv) return "与上周持平" to "flat"
            val delta = cur - prv
            val str = if (isMoney) "¥" + String.format("%.2f", Math.abs(delta)) else Math.abs(delta).toInt().toString()
            return if (delta > 0) "较上周 +$str" to "up" else "较上周 -$str" to "down"
        }

        val d1 = diff(views, pViews, false)
        val d2 = diff(signups, pSignups, false)
        val d3 = diff(orders, pOrders, false)
        val d4 = diff(amount, pAmount, true)
        val d5 = diff(newMembers, pMembers, false)

        // Count values are truncated with toInt for display, and the order of this list fixes the
        // grid order two per row.
        setMetrics(
            listOf(
                Metric("曝光量", views.toInt().toString(), d1.first, d1.second),
                Metric("报名数", signups.toInt().toString(), d2.first, d2.second),
                Metric("成交笔数", orders.toInt().toString(), d3.first, d3.second),
                Metric("成交额", "¥" + String.format("%.2f", amount), d4.first, d4.second),
                Metric("新增圈内成员", newMembers.toInt().toString(), d5.first, d5.second),
                Metric("推荐位投放", promotions.toInt().toString(), "", "flat")
            )
        )

        val items = json.optJSONArray("top")
        val list = ArrayList<TopRow>()
        if (items != null) {
            for (i in 0 until items.length()) {
                // Entries that are not JSON objects are skipped rather than failing the whole
                // list.
                val row = items.optJSONObject(i) ?: continue
                list.add(TopRow(row.optString("targetType"), row.optString("targetId"), row.optString("title"), row.optInt("views", 0), row.optInt("orders", 0), row.optInt("amountFen", 0)))
            }
        }
        setTop(list)
        setNotes(strList(json.optJSONArray("notes")))
        setMissing(strList(json.optJSONArray("missing")))

        val counts = json.optJSONObject("contentCount")
        // Content exists when activities plus services is above zero; for example, 0 and 2 gives
        // true. A missing contentCount counts as zero, which yields the empty card.
        setHasContent((counts?.optInt("activities", 0) ?: 0) + (counts?.optInt("services", 0) ?: 0) > 0)
        // Loading is cleared last, after every other value is written, so the content branch
        // renders with the new data already in place.
        setLoading(false)
    }
}

/**
 * Turns an optional JSON array into a list of strings. A null array gives an empty list, and blank
 * entries are dropped, so a notes array holding only blanks hides its section.
 */
private fun strList(arr: JSONArray?): List<String> {
    if (arr == null) return emptyList()
    val list = ArrayList<String>()
    for (i in 0 until arr.length()) { val s = arr.optString(i, ""); if (s.isNotBlank()) list.add(s) }
    return list
}
