/*
 * Gives the list key for an index by applying key to that post.
 */
package com.lorrino.flutter_study.ui.screens

internal class SearchPostKey(
    private val key: (SPost) -> Any,
    private val items: List<SPost>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
