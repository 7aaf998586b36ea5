/*
 * Adapts an element-based content type function into an index-based one.
 */
package com.lorrino.flutter_study.ui.screens

/**
 * 按下标取出列表元素，再交给 [contentType] 算出该项的内容类型。
 */
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException.
        return contentType(items[p1])
    }
}
