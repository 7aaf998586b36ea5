/*
 * Turns a per-item content-type function into a lookup by index into the given list.
 */
package com.lorrino.flutter_study.ui.screens

private class ContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
