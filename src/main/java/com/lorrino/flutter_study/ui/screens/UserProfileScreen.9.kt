/*
 * Draws one post as a tappable grid cell: a square cover area, a caption, a like count and a
 * dropdown of post actions. A tap always calls onOpen. A long press opens the menu only when
 * isSelf is true. Menu visibility is local state held per post id, and menuItems gets a callback
 * through which it can change that state.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

/**
 * Shared by the cell background and the text colour of both badges, so badge text always matches
 * the card.
 */
private val CardBg = Color.White

// Grid cell for a single post: cover image or placeholder, pinned/hidden badge, caption,
// like count, and an action menu that the owner opens with a long press.
@Composable
private fun GridPostCell(
    post: Post,
    isSelf: Boolean = false,
    modifier: Modifier = Modifier,
    onOpen: () -> Unit,
    onAction: (String) -> Unit = {},
) {
    // Keyed on post.id, so a cell that is reused for a different post starts with its menu closed
    // instead of carrying the old open state.
    var menuOpen by remember(post.id) { mutableStateOf(false) }
    // Hidden posts are drawn at 0.56 alpha. The pointerInput keys restart gesture detection when
    // post.id or isSelf changes; without isSelf as a key, the long-press handler would keep the
    // value it captured first.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(CardBg)
            .alpha(if (post.hidden) 0.56f else 1f)
            .pointerInput(post.id, isSelf) {
                detectTapGestures(
                    onTap = { onOpen() },
                    onLongPress = { if (isSelf) menuOpen = true },
                )
            },
    ) {
        // The square gradient shows behind the cover. When imageStart and imageEnd are both null,
        // both stops are BrandPurpleLight, which gives a flat fill.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(
                    Brush.linearGradient(
                        listOf(
                            post.imageStart ?: BrandPurpleLight,
                            post.imageEnd ?: BrandPurpleLight,
                        )
                    )
                ),
            contentAlignment = Alignment.Center,
        ) {
            // When isImageSource accepts the cover, the remote image fills the whole square.
            // Otherwise the emoji is centred over the gradient.
            if (isImageSource(post.cover)) {
                RemoteImageFill(
                    url = post.cover,
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                Text("📝", fontSize = 22.sp)
            }
            // Only one badge is shown, and pinned wins. A post that is both pinned and hidden
            // shows just the pin badge, but it is still dimmed by the hidden alpha.
            if (post.pinned || post.hidden) {
                Row(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    if (post.pinned) {
                        PostBadge(
                            stringResource(R.string.user_profile_post_pin),
                            BrandPurple,
                            CardBg,
                        )
                    } else {
                        PostBadge(
                            stringResource(R.string.user_profile_post_hidden),
                            Color.Black.copy(alpha = 0.42f),
                            CardBg,
                        )
                    }
                }
            }
        }
        // The caption is limited to two lines and ends with an ellipsis when it is longer.
        Text(
            post.text,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 5.dp),
            fontSize = 11.sp,
            color = TextSecondary,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text = "♥ ${post.likes}",
            modifier = Modifier.padding(start = 6.dp, bottom = 6.dp),
            fontSize = 10.sp,
            color = TextTertiary,
        )
        
        // Anchor for the post's action menu
        Box(contentAlignment = Alignment.TopStart) {
            // Wrapped in a Box so the menu has an anchor inside the column. Dismissing the menu by
            // tapping outside it sets menuOpen back to false.
            DropdownMenu(
                expanded = menuOpen,
                onDismissRequest = { menuOpen = false }
            ) {
                // menuItems receives onAction, the post, and a lambda that writes menuOpen, so its
                // items can close the menu.
                menuItems(onAction, post) { menuOpen = it }
            }
        }
    }
}
