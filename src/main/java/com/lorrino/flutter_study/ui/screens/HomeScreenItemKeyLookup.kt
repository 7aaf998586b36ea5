/*
 * Turns an index into a key by reading items[index] and applying key; an index outside the list
 * throws.
 */
package com.lorrino.flutter_study.ui.screens

private class HomeScreenItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
