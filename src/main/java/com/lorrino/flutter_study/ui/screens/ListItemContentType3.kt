/*
 * Maps a list index to the content type that typeFn gives that element.
 */
package com.lorrino.flutter_study.ui.screens

private class ListItemContentType3<T>(private val typeFn: (T) -> Any?, private val list: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int) = typeFn(list[index])
}
