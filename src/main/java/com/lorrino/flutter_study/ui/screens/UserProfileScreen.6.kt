/*
 * Draws two small private building blocks for a screen: a pill-shaped toggle chip and a compact
 * clickable card for one activity. The chip's look depends only on its on flag. The card's cover
 * shows either a remote image or an emoji over a two-color gradient, with a title and a meta line
 * below it.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.data.remote.gradientOf
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.TextTertiary

/**
 * CardBg is also the selected chip's text color and both stops of PlainWhite, so changing it
 * changes all three.
 */
private val CardBg = Color.White
private val TextMain = Color(0xFF1A1A1A)
private val PurpleBorder = Color(0xFFD9CCFF)

// 未选中 Chip 的纯白背景（与选中态的渐变同为 Brush）
private val PlainWhite = Brush.linearGradient(listOf(CardBg, CardBg))

/** 视图切换 Chip：选中时紫色渐变底 + 白字，未选中时白底 + 紫色描边。 */
@Composable
private fun ViewChip(text: String, on: Boolean, onClick: () -> Unit) {
    // The chip is 26dp tall with a 13dp corner radius, half its height, so its ends are fully
    // round. Both backgrounds are Brushes, so one background call serves both states.
    Box(
        Modifier.height(26.dp).clip(RoundedCornerShape(13.dp))
            .background(if (on) PurpleGradient else PlainWhite)
            .border(1.dp, if (on) Color.Transparent else PurpleBorder, RoundedCornerShape(13.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // White text is used only in the on state, where it sits on the gradient.
        Text(text, color = if (on) CardBg else BrandPurplePressed, fontSize = 11.sp, maxLines = 1)
    }
}

/** 紧凑活动卡：顶部封面（图片或渐变色 emoji 占位），下方标题 + 说明。 */
@Composable
private fun ActivityMiniCard(act: HostAct, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(
        modifier.clip(RoundedCornerShape(10.dp)).background(Color(0xFFF7F5FF))
            .padding(6.dp)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The gradient fills the cover box whether or not an image is drawn over it, so it shows
        // anywhere the image leaves uncovered.
        val (c1, c2) = gradientOf(act.cover, BrandPurpleLight to Color(0xFFD9CCFF))
        Box(
            Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(8.dp))
                .background(Brush.linearGradient(listOf(c1, c2))),
            contentAlignment = Alignment.Center,
        ) {
            // A blank emoji falls back to a calendar emoji, so the box is never empty when there
            // is no image.
            if (isImageSource(act.cover))
                RemoteImageFill(act.cover, Modifier.fillMaxSize())
            else
                Text(act.emoji.ifBlank { "📅" }, fontSize = 24.sp)
        }
        Spacer(Modifier.height(4.dp))
        // Title and meta are capped at one line with an ellipsis, so long text cannot make cards
        // in a row differ in height.
        Text(act.title, color = TextMain, fontSize = 11.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(act.meta, color = TextTertiary, fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
