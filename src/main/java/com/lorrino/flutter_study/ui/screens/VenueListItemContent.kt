/*
 * Renders the lazy-list row at an index, giving VnVenueRow a detail callback bound to that venue's
 * id.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class VenueListItemContent(
    private val items: List<VnVenue>,
    private val onOpenDetail: (String) -> Unit,
    private val onOpenCorp: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val v = items[i]
        // Keyed on callback and venue, so recomposition reuses the same lambda.
        val onOpen = remember(onOpenDetail, v) { { onOpenDetail(v.venueId) } }
        VnVenueRow(v, onOpen, onOpenCorp)
    }
}
