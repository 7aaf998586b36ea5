/*
 * Turns a lazy-list index into an item key via items[index]; bad indexes throw.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.PickedPlace

class LazyItemKeyAt(private val key: (PickedPlace) -> Any?, private val items: List<PickedPlace>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
