/*
 * Maps a list index to its item's content type through contentType(items[index]).
 */
package com.lorrino.flutter_study.ui.screens

private class ItemContentTypeFirst<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
