/*
 * Turns a per-item key function into a lookup by index into the given list.
 */
package com.lorrino.flutter_study.ui.screens

private class KeyedItemAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
