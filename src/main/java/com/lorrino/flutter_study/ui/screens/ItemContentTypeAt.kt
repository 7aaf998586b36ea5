/*
 * Adapts an item content-type selector to index-based lookup over items, returning its possibly
 * null type.
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.lorrino.flutter_study.ui.screens

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
