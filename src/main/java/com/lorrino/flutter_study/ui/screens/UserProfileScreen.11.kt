/*
 * Draws parts of the profile screen: a content card for one service or reward item, and a centered
 * hint for empty lists. ContentCard reads ProfileCard data, shows a remote cover or an emoji, and
 * styles the price from its isService argument. TabDef and ProfileExtras are plain data holders.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.moneyText
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.TextTertiary

// ──────────────── Profile ────────────────

private val WBg = SurfaceLayer
private val CardBg = Color.White

private val TextMain = Color(0xFF1A1A1A)

private data class TabDef(val label: String, val kind: Int)

/**
 * Cover and location default to empty strings, so a card can be built from just id, title, price,
 * emoji and the service flag.
 */
private data class ProfileCard(
    val id: Long,
    val title: String,
    val price: Int,
    val emoji: String,
    val isService: Boolean,
    val cover: String = "",
    val location: String = "",
)

private data class ProfileExtras(
    val city: String,
    val phone: String,
    val cert: String,
    val bio: String,
)

/**
 * Styling follows the isService parameter, not card.isService, so callers should pass matching
 * values. clickable comes after padding, so the outer 10dp padding ring does not take taps.
 */
@Composable
private fun ContentCard(card: ProfileCard, isService: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(CardBg)
            .padding(10.dp)
            .clickable(onClick = onClick),
    ) {
        // Image (emoji placeholder)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(BrandPurpleLight),
            contentAlignment = Alignment.Center,
        ) {
            // 真实封面用远程图加载，否则按语义 emoji
            if (isImageSource(card.cover)) {
                RemoteImageFill(card.cover, Modifier.fillMaxSize())
            } else {
                // Only used when card.emoji is blank; for example, a service card with emoji ""
                // shows 🎯.
                val fallback = if (isService) "🎯" else "💝"
                Text(text = card.emoji.ifBlank { fallback }, fontSize = 36.sp)
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        // Capping the title at two lines with an ellipsis keeps a long title from making one card
        // much taller than the others.
        Text(
            text = card.title,
            color = TextMain,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // A service card shows "¥" plus price.moneyText() in red at 17sp. Any other card puts the
        // localized bounty label before it and shows it in purple at 13sp.
        Text(
            text = if (isService) "¥${card.price.moneyText()}" else "${stringResource(R.string.user_profile_bounty)} ¥${card.price.moneyText()}",
            color = if (isService) Color(0xFFF44336) else Color(0xFFE040FB),
            fontSize = if (isService) 17.sp else 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
private fun EmptyHint(text: String) {
    // The full width and 30dp vertical padding center the hint in its own band.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 30.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = TextTertiary, fontSize = 14.sp)
    }
}
