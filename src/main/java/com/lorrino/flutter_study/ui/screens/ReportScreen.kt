/*
 * Renders a form for reporting an activity, post, comment, chat, user, wish or service, then sends
 * it through Moderation.report. All state lives in remembered variables inside ReportScreen: the
 * chosen reason, the free-text detail, an in-flight flag, and two optional strings that each open
 * a dialog. The data flows from a reason tap and text edits, through the submit button and a
 * coroutine, into either ticketNo, which shows a success dialog whose only button calls onBack, or
 * errorMsg, which shows a dismissible error dialog.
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.legal.Moderation
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.launch

/** 可选的举报理由（字符串资源）。 */
private val REPORT_REASON_RES = listOf(
    R.string.report_reason_1,
    R.string.report_reason_2,
    R.string.report_reason_3,
    R.string.report_reason_4,
    R.string.report_reason_5,
    R.string.report_reason_6,
    R.string.report_reason_7,
    R.string.report_reason_8,
    R.string.report_reason_9,
    R.string.report_reason_10,
    R.string.report_reason_11
)

/**
 * 举报页面。
 *
 *  - targetType: "activity" | "post" | "comment" | "chat" | "user" | "wish" | "service"，其余显示为“其他”
 *  - targetId: 被举报对象 ID
 *  - targetName: 被举报对象名称，显示在页面顶部
 */
