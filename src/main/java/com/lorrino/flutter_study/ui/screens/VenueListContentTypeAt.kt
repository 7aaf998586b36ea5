/*
 * Returns the possibly null content type of the venue at an index.
 */
package com.lorrino.flutter_study.ui.screens

private class VenueListContentTypeAt(
    private val contentType: (VnVenue) -> Any?,
    private val items: List<VnVenue>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
