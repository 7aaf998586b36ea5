/*
 * Draws one activity row of a lazy list from its index: it looks up the activity and shows a
 * SearchRow with its emoji card, title and meta, plus a click handler remembered on the callback
 * and the activity.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class SearchActItemContent(
    private val items: List<SAct>,
    private val onOpenActivity: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val it = items[index]
        with(scope) {
            val a = it
            // Trailing shows a price label only when price is above zero. For example, price 30
            // gives "¥30", while 0 or less gives an empty string.
            SearchRow(
                leading = { SearchActivityEmoji(a) },
                title = a.title,
                subtitle = a.meta,
                trailing = if (a.price > 0) "¥${a.price}" else "",
                onClick = remember(onOpenActivity, a) { searchActivityClick(onOpenActivity, a) },
            )
        }
    }
}
