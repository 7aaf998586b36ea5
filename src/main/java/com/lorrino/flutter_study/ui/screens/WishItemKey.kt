/*
 * Turns a per-item key function into a lookup by index into items.
 */
package com.lorrino.flutter_study.ui.screens

class WishItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
