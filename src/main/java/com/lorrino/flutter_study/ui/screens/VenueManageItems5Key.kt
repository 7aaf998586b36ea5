/*
 * Returns key applied to the item at the index; a bad index throws.
 */
package com.lorrino.flutter_study.ui.screens

 class VenueManageItems5Key(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
