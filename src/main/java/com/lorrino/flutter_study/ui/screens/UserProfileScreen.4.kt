/*
 * Renders a stateless profile header in Compose, showing one photo from a list of URLs plus
 * overlay controls. The caller owns the current index: swipes and dot taps only report a new index
 * through onIndex, and the header redraws when the caller passes it back. The same clamped index
 * drives the image, the counter text and the highlighted dot, so they always agree.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.theme.BrandPurple
import kotlin.math.abs

/**
 * White is reused for the text, the pill border and the inactive dots that sit on top of the
 * photo.
 */
private val CardBg = Color.White

// Hero header: the photo pager with drag-to-switch, the gradient, the top round buttons,
// the cover-manage pill, the photo counter and the page dots.
@Composable
private fun ProfileHero(
    photos: List<String>,
    index: Int,
    onIndex: (Int) -> Unit,
    onBack: () -> Unit,
    onMore: () -> Unit,
    isSelf: Boolean = false,
    onCoverMenu: () -> Unit = {},
) {
    Box(Modifier.fillMaxWidth().height(240.dp).background(PurpleGradient), contentAlignment = Alignment.TopStart) {
        // Clamps a stale or out-of-range index, for example index 5 with 3 photos becomes 2. With
        // an empty list the value is 0 but is never used to read a photo.
        val safeIndex = if (photos.isEmpty()) 0 else index.coerceIn(0, photos.size - 1)
        if (photos.isNotEmpty()) {
        val photoUrl = photos[safeIndex]
        // The pointerInput keys restart the gesture block whenever the list size or the index
        // changes. Without them, the drag handler would keep an old safeIndex and compute the
        // wrong neighbour.
        RemoteImageFill(
            url = photoUrl,
            modifier = Modifier.fillMaxSize().pointerInput(photos.size, safeIndex) {
                // A horizontal drag of more than 40px moves to the next or previous photo, wrapping around.
                var dragX = 0f
                detectHorizontalDragGestures(
                    onDragStart = { dragX = 0f },
                    onHorizontalDrag = { _, drag ->
                        dragX += drag
                    },
                    onDragEnd = {
                        if (abs(dragX) > 40f && photos.size > 1) {
                            // A negative dragX (finger moving left) advances. With 3 photos, a
                            // left swipe at 2 gives (2+1)%3=0, and a right swipe at 0 gives
                            // (0-1+3)%3=2. Adding photos.size keeps the remainder from going
                            // negative.
                            val next = if (dragX < 0f) {
                                (safeIndex + 1) % photos.size
                            } else {
                                (safeIndex - 1 + photos.size) % photos.size
                            }
                            onIndex(next)
                        }
                    },
                )
            },
        )
        // Darkens the bottom 76dp so the counter and dots stay readable. It is drawn only when
        // there is a photo.
        Box(modifier = Modifier.fillMaxWidth().height(76.dp).align(Alignment.BottomCenter).background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = .42f)))))
        }
        // The back and more buttons are shown even when there are no photos.
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 14.dp, vertical = 12.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            HeroRoundButton("‹", onBack)
            HeroRoundButton("⋯", onMore)
        }
        // The cover-manage pill appears only for the viewer's own profile. The 50dp top padding
        // places it below the round buttons.
        if (isSelf) {
            Row(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(start = 14.dp, top = 50.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(Color.Black.copy(alpha = .44f))
                    .border(1.dp, CardBg.copy(alpha = .32f), RoundedCornerShape(28.dp))
                    .clickable(onClick = onCoverMenu)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("＋", color = CardBg, fontSize = 12.sp)
                Spacer(Modifier.width(3.dp))
                Text(stringResource(R.string.user_profile_cover_manage), color = CardBg, fontSize = 11.sp)
            }
        }
        if (photos.isNotEmpty()) {
        // The counter is 1-based, so the first of 4 photos reads "1 / 4".
        Text(text = "${safeIndex + 1} / ${photos.size}", modifier = Modifier.align(Alignment.BottomEnd).padding(end = 12.dp, bottom = 16.dp).clip(RoundedCornerShape(11.dp)).background(Color.Black.copy(alpha = .42f)).padding(horizontal = 8.dp, vertical = 2.dp), color = CardBg, fontSize = 11.sp, textAlign = TextAlign.Center)
        Row(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 19.dp).clip(RoundedCornerShape(6.dp)).background(Color.Black.copy(alpha = .30f)).padding(horizontal = 7.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // There is one dot per photo. The active dot is widened to 16dp and coloured purple,
            // and tapping any dot requests that index directly.
            photos.forEachIndexed { i, _ ->
                Box(Modifier.width(if (i == safeIndex) 16.dp else 6.dp).height(6.dp).clip(RoundedCornerShape(3.dp)).background(if (i == safeIndex) BrandPurple else CardBg.copy(alpha = .72f)).clickable { onIndex(i) })
                // Gaps go only between dots, so the pill stays symmetric with no trailing space.
                if (i != photos.lastIndex) Spacer(Modifier.width(5.dp))
            }
        }
    }
    }
}
