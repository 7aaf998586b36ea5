/*
 * Holds form helpers for the publish screen. They turn category keys into display labels, work out
 * the host's deposit, and draw labelled input fields. FormField stacks a label, the content the
 * caller passes in, and spacing. InputBox draws a rounded, filled box in which a placeholder sits
 * under a single-line text field.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.OutlineLight
import com.lorrino.flutter_study.ui.theme.TextTertiary

/**
 * Looks up SUB_CAT_LABEL_RES first and falls back to a fixed set of parent keys. Any other key is
 * returned unchanged, so an unmapped category shows its raw key.
 */
@Composable
private fun categoryLabel(key: String): String =
    SUB_CAT_LABEL_RES[key]?.let { stringResource(it) } ?: when (key) {
        "休闲" -> stringResource(R.string.cat_parent_leisure)
        "其他" -> stringResource(R.string.publish_cat_other)
        "户外" -> stringResource(R.string.home_cat_outdoor)
        "技能" -> stringResource(R.string.publish_cat_skill)
        "文体" -> stringResource(R.string.cat_parent_arts)
        "文化" -> stringResource(R.string.home_cat_culture)
        "桌游" -> stringResource(R.string.home_cat_board)
        "美食" -> stringResource(R.string.home_cat_food)
        "运动" -> stringResource(R.string.home_cat_sports)
        else -> key
    }

/**
 * 发布方需押的保障金额 (2 位小数): 人均 deposit × 人数 capacity (至少按 1 人), 且不低于 20 元;
 * 人均 ≤ 0 时为 0 = 免保障.
 */
fun hostDepositOf(capacity: Int, deposit: Double): Double {
    // Rounds the per-person amount to cents before the zero check, so an amount that rounds to 0.0
    // means no deposit at all.
    val seat = Math.round(deposit * 100.0) / 100.0
    if (seat <= 0.0) return 0.0
    // A capacity of zero or less is counted as one person. For example, capacity 0 with deposit 30
    // gives 30.0.
    val p = capacity.coerceAtLeast(1)
    // Rounds the product to cents again, then applies the 20 floor. For example, capacity 3 with
    // deposit 5 gives 15.0, which is raised to 20.0.
    return (Math.round(p * seat * 100.0) / 100.0).coerceAtLeast(20.0)
}

@Composable
private fun FormField(label: String, content: @Composable () -> Unit) {
    // A 16dp spacer after the content separates one field from the next.
    Text(label, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
    content()
    Spacer(Modifier.height(16.dp))
}

@Composable
private fun InputBox(
    value: String,
    placeholder: String,
    onChange: (String) -> Unit,
    numeric: Boolean = false,
) {
    Box(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(FillLight)
            .border(1.dp, OutlineLight, RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 11.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The placeholder and the text field overlap at TopStart, so the hint shows only while the
        // caller's value is empty.
        if (value.isEmpty()) {
            Text(placeholder, color = TextTertiary, fontSize = 14.sp)
        }
        // The field is hoisted: it shows only the value the caller stores back from onChange.
        // Numeric filtering runs before onChange, so the caller receives digits and dots only.
        androidx.compose.foundation.text.BasicTextField(
            value = value,
            // numeric 时只保留数字和小数点
            onValueChange = { v -> onChange(if (numeric) v.filter { it.isDigit() || it == '.' } else v) },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            textStyle = androidx.compose.ui.text.TextStyle(
                color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp,
            ),
            cursorBrush = androidx.compose.ui.graphics.SolidColor(BrandPurplePressed),
        )
    }
}
