/*
 * Builds parts of a Compose publish form: a minimum-joiners input, a price input with a deposit
 * readout, and a host deposit row, plus two helpers that toggle a text field or a tag list. The
 * inputs read and write their text through helper functions around MutableState holders. The
 * warnings and amounts shown beside them come from a PublishDraft, so what the user typed is shown
 * next to the draft's own values.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.PublishDraft
import com.lorrino.flutter_study.data.PublishKind
import com.lorrino.flutter_study.ui.theme.TextSecondary

/**
 * Shared colour for the adjusted-count hint, the price/deposit line and the host deposit badge.
 */
private val WarningOrangeText = Color(0xFFE65100)

// 最少人数输入框 + 小字说明；draft 的实际值与输入不一致时，补一行 adjusted 提示。
@Composable
private fun MinJoinersSection(draft: PublishDraft, state: MutableState<String>) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The box shows the raw typed text, not the draft value, so the user's input stays as
        // entered while the hint below reports any difference.
        InputBox(minJoinersText(state), "3", { setMinJoinersText(state, it) }, true)
        Spacer(Modifier.height(6.dp))
        Text(
            text = stringResource(R.string.publish_min_joiners_hint),
            fontSize = 11.sp,
            color = TextSecondary,
            lineHeight = 16.sp
        )
        // 输入无法解析时按 0 比较；与 draft 实际值不同则提示真实值
        val raw = minJoinersText(state).trim().toIntOrNull() ?: 0
        // For example, typed "abc" gives raw 0, and a draft value of 3 then shows the adjusted
        // hint with 3; typed "3" with draft 3 shows nothing.
        if (draft.minJoinersValue != raw) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.publish_min_joiners_adjusted, draft.minJoinersValue),
                fontSize = 11.sp,
                color = WarningOrangeText,
                lineHeight = 16.sp
            )
        }
    }
}

// 价格：占位文案按模式分叉（Wish 用 wish 提示，其余用 free 提示）。
// 价格大于 0 时，下方显示价格与押金金额。
@Composable
private fun PriceHintSection(draft: PublishDraft, state: MutableState<String>, kindState: MutableState<PublishKind>) {
    val value = priceText(state)
    val hint = if (kindOf(kindState) == PublishKind.Wish) stringResource(R.string.publish_price_hint_wish)
               else stringResource(R.string.publish_price_hint_free)
    InputBox(value, hint, { setPriceText(state, it) }, true)
    // The check is strictly greater than zero, so a price of 0.0 hides the line. Both amounts come
    // from the draft, not from the typed text.
    if (draft.priceValue > 0.0) {
        Spacer(Modifier.height(6.dp))
        Text(
            text = stringResource(
                R.string.publish_price_deposit,
                formatMoney(draft.priceValue),
                formatMoney(draft.depositValue)
            ),
            fontSize = 11.sp,
            color = WarningOrangeText,
            lineHeight = 16.sp
        )
    }
}

// 发布者押金：主色大字金额 + badge 小字；isPending=true 时追加一行灰色小字说明。
@Composable
private fun HostDepositRow(isPending: Boolean, amount: Double) {
    Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Start) {
        Text(
            text = "${'¥'}${formatMoney(amount)}",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface
        )
        Spacer(Modifier.width(8.dp))
        // The row aligns its children at the bottom, and the 3.dp bottom padding lifts the 11sp
        // badge slightly relative to the 20sp amount.
        Text(
            stringResource(R.string.publish_host_dep_badge),
            color = WarningOrangeText,
            fontSize = 11.sp,
            modifier = Modifier.padding(bottom = 3.dp)
        )
    }
    // The pending note is emitted after the Row, so the caller's container lays it out below the
    // row rather than beside it.
    if (isPending) {
        Spacer(Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.publish_host_dep_pending),
            fontSize = 11.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

// 已选中时再点则清空，否则设为该值
private fun clearFieldOnToggle(selected: Boolean, key: String, state: MutableState<String>) {
    // For example, with key "A", a selected call sets the field to "" and an unselected call sets
    // it to "A"; the key is ignored when clearing.
    setFieldText(state, if (selected) "" else key)
}

private fun toggleTag(active: Boolean, tag: String, state: MutableState<List<String>>) {
    // List minus drops only the first matching entry, while plus appends at the end, so tags keep
    // the order in which they were turned on.
    setTags(state, if (active) tagsOf(state) - tag else tagsOf(state) + tag)
}
