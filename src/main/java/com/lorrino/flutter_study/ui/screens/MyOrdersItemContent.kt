/*
 * Builds the lazy-list item lambda. For each index it takes that order from items and draws a
 * rounded card in the surface colour that calls onOpenOrder when tapped. remember keeps the same
 * click lambda across recompositions until onOpenOrder or the order changes. The shared pay state
 * goes to MyOrderCardContent.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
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
import kotlinx.coroutines.CoroutineScope

// One clickable card per order in the orders list.
internal fun myOrdersItemContent(
    items: List<OrderItem>,
    onOpenOrder: (OrderItem) -> Unit,
    payingId: MutableState<String>,
    payScope: CoroutineScope,
    context: Context,
    reloadKey: MutableState<Int>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val o = items[index]
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = remember(onOpenOrder, o) { { onOpenOrder(o) } }),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        // Every card gets the same payingId, reloadKey and scope objects that were passed to the
        // builder, so all cards share one paying and reload state.
        MyOrderCardContent(o, payingId, payScope, context, reloadKey)
    }
}
