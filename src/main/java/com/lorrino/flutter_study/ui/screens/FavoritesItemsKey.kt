/*
 * Turns a per-item key function into an index lookup over items.
 */
package com.lorrino.flutter_study.ui.screens

internal class FavoritesItemsKey(
    private val key: (FavItem) -> Any,
    private val items: List<FavItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
