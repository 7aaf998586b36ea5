/*
 * Index-based wrapper over contentType; a null content type is returned unchanged.
 */
package com.lorrino.flutter_study.ui.screens

private class ItemContentTypeSecond<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
