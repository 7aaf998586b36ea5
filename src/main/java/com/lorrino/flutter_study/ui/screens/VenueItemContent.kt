/*
 * Renders the venue at index i as a VnVenueRow whose click passes that venue's venueId to
 * onOpenVenue.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class VenueItemContent(
    private val items: List<VnVenue>,
    private val onOpenVenue: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val venue = items[i]
        // Keying remember on both the callback and the venue keeps the click lambda stable across
        // recompositions until either changes.
        VnVenueRow(venue, remember(onOpenVenue, venue) { { onOpenVenue(venue.venueId) } })
    }
}
