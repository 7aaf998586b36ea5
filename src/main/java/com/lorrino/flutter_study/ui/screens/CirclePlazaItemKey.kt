/*
 * Turns an item key function into an index-based one by looking up items[index].
 */
package com.lorrino.flutter_study.ui.screens

internal class CirclePlazaItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
