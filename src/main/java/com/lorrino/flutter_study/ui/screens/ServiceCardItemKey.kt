/*
 * Turns an item key function into an index key; an out-of-range index throws.
 */
package com.lorrino.flutter_study.ui.screens

internal class ServiceCardItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
