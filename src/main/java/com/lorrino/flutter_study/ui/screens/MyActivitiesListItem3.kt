/*
 * Renders one row of a lazy list of published items as a rounded card, whose body
 * PublishItemCardContent draws from the shared screen states passed in.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lorrino.flutter_study.data.MyPublishItem
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

@Composable
private fun LazyItemScope.MyActivitiesListItem3(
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