@Composable
fun ReportScreen(
    targetType: String,
    targetId: String,
    targetName: String,
    onBack: () -> Unit
) {
    // Holds the localized reason text, not the resource id, and this same text is sent as the
    // reason; null keeps the submit button disabled.
    var selected by remember { mutableStateOf<String?>(null) }
    var detail by remember { mutableStateOf("") }
    // True while a report call is running; it disables the button and changes the button label.
    var submitting by remember { mutableStateOf(false) }
    // Non-null only after a successful submit, and it opens the accepted dialog below.
    var ticketNo by remember { mutableStateOf<String?>(null) }
    // Non-null after a failed submit; the error dialog clears it on dismiss or OK.
    var errorMsg by remember { mutableStateOf<String?>(null) }
    // Scope tied to this composition, so a running report call is cancelled if the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Captured so the failure message can be read inside the coroutine, where the composable-only
    // stringResource cannot be called.
    val context = LocalContext.current
    // Any targetType outside the seven known keys, including an empty string, falls back to the
    // generic "other" label.
    val targetTypeLabel = when (targetType) {
        "activity" -> stringResource(R.string.report_type_activity)
        "post" -> stringResource(R.string.report_type_post)
        "comment" -> stringResource(R.string.report_type_comment)
        "chat" -> stringResource(R.string.report_type_chat)
        "user" -> stringResource(R.string.report_type_user)
        "wish" -> stringResource(R.string.report_type_wish)
        "service" -> stringResource(R.string.report_type_service)
        else -> stringResource(R.string.report_type_other)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The title bar stays outside the scrolling column, so it remains fixed while the form
        // scrolls.
        NavTopBar(stringResource(R.string.report_title), onBack)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            // ── 被举报对象 ──
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                // The weighted name text takes the remaining width, so a long targetName wraps
                // instead of pushing the row past the card.
                Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.report_target_label), fontSize = 13.sp, color = TextSecondary)
                    Spacer(Modifier.width(12.dp))
                    Text(
                        "$targetTypeLabel · $targetName",
                        color = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier.weight(1f),
                        fontSize = 13.sp
                    )
                }
            }
            Spacer(Modifier.height(16.dp))

            // ── 举报理由 ──
            Text(stringResource(R.string.report_reason_title), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
            Spacer(Modifier.height(10.dp))
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                Column {
                    // One row per entry in REPORT_REASON_RES, in list order; the index is used
                    // only to leave out the divider after the last row.
                    REPORT_REASON_RES.forEachIndexed { idx, reasonRes ->
                        val reason = stringResource(reasonRes)
                        // Selection is matched by the resolved string, so a row counts as selected
                        // when its text equals the stored reason.
                        val isSel = selected == reason
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { selected = reason }
                                .padding(horizontal = 14.dp, vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // An 18dp box clipped with a 9dp corner radius gives a circle, filled
                            // with the brand colour when selected and outlineVariant otherwise.
                            Box(
                                modifier = Modifier
                                    .size(18.dp)
                                    .clip(RoundedCornerShape(9.dp))
                                    .background(
                                        if (isSel) BrandPurplePressed
                                        else MaterialTheme.colorScheme.outlineVariant
                                    )
                            )
                            Spacer(Modifier.width(12.dp))
                            Text(reason, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurface)
                        }
                        if (idx < REPORT_REASON_RES.lastIndex) {
                            // The 44dp start inset equals 14dp row padding plus the 18dp dot plus
                            // the 12dp spacer, so the divider lines up with the reason text.
                            HorizontalDivider(
                                modifier = Modifier.padding(start = 44.dp),
                                thickness = 0.5.dp,
                                color = MaterialTheme.colorScheme.outlineVariant
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))

            // ── 详细描述 ──
            Text(stringResource(R.string.report_detail_title), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
            Spacer(Modifier.height(10.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 100.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(14.dp)
            ) {
                // The hint is drawn as a separate Text beneath the field and shown only while
                // detail is empty, which acts as a placeholder for BasicTextField.
                if (detail.isEmpty()) {
                    Text(stringResource(R.string.report_detail_hint), fontSize = 13.sp, color = TextTertiary, lineHeight = 20.sp)
                }
                // Any edit that would make the text longer than 500 characters is rejected whole,
                // not cut down. For example, pasting 600 characters into an empty field leaves it
                // empty.
                BasicTextField(
                    value = detail,
                    onValueChange = { if (it.length <= 500) detail = it },
                    textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, lineHeight = 20.sp),
                    cursorBrush = SolidColor(BrandPurplePressed),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Spacer(Modifier.height(6.dp))
            // Counter such as "120/500"; the edit rule above keeps the first number at 500 or
            // below.
            Text(
                "${detail.length}/500",
                fontSize = 11.sp,
                color = TextTertiary,
                modifier = Modifier.align(Alignment.End)
            )
            Spacer(Modifier.height(20.dp))

            // Tapping without a reason returns at once; the enabled flag also blocks repeat taps
            // while a call is running.
            GradientButton(
                text = if (submitting) stringResource(R.string.report_submitting) else stringResource(R.string.report_submit),
                onClick = {
                    val reason = selected ?: return@GradientButton
                    submitting = true
                    scope.launch {
                        // The target user id is always passed as null here, and detail may be an
                        // empty string.
                        val result = Moderation.report(
                            targetType = targetType,
                            targetId = targetId,
                            targetUserId = null,
                            reason = reason,
                            detail = detail
                        )
                        // Reset before the result is handled, so after a failure the button is
                        // usable again once the error dialog is closed.
                        submitting = false
                        // A blank id from the call is replaced by "RP" plus the last 8 digits of
                        // the current millisecond time. For example, a time ending in 12345678
                        // gives RP12345678.
                        result.onSuccess { ticketNo = it.ifBlank { "RP" + System.currentTimeMillis().toString().takeLast(8) } }
                            .onFailure {
                                // Uses the exception's own message when present, otherwise the
                                // localized generic failure string.
                                errorMsg = it.message ?: context.getString(R.string.report_submit_failed)
                            }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = selected != null && !submitting,
                height = 46.dp
            )
            Spacer(Modifier.height(14.dp))
            Text(
                stringResource(R.string.report_notice),
                fontSize = 11.sp,
                color = TextSecondary,
                lineHeight = 18.sp
            )
            Spacer(Modifier.height(30.dp))
        }
    }

    // 已受理确认
    ticketNo?.let { no ->
        AlertDialog(
            onDismissRequest = {},
            confirmButton = { TextButton(onClick = onBack) { Text(stringResource(R.string.report_ack)) } },
            title = { Text(stringResource(R.string.report_done_title)) },
            text = {
                Column {
                    // The report_ticket_no string is formatted with the id, whether it came from
                    // the call or from the local fallback.
                    Text(stringResource(R.string.report_ticket_no, no), fontSize = 13.sp, color = BrandPurplePressed, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(8.dp))
                    Text(stringResource(R.string.report_done_desc), fontSize = 12.sp, lineHeight = 19.sp)
                }
            }
        )
    }

    // Unlike the success dialog, which ignores outside taps and can only be left through onBack,
    // this one closes on dismiss and leaves the form filled in so the user can retry.
    errorMsg?.let { msg ->
        AlertDialog(
            onDismissRequest = { errorMsg = null },
            confirmButton = { TextButton(onClick = { errorMsg = null }) { Text(stringResource(R.string.report_ok)) } },
            title = { Text(stringResource(R.string.report_submit_failed)) },
            text = { Text(msg, fontSize = 13.sp) }
        )
    }
}
