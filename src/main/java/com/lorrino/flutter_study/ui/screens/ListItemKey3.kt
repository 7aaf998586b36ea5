/*
 * Maps a list index to the key that keyFn gives that element.
 */
package com.lorrino.flutter_study.ui.screens

private class ListItemKey3<T>(private val keyFn: (T) -> Any, private val list: List<T>) : (Int) -> Any {
    override fun invoke(index: Int) = keyFn(list[index])
}
