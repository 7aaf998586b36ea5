/*
 * Content-type function that returns null for any item and ignores its argument.
 */
package com.lorrino.flutter_study.ui.screens

internal object FavoritesItemsNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
