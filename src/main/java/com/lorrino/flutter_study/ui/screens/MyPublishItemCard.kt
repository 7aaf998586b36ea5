/*
 * Renders one row of a lazy list of published items as a rounded card, whose body
 * PublishItemCardContent draws from the shared screen states passed in.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.MyPublishItem
import com.lorrino.flutter_study.ui.components.StatusChip
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * This is an extension on LazyItemScope so it can be called from lazy list item content. It takes
 * the list plus an index rather than the item itself, and builds one card per call.
 */
@Composable
internal fun LazyItemScope.MyPublishItemCard(
    items: List<MyPublishItem>, i: Int,
    scope: CoroutineScope, context: Context,
    hostCheckinFor: MutableState<MyPublishItem?>,
    depositPayingId: MutableState<String?>, toastMsg: MutableState<String?>,
    reloadTick: MutableState<Int>,
    cancelTarget: MutableState<MyPublishItem?>,
    cancelPreview: MutableState<JSONObject?>, cancelBusy: MutableState<Boolean>,
) {
    // i must be a valid index into items, or this read throws; the element is read once here and
    // then reused.
    val item = items[i]
    Card(modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
        // Every scope, context and state argument is forwarded unchanged, so the card body works
        // on the very state objects the caller holds.
        PublishItemCardContent(
            item, scope, context, hostCheckinFor, depositPayingId,
            toastMsg, reloadTick, cancelTarget, cancelPreview, cancelBusy,
        )
    }
}

/**
 * 我发布的一条：类型、标题、地点/时间、价格与状态；活动另有发起人签到、补缴保证金（待缴时）
 * 和取消活动（可取消时）三个操作。
 */
@Composable
private fun PublishItemCardContent(
    item: MyPublishItem,
    scope: CoroutineScope, context: Context,
    hostCheckinFor: MutableState<MyPublishItem?>,
    depositPayingId: MutableState<String?>, toastMsg: MutableState<String?>,
    reloadTick: MutableState<Int>,
    cancelTarget: MutableState<MyPublishItem?>,
    cancelPreview: MutableState<JSONObject?>, cancelBusy: MutableState<Boolean>,
) {
    // The first row holds the kind chip, the title and the status chip. Below it come the date and
    // place, the price, an optional unpaid-deposit note, and action buttons for activities.
    Column(Modifier.padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            StatusChip(item.kindLabel, BrandPurple)
            // trim drops the leading space when emoji is blank. The title's weight gives it the
            // leftover width, so both chips keep their natural size.
            Text((item.emoji + " " + item.title).trim(), modifier = Modifier.weight(1f), fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
            StatusChip(item.statusLabel, TextSecondary)
        }
        // Blank parts are dropped before joining, so there is no dangling " · " separator; if both
        // are blank, the text is empty.
        Text(listOf(item.dateText, item.location).filter { it.isNotBlank() }.joinToString(" · "),
            color = TextSecondary, fontSize = 12.sp)
        Text(item.priceText, color = MaterialTheme.colorScheme.primary, fontSize = 13.sp)
        if (item.needHostDeposit) {
            Text(stringResource(R.string.myact_deposit_unpaid) + " " + item.hostDepositText, color = TextSecondary, fontSize = 12.sp)
        }
        // The button row appears only for kind "activity", and each button is decided on its own.
        // If none apply, the row is still there with its top padding but holds no buttons.
        if (item.kind == "activity") Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Host check-in is offered only while the activity's status is "open"; the action
            // receives the hostCheckinFor holder together with the item.
            if (item.status == "open") OutlinedButton(onClick = HostCheckinAction(item, hostCheckinFor)) {
                Text(stringResource(R.string.myact_host_checkin), fontSize = 12.sp)
            }
            // The deposit button is disabled only while depositPayingId equals this item's id, so
            // other cards' deposit buttons stay enabled.
            if (item.needHostDeposit) OutlinedButton(
                onClick = PayDepositAction(item, scope, depositPayingId, context, toastMsg, reloadTick),
                enabled = depositPayingId.value != item.id,
            ) { Text(stringResource(R.string.myact_pay_deposit), fontSize = 12.sp) }
            // The cancel action receives the cancelTarget, cancelPreview and cancelBusy holders,
            // along with the scope, context and toastMsg.
            if (item.canHostCancel) OutlinedButton(
                onClick = CancelPreviewAction(item, scope, cancelTarget, cancelPreview, cancelBusy, context, toastMsg),
            ) { Text(stringResource(R.string.myact_host_cancel), fontSize = 12.sp) }
        }
    }
}
