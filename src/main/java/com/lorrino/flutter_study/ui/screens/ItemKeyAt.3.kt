/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.lorrino.flutter_study.ui.screens

class ItemKeyAt<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(idx: Int): Any { return key(items[idx]) }
}
