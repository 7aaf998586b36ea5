/*
 * Renders one circle card for a list index, with a click callback that opens that circle.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun CirclePlazaItemContent(
    scope: LazyItemScope,
    index: Int,
    items: List<CircleItem>,
    onOpenCircle: (String) -> Unit,
) {
    val item = items[index]
    // The callback is remembered per onOpenCircle and item, so the card gets the same click object
    // across recompositions.
    val onClick = remember(onOpenCircle, item) {
        CircleOpenAction(onOpenCircle, item)
    }
    CircleCard(item, onClick)
}
