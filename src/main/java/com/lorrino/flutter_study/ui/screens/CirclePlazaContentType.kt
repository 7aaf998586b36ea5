/*
 * Turns an item content-type function into an index-based one by looking up items[index].
 */
package com.lorrino.flutter_study.ui.screens

internal class CirclePlazaContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
