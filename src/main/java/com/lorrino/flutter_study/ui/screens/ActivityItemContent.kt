/*
 * Shows one lazy-list row as a clickable, rounded surface-coloured card for an activity and its
 * signup record. The tab and check-in/cancel dialog states pass straight through to
 * ActivityCardContent, and tapping the card runs an OpenActivityAction for that activity.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.SignupRecord
import com.lorrino.flutter_study.ui.theme.TextSecondary

@Composable
internal fun LazyItemScope.ActivityItemContent(
    index: Int,
    items: List<Pair<Activity, SignupRecord>>,
    onOpenActivity: (Activity) -> Unit,
    tabState: MutableState<String>,
    tabs: List<String>,
    checkinForState: MutableState<Pair<Activity, SignupRecord>?>,
    cancelForState: MutableState<Pair<Activity, SignupRecord>?>
) {
    // Takes the activity–record pair at index, so index must lie inside items or this throws.
    val (activity, record) = items[index]
    // Keyed on both the callback and the activity, so the same handler instance is reused across
    // recompositions until either changes.
    val openAction = remember(onOpenActivity, activity) { OpenActivityAction(onOpenActivity, activity) }
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = openAction),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        ActivityCardContent(activity, record, tabState, tabs, checkinForState, cancelForState)
    }
}

/** 报名卡片正文：标题、时间、地点、价格；「待参加」页签下可看签到码、取消报名。 */
@Composable
private fun ActivityCardContent(
    activity: Activity,
    record: SignupRecord,
    tabState: MutableState<String>,
    tabs: List<String>,
    checkinForState: MutableState<Pair<Activity, SignupRecord>?>,
    cancelForState: MutableState<Pair<Activity, SignupRecord>?>
) {
    Column(Modifier.padding(14.dp)) {
        Text(activity.coverEmoji + " " + activity.title, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface)
        Text(activity.timeText, color = TextSecondary, fontSize = 12.sp)
        Text(activity.placeText, color = TextSecondary, fontSize = 12.sp)
        Text(activity.priceText, color = MaterialTheme.colorScheme.primary, fontSize = 13.sp)
        if (tabState.value == tabs[1]) {
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = remember(activity, record) { CheckinForAction(activity, record, checkinForState) }) {
                    Text(stringResource(R.string.myact_view_checkin), fontSize = 12.sp)
                }
                OutlinedButton(onClick = remember(activity, record) { CancelForAction(activity, record, cancelForState) },
                    content = ComposableSingletonsMyContentScreens.cancelSignupButton)
            }
        }
    }
}
