/*
 * Maps an index to its venue's key; out-of-range indices throw.
 */
package com.lorrino.flutter_study.ui.screens

private class VenueListKeyAt(
    private val key: (VnVenue) -> String,
    private val items: List<VnVenue>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
