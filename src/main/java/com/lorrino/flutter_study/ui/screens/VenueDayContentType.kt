/*
 * Maps an index to items[i], then applies contentType; out-of-range indices throw.
 */
package com.lorrino.flutter_study.ui.screens

/** 按下标取对应条目的 contentType。 */
internal class VenueDayContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
