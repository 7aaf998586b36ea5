/*
 * Gives the list key for an index by applying key to that activity.
 */
package com.lorrino.flutter_study.ui.screens

internal class SearchActKey(
    private val key: (SAct) -> Any,
    private val items: List<SAct>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
