/*
 * Gives contentType(items[index]) for an index; an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.lorrino.flutter_study.ui.screens

 class VenueMineItems2ContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
