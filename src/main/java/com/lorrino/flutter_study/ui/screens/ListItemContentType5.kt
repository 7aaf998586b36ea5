/*
 * Turns an index into a content type by applying typeFn to list[index].
 */
package com.lorrino.flutter_study.ui.screens

private class ListItemContentType5<T>(private val typeFn: (T) -> Any?, private val list: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int) = typeFn(list[index])
}
