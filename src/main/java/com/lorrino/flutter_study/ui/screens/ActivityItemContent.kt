/*
 * Shows one lazy-list row as a clickable, rounded surface-coloured card for an activity and its
 * signup record. The tab and check-in/cancel dialog states pass straight through to
 * ActivityCardContent, and tapping the card runs an OpenActivityAction for that activity.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.SignupRecord

@Composable
private fun LazyItemScope.ActivityItemContent(
    index: Int,
    items: List<Pair<Activity, SignupRecord>>,
    onOpenActivity: (Activity) -> Unit,
    tabState: MutableState<String>,
    tabs: List<String>,
    checkinForState: MutableState<String?>,
    cancelForState: MutableState<String?>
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
