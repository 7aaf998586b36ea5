/*
 * Turns an index into a content type by reading items[index] and applying contentType, whose
 * result may be null.
 */
package com.lorrino.flutter_study.ui.screens

private class HomeScreenItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
