/*
 * Adapts an item key selector to index-based lookup, applying it to items[index].
 * Turns a per-item key function into a lookup by list index.
 */
package com.lorrino.flutter_study.ui.screens

private class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
