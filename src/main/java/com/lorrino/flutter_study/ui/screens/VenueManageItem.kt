/*
 * Draws one venue from a lazy list as a white rounded card. The card has a header with the name
 * and a visibility tag, a line with the hourly price and opening hours, an optional booked count,
 * and two pill buttons. The card only reads the venue. Each button's click handler comes from
 * VenueActionHandler, which is given the action key, the venue, the detail callback and every editor
 * state the parent screen owns. The caller must pass an index that lies within items.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.components.StatusChip
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

// One venue card in the manage list, with its "edit" and "view" actions.
@Composable
fun LazyItemScope.VenueManageItem(
    items: List<VnVenue>,
    index: Int,
    onOpenDetail: (String) -> Unit,
    editingIdState: MutableState<String>,
    nameState: MutableState<String>,
    sportState: MutableState<String>,
    priceState: MutableState<String>,
    addressState: MutableState<String>,
    openState: MutableState<String>,
    closeState: MutableState<String>,
    slotState: MutableState<Int>,
    minHState: MutableState<String>,
    maxHState: MutableState<String>,
    advanceState: MutableState<String>,
    cancelHState: MutableState<String>,
    noteState: MutableState<String>,
    descState: MutableState<String>,
    visState: MutableState<String>,
    daysState: MutableState<Set<Int>>,
    showFormState: MutableState<Boolean>
) {
  // Indexing throws when index is outside items, so the caller's list and index must agree.
  val v = items[index]
  // Padding before the background keeps the 10dp bottom gap outside the white card; the padding
  // after it insets the content by 12dp.
  Column(
      Modifier
          .fillMaxWidth()
          .padding(bottom = 10.dp)
          .background(Color.White, RoundedCornerShape(14.dp))
          .padding(12.dp)
  ) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(
          v.name,
          color = TextPrimary,
          fontSize = 15.sp,
          fontWeight = FontWeight.Bold)
      // The weighted spacer takes the leftover width, pushing the tag to the right edge.
      Spacer(Modifier.weight(1f))
      // Only the exact value "circle" selects the circle label and amber colour; any other
      // visibility, including empty, shows the public label in SuccessGreen.
      StatusChip(
          if (v.visibility == "circle") stringResource(R.string.vn_vis_circle)
          else stringResource(R.string.vn_vis_public),
          if (v.visibility == "circle") Color(0xFFB26A00) else SuccessGreen)
    }
    // Joins the price from money with the per-hour suffix, then the open and close minutes
    // formatted by hm, separated by a middle dot.
    Text(
        "¥" + money(v.pricePerHour) + stringResource(R.string.vn_per_hour) +
            " · " + hm(v.openMin) + "-" + hm(v.closeMin),
        modifier = Modifier.padding(top = 4.dp),
        color = TextSecondary,
        fontSize = 12.sp)
    // A zero or negative count leaves this line out entirely.
    if (v.bookedCount > 0) {
      Text(
          stringResource(R.string.vn_booked_n, v.bookedCount),
          color = TextTertiary,
          fontSize = 11.sp)
    }
    Row(
        Modifier.padding(top = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
      // Each pair is the shown label and the action key handed to VenueActionHandler, so one loop
      // builds both buttons.
      listOf(
          stringResource(R.string.vn_edit) to "edit",
          stringResource(R.string.vn_view) to "view"
      ).forEach { (label, action) ->
        val onClick = remember(action, v, onOpenDetail) {
          // The handler is rebuilt only when the action, venue or callback changes; the state
          // holders are captured when it is built.
          VenueActionHandler(action, v, onOpenDetail, editingIdState, nameState,
              sportState, priceState, addressState, openState, closeState, slotState,
              minHState, maxHState, advanceState, cancelHState, noteState, descState,
              visState, daysState, showFormState)
        }
        // Padding applied after clickable makes the whole pill, padding included, the touch
        // target.
        Box(
            Modifier
                .background(Color(0xFFF7F7FA), RoundedCornerShape(16.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
          Text(label, color = TextSecondary, fontSize = 12.sp)
        }
      }
    }
  }
}
