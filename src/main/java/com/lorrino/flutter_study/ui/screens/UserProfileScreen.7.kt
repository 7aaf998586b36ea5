/*
 * Draws one post as a rounded, tappable card in a user's profile feed: a header with pinned and
 * hidden badges, the time and a ⋯ menu, then a cover image or placeholder over a gradient, a
 * two-line text preview and a counts row. A tap calls onOpen. For the owner's own posts (isSelf),
 * a long press or a tap on ⋯ sets a shared boolean state that expands a DropdownMenu. That menu's
 * items come from FeedPostMenuItems, which receives onAction, the post and the same state object.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.TextTertiary

/**
 * Used for the card background and also as the text color on the pinned badge.
 */
private val CardBg = Color.White
private val TextMain = Color(0xFF1A1A1A)

@Composable
private fun FeedPostCard(
    post: Post,
    isSelf: Boolean = false,
    onOpen: () -> Unit,
    onAction: (String) -> Unit = {},
) {
    // Keyed on post.id, so the open flag resets to false when the card shows a different post. The
    // state object itself is kept so it can be passed to FeedPostMenuItems as well as read through
    // the delegate below.
    val menuState = remember(post.id) { mutableStateOf(false) }
    var menuOpen by menuState
    // Clip comes before background so the white fill follows the 16dp corners. The whole card,
    // badges included, is drawn at 0.56 opacity when the post is hidden.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(CardBg)
            .alpha(if (post.hidden) 0.56f else 1f)
            .padding(12.dp)
            .pointerInput(post.id, isSelf) {
                // The detector restarts when post.id or isSelf changes. A long press opens the
                // menu only for the owner and otherwise does nothing.
                detectTapGestures(
                    onTap = { onOpen() },
                    onLongPress = { if (isSelf) menuOpen = true },
                )
            },
    ) {
        // Header row: badges + time + ⋯ menu
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Taking the leftover width keeps ⋯ at the right edge and lets a long time string
            // ellipsize rather than push it off.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                // A post can be both pinned and hidden, in which case both badges show, pinned
                // first.
                if (post.pinned) {
                    PostBadge(stringResource(id = R.string.user_profile_post_pin),
                        BrandPurple, CardBg)
                    Spacer(Modifier.width(5.dp))
                }
                if (post.hidden) {
                    PostBadge(stringResource(id = R.string.user_profile_post_hidden),
                        Color(0xFFF2F2F5), TextTertiary)
                    Spacer(Modifier.width(5.dp))
                }
                Text(
                    post.timeText,
                    color = TextTertiary,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The Box anchors the DropdownMenu to the ⋯ glyph so it opens next to it.
            Box {
                // For other users' posts the glyph is still drawn, but tapping it does nothing
                // because clickable is disabled.
                Text(
                    "⋯",
                    modifier = Modifier
                        .clickable(enabled = isSelf) { menuOpen = true }
                        .padding(start = 8.dp),
                    color = TextTertiary,
                    fontSize = 16.sp,
                )
                // Any dismissal, such as an outside tap or back, clears the same flag that tap and
                // long press set.
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    FeedPostMenuItems(onAction = onAction, menuState = menuState, post = post)
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // Each gradient end falls back to BrandPurpleLight on its own. If both colors are null,
        // the box is a flat light purple.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(210.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(
                    Brush.linearGradient(
                        listOf(
                            post.imageStart ?: BrandPurpleLight,
                            post.imageEnd ?: BrandPurpleLight,
                        ),
                    ),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The gradient shows only behind the emoji placeholder, since a valid image source
            // covers the whole box.
            if (isImageSource(post.cover)) {
                // Feed card thumbnail fills the whole 210dp box.
                RemoteImageFill(url = post.cover, modifier = Modifier.fillMaxSize())
            } else {
                Text("📝", fontSize = 40.sp)
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(
            text = post.text,
            color = TextMain,
            fontSize = 14.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.height(8.dp))
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The weighted spacer pushes the three counters to the right edge, 12dp apart.
            Spacer(Modifier.weight(1f))
            Text("💬 ${post.comments}", color = TextTertiary, fontSize = 11.sp)
            Text("↻ 0", color = TextTertiary, fontSize = 11.sp)
            Text("♥ ${post.likes}", color = BrandPurple, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
