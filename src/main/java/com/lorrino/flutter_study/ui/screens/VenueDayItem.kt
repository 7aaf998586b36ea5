/*
 * Draws one day of the date strip for a lazy list, using the VnDay at index i. The item reads
 * date.value during composition, so it recomposes when the selected date changes. Clicks work only
 * on open days and run that day's VenueDateLoad, with the date, slot and pick states it may update.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.CoroutineScope

/** 日期横条中的单日项：选中日高亮，营业日可点击切换日期。 */
internal class VenueDayItem(
    private val items: List<VnDay>,
    private val scope: CoroutineScope,
    private val venueId: String,
    private val ctx: Context,
    private val date: MutableState<String>,
    private val slots: MutableState<List<VnSlot>>,
    private val pickStart: MutableState<Int>,
    private val durSlots: MutableState<Int>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, i: Int) {
        val d = items[i]
        val curDate = date.value
        // The day counts as selected only when its date string exactly equals the current date
        // value.
        val sel = d.date == curDate
        Column(
            Modifier
                .width(52.dp)
                .background(if (sel) BrandPurple else Color(0xFFF7F7FA), RoundedCornerShape(10.dp))
                .clickable(enabled = d.open) {
                    VenueDateLoad(d, scope, date, ctx, venueId, slots, pickStart, durSlots)()
                }
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                d.dayLabel,
                color = if (sel) Color.White else if (d.open) TextSecondary else TextTertiary.copy(alpha = .5f),
                fontSize = 11.sp,
            )
            Text(
                d.date.takeLast(5),
                color = (if (sel) Color.White else TextTertiary).copy(alpha = if (sel) .85f else if (d.open) 1f else .5f),
                fontSize = 10.sp,
            )
        }
    }
}
