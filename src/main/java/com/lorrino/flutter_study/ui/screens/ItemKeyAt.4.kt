/*
 * Turns a per-item key selector into an index-based one; an index outside items throws.
 */
package com.lorrino.flutter_study.ui.screens

private class ItemKeyAt(
    private val items: List<Any?>,
    private val itemKey: (Any?) -> Any?,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return itemKey.invoke(items[i])
    }
}
