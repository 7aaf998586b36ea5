/*
 * Draws one listing row of a lazy list from its index: it looks up the listing and shows a
 * SearchRow with the listing's emoji card, title, owner and meta text.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class SearchListingItemContent(
    private val items: List<SListing>,
    private val onOpenService: (String) -> Unit,
    private val onOpenWish: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val it = items[index]
        with(scope) {
            val l = it
            // The click action is built from the listing and both the service and wish callbacks.
            // It is remembered on all three, so a change to any of them builds it again.
            SearchRow(
                leading = { SearchListingEmoji(l) },
                title = l.title,
                subtitle = l.owner,
                trailing = l.meta,
                onClick = remember(l, onOpenService, onOpenWish) { searchListingClick(onOpenService, onOpenWish, l) },
            )
        }
    }
}
