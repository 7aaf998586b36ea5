/*
 * Gives the list key for an index by applying key to that user.
 */
package com.lorrino.flutter_study.ui.screens

internal class SearchUserKey(
    private val key: (SUser) -> Any,
    private val items: List<SUser>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
