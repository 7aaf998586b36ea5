/*
 * Draws pieces of a user profile screen in Jetpack Compose: a small round overlay button, a
 * pill-shaped action button in three styles, and rows of hashtag-style interest chips. The
 * file-level colors are shared by all three, and PlainWhite wraps white in a Brush so the action
 * button can pass a Brush to background() whichever style is chosen. Every composable here is
 * stateless: callers supply text, a style code or tag sets, plus click lambdas.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.DividerLight

// 卡片背景色
private val CardBg = Color.White

// 主要文字颜色
private val TextMain = Color(0xFF1A1A1A)

// 纯白色渐变（用于非主按钮背景）
private val PlainWhite: Brush = Brush.linearGradient(
    listOf(CardBg, CardBg)
)

/**
 * Clipping before clickable makes the ripple and touch area circular, and the translucent black
 * fill keeps the white glyph readable over whatever sits behind it.
 */
@Composable
private fun HeroRoundButton(
    glyph: String,
    onClick: () -> Unit
) {
    // 顶部圆形操作按钮。
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.28f))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = glyph,
            color = CardBg,
            fontSize = 22.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun ProfileAction(
    // 动作按钮（主按钮：紫渐变；次按钮：紫色描边；三按钮：灰描边）。
    text: String,
    style: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The 21dp corner radius is half the 42dp height, so the button is a full pill; clip comes
    // first so background, border and ripple all follow that shape.
    Box(
        modifier = modifier
            .height(42.dp)
            .clip(RoundedCornerShape(21.dp))
            .background(if (style == 0) PurpleGradient else PlainWhite)
            .border(
                width = if (style == 0) 0.dp else 1.dp,
                color = when (style) {
                    // A style outside 0 to 2, such as 5, still gets a 1dp border but a transparent
                    // one, so it looks like style 2 without a visible outline.
                    1 -> BrandPurple
                    2 -> DividerLight
                    else -> Color.Transparent
                },
                shape = RoundedCornerShape(21.dp)
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = when (style) {
                // Style 0 puts white text on the gradient; styles 1 and 2 sit on PlainWhite, so
                // their text must be dark or purple.
                0 -> CardBg
                1 -> BrandPurple
                else -> TextMain
            },
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}

@Composable
private fun InterestTagRows(
    // 每行最多4个标签分行展示，并支持部分标签高亮显示。
    items: List<String>,
    highlight: Set<String>,
    commonStyle: Boolean
) {
    // Ten tags become rows of 4, 4 and 2; an empty list yields no rows and draws nothing.
    val rows = items.chunked(4)
    rows.forEach { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // When commonStyle is false, no tag is highlighted whatever the highlight set holds.
            row.forEach { tag ->
                // 标签可以选择性显示高亮
                val highlighted = commonStyle && highlight.contains(tag)

                Text(
                    text = "# $tag",
                    modifier = Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(
                            brush = if (highlighted) PurpleGradient else LightPurple
                        )
                        .padding(horizontal = 13.dp, vertical = 5.dp),
                    color = if (highlighted) CardBg else BrandPurplePressed,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        }
        // The spacer follows every row, the last included, so the block always ends with a 6dp
        // gap.
        Spacer(modifier = Modifier.height(6.dp))
    }
}
