/*
 * Adapts a per-item key function to an index lookup; out-of-range indices throw.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.HistoryEntry

private class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<HistoryEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
