/*
 * Turns an index into a key by applying keyFn to list[index].
 */
package com.lorrino.flutter_study.ui.screens

private class ListItemKey5<T>(private val keyFn: (T) -> Any, private val list: List<T>) : (Int) -> Any {
    override fun invoke(index: Int) = keyFn(list[index])
}
