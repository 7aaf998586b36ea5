/*
 * Turns a per-listing content type function into a lookup by index, so index i gives
 * contentType(items[i]).
 */
package com.lorrino.flutter_study.ui.screens

internal class SearchListingContentType(
    private val contentType: (SListing) -> Any?,
    private val items: List<SListing>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
