/*
 * Turns a per-user content type function into a lookup by index, so index i gives
 * contentType(items[i]).
 */
package com.lorrino.flutter_study.ui.screens

internal class SearchUserContentType(
    private val contentType: (SUser) -> Any?,
    private val items: List<SUser>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
