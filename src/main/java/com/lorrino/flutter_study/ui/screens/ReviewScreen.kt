/*
 * Shows the review page for one order and switches among four views: a loading text until the gate
 * status arrives, a confirmation once a review exists, a countdown while the gate is closed, and
 * the rating form otherwise. loadGate fetches the gate on an IO coroutine and writes the Gate
 * state back on the main thread. A second effect refreshes nowMs every second, so the countdown
 * derived from dueAt keeps moving without new requests. The form keeps its choices in remembered
 * state. Submitting posts them as JSON, then either flips done on success or sets err, which opens
 * the error dialog.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 订单评价页，四种状态：
 * - 加载中：居中“加载中”
 * - 已评价：✓ + 已评价提示
 * - 门禁未到：⏳ + 剩余时长（按服务端 dueAt 与每秒滴答自算）
 * - 可评价：5 星、标签多选、匿名开关、文字评价与提交按钮
 */
@Composable
fun ReviewScreen(
    orderId: String,
    orderType: String,
    peerName: String,
    alreadyReviewed: Boolean = false,
    onBack: () -> Unit,
) {
    // Captured here so that coroutine code and fmtRemain can read string resources outside
    // composable calls.
    val ctx = LocalContext.current
    // Coroutines from this scope are cancelled when the screen leaves composition, which also
    // drops any pending gate load or submit.
    val scope = rememberCoroutineScope()
    // Keyed on orderId, so a new order resets the gate to null and the loading view shows until
    // the fresh status lands. The unkeyed fields below keep their values across such a change.
    val gateState = remember(orderId) { mutableStateOf<Gate?>(null) }
    val gate by gateState
    // 1s 滴答：剩余时长随 nowMs 每秒重算
    var nowMs by remember { mutableStateOf(System.currentTimeMillis()) }
    // Seeded from alreadyReviewed only on first composition, so later changes to that argument are
    // not picked up. A successful submit sets it to true.
    val doneState = remember { mutableStateOf(alreadyReviewed) }
    val done by doneState
    // Zero means no star has been chosen, and the submit button stays disabled until it is between
    // 1 and 5.
    val starsState = remember { mutableStateOf(0) }
    var stars by starsState
    // Holds the fixed Chinese label strings from the tags list, not resource ids, because these
    // strings are what the submit request sends.
    val selectedTagsState = remember { mutableStateOf(setOf<String>()) }
    var selectedTags by selectedTagsState
    val anonymousState = remember { mutableStateOf(false) }
    var anonymous by anonymousState
    val textState = remember { mutableStateOf("") }
    var text by textState
    // True from the tap on submit until the request returns. While it is set, the stars, tags,
    // switch and button ignore input.
    val submittingState = remember { mutableStateOf(false) }
    var submitting by submittingState
    // A non-null value opens the AlertDialog at the bottom of the screen, and clearing it closes
    // the dialog.
    val errState = remember { mutableStateOf<String?>(null) }
    var err by errState

    // Has no loading flag of its own; the null gate is what shows the loading view until this
    // finishes.
    fun loadGate() {
        scope.launch(Dispatchers.IO) {
            val r = Api.reviewStatus(orderType, orderId)
            // An error reply closes the gate with the status-failure reason.
            withContext(Dispatchers.Main) { applyGate(r, ctx, gateState) }
        }
    }

    // Runs once per orderId. The effect only launches loadGate in the outer scope and returns
    // immediately.
    LaunchedEffect(orderId) { loadGate() }
    // Keyed on Unit, so the loop lives as long as the screen and is cancelled with its
    // composition. delay is the point where cancellation takes effect.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000); nowMs = System.currentTimeMillis()
        }
    }

    // A local copy lets the branches below smart-cast without rereading the delegated state.
    val g = gate
    val due = g?.dueAt ?: 0L
    // With a dueAt, the countdown is computed locally and clamped at zero. For example, a dueAt
    // 90,500 ms ahead gives 90,500 now and 89,500 a second later. Without a dueAt, the server's
    // remainMs is shown unchanged.
    val remainMs = if (due > 0) maxOf(0L, due - nowMs) else g?.remainMs ?: 0L
    // The gate opens either by the server's flag or once a known dueAt has passed. So the screen
    // switches to the form by itself when the countdown reaches zero, with no reload.
    val canReview = g?.canReview == true || (due > 0 && remainMs <= 0)

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // The top bar sits outside the when, so the back button is present in every state.
        Row(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            Text(
                stringResource(R.string.review_title),
                Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
            )
        }

        // 加载中 / 已评价 / 门禁未到 / 可评价表单
        when {
            // The gate check comes first, so even an order passed in as already reviewed shows
            // loading until the status request completes.
            g == null -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // 居中加载中
                Text(
                    stringResource(R.string.loading),
                    color = TextTertiary,
                    fontSize = 13.sp,
                )
            }

            // done outranks canReview, so after a successful submit the confirmation replaces the
            // form even though the gate is still open.
            done -> Box(
                Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                contentAlignment = Alignment.TopCenter,
            ) {
                // ✓ + 已评价提示
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Spacer(Modifier.height(40.dp))
                    Box(
                        Modifier
                            .size(64.dp)
                            .clip(RoundedCornerShape(32.dp))
                            .background(SuccessGreen.copy(alpha = 0.12f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("✓", color = SuccessGreen, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.height(16.dp))
                    Text(
                        stringResource(R.string.review_already),
                        color = TextPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        stringResource(R.string.review_submitted),
                        color = TextTertiary,
                        fontSize = 12.sp,
                    )
                }
            }

            // Reached when the gate is closed. remainMs is zero here only when no dueAt is known,
            // because a passed dueAt opens the gate.
            !canReview -> {
                // 门禁未到：⏳ + 剩余时长
                val remainText = fmtRemain(ctx, remainMs)
                Box(
                    Modifier
                        .fillMaxSize()
                        .padding(24.dp),
                    contentAlignment = Alignment.TopCenter,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Spacer(Modifier.height(40.dp))
                        Text("⏳", fontSize = 40.sp)
                        Spacer(Modifier.height(16.dp))
                        // An empty remainText means nothing is left to count down, since fmtRemain
                        // rounds any positive time up to at least one minute. In that case the
                        // server reason takes the place of the countdown.
                        if (remainText.isNotEmpty()) {
                            Text(
                                stringResource(R.string.review_gate_prefix),
                                color = TextPrimary,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center,
                            )
                            Spacer(Modifier.height(10.dp))
                            // The formatted duration fills the placeholder of review_gate_remain.
                            Text(
                                stringResource(R.string.review_gate_remain, remainText),
                                color = TextSecondary,
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center,
                            )
                        } else {
                            // 无剩余时长：显示服务端 reason，为空时用固定串
                            Text(
                                g.reason.ifEmpty { stringResource(R.string.review_gate_prefix) },
                                color = TextPrimary,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }

            else -> {
                // 未评价且门禁已达 → 主表单
                val tags = listOf(
                    "守时" to R.string.review_tag_punctual,
                    "专业" to R.string.review_tag_pro,
                    "沟通顺畅" to R.string.review_tag_comm,
                    "描述真实" to R.string.review_tag_truthful,
                    "态度好" to R.string.review_tag_attitude,
                    "场地整洁" to R.string.review_tag_clean,
                )
                // Scrolls vertically so the text box and submit button stay reachable on short
                // screens or with the keyboard open.
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(20.dp),
                ) {
                    // The peer line is left out entirely, spacer included, when no name was
                    // passed.
                    if (peerName.isNotEmpty()) {
                        Text(
                            stringResource(R.string.review_peer_label) + "：" + peerName,
                            color = TextSecondary,
                            fontSize = 13.sp,
                        )
                        Spacer(Modifier.height(16.dp))
                    }

                    Text(
                        stringResource(R.string.review_please_rate),
                        color = TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.height(10.dp))
                    // 星星行（点亮=BrandPurple，未点亮=TextTertiary 50%）
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Tapping star i sets the rating to i, so the third star gives 3 and
                        // lights stars 1 to 3. Tapping the current star keeps the rating rather
                        // than clearing it.
                        for (i in 1..5) {
                            Icon(
                                imageVector = Icons.Default.Star,
                                contentDescription = stringResource(starLabelRes(i)),
                                modifier = Modifier
                                    .size(34.dp)
                                    .clickable(enabled = !submitting) { stars = i },
                                tint = if (i <= stars) BrandPurple
                                else TextTertiary.copy(alpha = 0.5f),
                            )
                            // Gaps go only between stars, none after the fifth.
                            if (i < 5) Spacer(Modifier.width(6.dp))
                        }
                        // stars is only ever set from 1 to 5, so once it is positive starLabelRes
                        // never reaches its fallback with an out-of-range value here.
                        if (stars > 0) {
                            Spacer(Modifier.width(12.dp))
                            Text(
                                stringResource(starLabelRes(stars)),
                                color = BrandPurplePressed,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }

                    Spacer(Modifier.height(20.dp))
                    Text(
                        stringResource(R.string.review_tags_title),
                        color = TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.height(10.dp))
                    // 6 个标签：每行 3 个，等宽
                    Column(
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // chunked(3) splits the six tags into two rows of three. Each chip takes
                        // weight 1, so the chips in a row share its width equally.
                        tags.chunked(3).forEach { rowItems ->
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                rowItems.forEach { (label, resId) ->
                                    val sel = label in selectedTags
                                    Box(
                                        Modifier
                                            .weight(1f)
                                            .clip(RoundedCornerShape(20.dp))
                                            .background(if (sel) BrandPurple else FillLight)
                                            .border(
                                                1.dp,
                                                if (sel) BrandPurple else MaterialTheme.colorScheme.outline,
                                                RoundedCornerShape(20.dp),
                                            )
                                            .clickable(enabled = !submitting) {
                                                // Toggles by the label string, not the resource id,
                                                // and set semantics keep each tag at most once.
                                                selectedTags =
                                                    if (sel) selectedTags - label
                                                    else selectedTags + label
                                            }
                                            .padding(horizontal = 10.dp, vertical = 9.dp),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        Text(
                                            stringResource(resId),
                                            color = if (sel) Color.White else TextSecondary,
                                            fontSize = 12.sp,
                                        )
                                    }
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(20.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(R.string.review_anonymous),
                            Modifier.weight(1f),
                            color = TextPrimary,
                            fontSize = 13.sp,
                        )
                        // The switch stays visually enabled while submitting; the guard in the
                        // callback just drops any change.
                        Switch(
                            checked = anonymous,
                            onCheckedChange = { if (!submitting) anonymous = it },
                        )
                    }

                    Spacer(Modifier.height(16.dp))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = FillLight,
                    ) {
                        // An edit that would pass 200 characters is rejected whole. A paste that
                        // overflows therefore leaves the text unchanged rather than cut off.
                        BasicTextField(
                            value = text,
                            onValueChange = { if (it.length <= 200) text = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(12.dp),
                            textStyle = TextStyle(
                                color = TextPrimary,
                                fontSize = 13.sp,
                            ),
                            decorationBox = { inner ->
                                Box(contentAlignment = Alignment.TopStart) {
                                    // The hint is drawn only while the field is empty; inner()
                                    // then draws the actual editable text over the same spot.
                                    if (text.isEmpty()) {
                                        Text(
                                            stringResource(R.string.review_text_hint),
                                            color = TextTertiary,
                                            fontSize = 13.sp,
                                        )
                                    }
                                    inner()
                                }
                            },
                        )
                    }

                    // canSubmit below ties the button's look and its clickability to the same two
                    // conditions.
                    Spacer(Modifier.height(28.dp))
                    // 提交按钮：未选星级或提交中不可点
                    val canSubmit = !submitting && stars >= 1
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(46.dp)
                            .clip(RoundedCornerShape(23.dp))
                            .background(
                                if (canSubmit) BrandPurple
                                else BrandPurple.copy(alpha = 0.4f),
                            )
                            .clickable(enabled = canSubmit) {
                                // Set before the launch so the button disables at once and a
                                // second tap cannot start a duplicate request.
                                submitting = true
                                // Tags go as the Chinese label strings. Success, or a reply that
                                // this order was already reviewed, sets done, which switches the
                                // when to the confirmation view; any other error opens the dialog.
                                scope.launch(Dispatchers.IO) {
                                    submitReview(orderType, orderId, starsState, selectedTagsState, textState,
                                        anonymousState, ctx, submittingState, doneState, errState)
                                }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The label switches to the loading string while the request runs.
                        Text(
                            stringResource(if (submitting) R.string.loading else R.string.review_submit),
                            color = Color.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }

    // Drawn after the Column, so the dialog sits over whichever view is current. Both dismissing
    // and tapping OK clear err.
    err?.let { msg ->
        // 错误弹窗
        AlertDialog(
            onDismissRequest = { err = null },
            confirmButton = {
                TextButton(onClick = { err = null }) { Text(stringResource(android.R.string.ok)) }
            },
            title = { Text(stringResource(R.string.review_title)) },
            text = { Text(text = msg, fontSize = 13.sp) },
        )
    }
}

/** 毫秒 → 剩余时长文案：向上取整到分钟；≥60 分钟用 小时+分钟（整点只显示小时） */
private fun fmtRemain(ctx: Context, ms: Long): String {
    // Negative input is clamped to zero, and any part of a minute rounds up. For example, 1 ms
    // gives 1, 60,000 gives 1 and 60,001 gives 2.
    val minutes = ceil(ms.coerceAtLeast(0L) / 60000.0).toInt()
    // The empty string signals that no time is left, and the caller then shows the reason instead.
    if (minutes <= 0) return ""
    if (minutes < 60) return ctx.getString(R.string.review_remain_min, minutes)
    // For example, 125 minutes gives h 2 and m 5 for the hour-and-minute string, while 120 gives m
    // 0 and the hour-only string.
    val h = minutes / 60
    val m = minutes % 60
    return if (m == 0) ctx.getString(R.string.review_remain_hour_only, h)
    else ctx.getString(R.string.review_remain_hour_min, h, m)
}

/**
 * Maps a rating to its label resource. Every value other than 1 to 4, including zero or negatives,
 * falls to the five-star label.
 */
private fun starLabelRes(star: Int): Int = when (star) {
    1 -> R.string.review_star_1
    2 -> R.string.review_star_2
    3 -> R.string.review_star_3
    4 -> R.string.review_star_4
    else -> R.string.review_star_5
}
