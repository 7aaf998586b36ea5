/*
 * Adapts a per-item content-type function to an index lookup into items; the result may be null,
 * and out-of-range indices throw.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.HistoryEntry

private class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<HistoryEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
