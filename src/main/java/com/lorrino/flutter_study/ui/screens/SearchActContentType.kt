/*
 * Turns a per-activity content type function into a lookup by index, so index i gives
 * contentType(items[i]).
 */
package com.lorrino.flutter_study.ui.screens

internal class SearchActContentType(
    private val contentType: (SAct) -> Any?,
    private val items: List<SAct>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
