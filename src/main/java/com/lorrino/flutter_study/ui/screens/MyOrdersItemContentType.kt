/*
 * Maps a list index to a content type by applying contentType to items[index].
 */
package com.lorrino.flutter_study.ui.screens

internal class MyOrdersItemContentType(
    private val contentType: (OrderItem) -> Any?,
    private val items: List<OrderItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
