/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.lorrino.flutter_study.ui.screens

class ContentTypeAt<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? { return contentType(items[idx]) }
}
