/*
 * Adapts key to indices; the index must lie within items, or the list lookup throws.
 */
package com.lorrino.flutter_study.ui.screens

private class ItemKeySecond<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
