/*
 * Returns contentType of the item at the index; an index beyond items throws
 * IndexOutOfBoundsException.
 */
package com.lorrino.flutter_study.ui.screens

 class VenueManageItems5ContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
