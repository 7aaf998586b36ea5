/*
 * Adapts a per-item content-type selector to index lookup by passing items[i] to it.
 */
package com.lorrino.flutter_study.ui.screens

private class ItemContentTypeAt(
    private val items: List<Any?>,
    private val contentType: (Any?) -> Any?,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType.invoke(items[i])
}
