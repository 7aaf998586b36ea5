/*
 * Adapts a per-order key function to index form by applying it to items[index].
 */
package com.lorrino.flutter_study.ui.screens

internal class MyOrdersItemKey(
    private val key: (OrderItem) -> Any,
    private val items: List<OrderItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
