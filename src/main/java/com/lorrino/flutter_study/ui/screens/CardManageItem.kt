/*
 * Draws one card from a shared list as a white rounded panel showing its title, a status pill,
 * price and times, sales figures, visibility and coach, and a shelf toggle. One instance holds the
 * list, a coroutine scope and a tick counter, and invoke is called once for each row index.
 * Tapping the toggle launches a status change through Api and then increments tick.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

import kotlinx.coroutines.CoroutineScope

internal class CardManageItem(
    private val items: List<SvcMyCard>,
    private val coroutineScope: CoroutineScope,
    private val tick: MutableState<Int>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        i: Int,
    ) {
        // i must be a valid index into items, or this throws IndexOutOfBoundsException.
        val card = items[i]
        // The bottom padding comes before the background, so the 10dp gap falls outside the white
        // panel. The later 14dp padding insets the content inside it.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp)
                .background(Color.White, RoundedCornerShape(14.dp))
                .padding(14.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title whatever width the pill leaves, so a long title
                // ellipsizes instead of pushing the pill out of the row.
                Text(
                    card.title,
                    modifier = Modifier.weight(1f),
                    color = TextPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                SvcPill(
                    card.statusLabel,
                    statusColor(card.status),
                )
            }
            Text(
                svcMoney(card.price) + " · " + stringResource(R.string.sc_times_n, card.totalTimes),
                color = TextSecondary,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 6.dp),
            )
            Text(
                stringResource(R.string.sc_card_stats, card.soldCount, card.usedCount, svcMoney(card.releasedRevenue)),
                color = TextSecondary,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 3.dp),
            )
            // Only a visibility of exactly "circle" shows the circle-only label, and any other
            // value, including empty, shows public. The coach suffix is added only when coachName
            // has non-whitespace text.
            Text(
                stringResource(if (card.visibility == "circle") R.string.sc_circle_only else R.string.sc_public) +
                    if (card.coachName.isNotBlank()) " · " + stringResource(R.string.sc_coach_prefix, card.coachName) else "",
                color = TextTertiary,
                fontSize = 11.sp,
                modifier = Modifier.padding(top = 3.dp),
            )
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                // on_sale flips to off_sale, and every other status, such as off_sale, targets
                // on_sale. The label below uses the same test, so an on-sale card offers the
                // off-shelf action.
                val next = if (card.status == "on_sale") "off_sale" else "on_sale"
                Text(
                    if (card.status ==
                        "on_sale"
                    ) {
                        stringResource(R.string.sc_off_shelf)
                    } else {
                        stringResource(R.string.sc_on_shelf)
                    },
                    color = BrandPurple,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier =
                        // The request runs on the IO dispatcher from the shared scope, not during
                        // composition, so the tap returns at once; tick rises when it is done.
                        Modifier.clickable(onClick = LaunchCardStatusUpdate(coroutineScope, card, next, tick)),
                )
            }
        }
    }
}
