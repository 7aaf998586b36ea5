/*
 * Provides small form pieces for a company service screen: a horizontally scrolling chip row for
 * picking a region, a labelled length-capped text field, a day formatter and an 18-character
 * credit code checksum validator. The chip row and field hold no state of their own; the caller
 * owns the selected code and the text value and must feed back what the callbacks report.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlin.text.Regex

// ———— 地区选择行（横向滚动、可选的小 chip 条）————
@Composable
private fun RegionChipRow(
    label: String,
    items: List<RegionOption>,
    selectedCode: String,
    onClick: (RegionOption) -> Unit
) {
    Text(label, fontSize = 12.sp, color = TextTertiary,
        modifier = Modifier.padding(top = 8.dp, bottom = 4.dp))
    // With no options the label is still drawn, followed by a dash placeholder, and the scrolling
    // row is skipped entirely.
    if (items.isEmpty()) {
        Text("—", fontSize = 11.sp, color = TextTertiary)
        return
    }
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
        items.forEach { opt ->
            val isSel = opt.code == selectedCode
            Text(
                opt.name,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (isSel) BrandPurple else Color(0xFFF2F5F9))
                    .clickable { onClick(opt) }
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                color = if (isSel) Color.White else TextSecondary,
                fontSize = 12.sp
            )
            // A gap follows every chip, including the last one.
            Spacer(Modifier.width(6.dp))
        }
    }
}

/**
 * Zero or negative timestamps give an empty string; other values are formatted in the device's
 * default time zone.
 */
private fun fmtDay(ms: Long): String =
    if (ms <= 0) "" else java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(java.util.Date(ms))

// ———— 带标签的输入框：超过 maxLen 的输入被忽略 ————
@Composable
private fun Field(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    maxLen: Int,
    placeholder: String = label,
    keyboard: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true
) {
    androidx.compose.material3.OutlinedTextField(
        value = value,
        onValueChange = { if (it.length <= maxLen) onChange(it) },
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        label = { Text(label, fontSize = 12.sp) },
        placeholder = { Text(placeholder, fontSize = 13.sp) },
        singleLine = singleLine,
        keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = keyboard)
    )
}

// ———— 统一社会信用代码 18 位校验和 ————
// 字符集 0-9A-Z 去掉 I,O,Z,S,V（即序 0123456789ABCDEFGHJKLMNPQRTUWXY）
private fun validCreditCode(s: String): Boolean {
    val t = s.trim().uppercase()
    if (!Regex("^[0-9A-Z]{18}$").matches(t)) return false
    val cs = "0123456789ABCDEFGHJKLMNPQRTUWXY"
    val w = intArrayOf(1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28)
    var sum = 0
    for (i in 0..16) { val p = cs.indexOf(t[i]); if (p < 0) return false; sum += p * w[i] }
    // The check index is 31 minus the sum modulo 31, with 31 wrapped to 0; for example, sum % 31
    // == 5 gives index 26, which is 'T', and sum % 31 == 0 gives '0'.
    val expect = cs[(31 - (sum % 31)).let { if (it == 31) 0 else it }]
    return t[17] == expect
}
