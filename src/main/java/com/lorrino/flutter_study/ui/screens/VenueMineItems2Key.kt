/*
 * Gives key(items[index]) for an index; an index outside the list throws.
 */
package com.lorrino.flutter_study.ui.screens

 class VenueMineItems2Key(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
