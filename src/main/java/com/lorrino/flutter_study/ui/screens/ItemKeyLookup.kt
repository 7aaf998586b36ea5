/*
 * Adapts an element-based key function into an index-based one.
 */
package com.lorrino.flutter_study.ui.screens

/**
 * 按下标取出列表元素，再交给 [key] 算出该项的 key。
 */
class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        // An index outside items throws IndexOutOfBoundsException.
        return key(items[p1])
    }
}
