/*
 * Renders one history row in a LazyColumn, chosen by its index into items: a gradient tile with
 * the kind's emoji, the title, a kind and subtitle line, and a remove mark. Tapping the row sends
 * kind and id to onOpen through HistoryOpenAction. Tapping the mark runs HistoryRemoveAction with
 * ctx and the shared itemsState. Both handlers are remembered per entry, so recompositions with
 * the same entry reuse the same instances. An 8 dp gap follows every row.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.HistoryEntry
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.TextTertiary

internal class HistoryItemContent(
    private val items: List<HistoryEntry>,
    private val onOpen: (kind: String, id: String) -> Unit,
    private val ctx: Context,
    private val itemsState: MutableState<List<HistoryEntry>>,
) {
    /* --- LazyColumn item */
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // The index must lie within items, or the lookup throws.
        val entry = items[index]
        // Clip comes before background and clickable, so both the fill and the ripple follow the
        // 14 dp rounded shape. Padding is applied after clickable, so the whole padded area
        // responds to taps. The open handler is rebuilt only when onOpen or entry changes.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surface)
                .clickable(onClick = remember(onOpen, entry) { HistoryOpenAction(onOpen, entry) })
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The gradient runs from BrandPurpleLight to BrandPurple at 35% alpha inside a 48 dp
            // rounded tile.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(
                        Brush.linearGradient(listOf(BrandPurpleLight, BrandPurple.copy(alpha = 0.35f)))
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(text = kindEmoji(entry.kind), fontSize = 20.sp)
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column whatever width the tile, spacer and remove mark
            // leave, so long text is ellipsized rather than pushing the mark off the row.
            Column(Modifier.weight(1f)) {
                // A blank title, such as "   ", shows the history_untitled string resource
                // instead.
                Text(
                    text = entry.title.ifBlank { stringResource(R.string.history_untitled) },
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(3.dp))
                // The sub value is appended after a middle dot only when it is non-blank. For
                // example, sub "Ch 2" gives the label followed by " · Ch 2".
                Text(
                    text = kindLabel(entry.kind) + if (entry.sub.isNotBlank()) " · ${entry.sub}" else "",
                    color = TextTertiary,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The remove handler is rebuilt only when ctx or entry changes.
            val removeAction = remember(ctx, entry) { HistoryRemoveAction(ctx, entry, itemsState) }
            // The padding sits inside clickable, so the touch area of the remove mark is larger
            // than the glyph itself.
            Text(
                text = "✕",
                color = TextTertiary,
                fontSize = 13.sp,
                modifier = Modifier
                    .clickable(onClick = removeAction)
                    .padding(start = 12.dp, top = 8.dp, bottom = 8.dp, end = 4.dp)
            )
        }
        // This spacer sits outside the Row, so the gap between rows is not clickable.
        Spacer(Modifier.height(8.dp))
    }
}
