/*
 * Turns a per-item content-type function into an index lookup over items; null results pass
 * through.
 */
package com.lorrino.flutter_study.ui.screens

internal class FavoritesItemsContentType(
    private val contentType: (FavItem) -> Any?,
    private val items: List<FavItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
