/*
 * Turns a per-item key function into an index-based one through items[index].
 */
package com.lorrino.flutter_study.ui.screens

private class ItemKeyFirst<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
