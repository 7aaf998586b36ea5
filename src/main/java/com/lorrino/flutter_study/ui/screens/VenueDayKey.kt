/*
 * Maps a list index to its item, then to that item's key.
 */
package com.lorrino.flutter_study.ui.screens

/** 按下标取对应条目的 key。 */
internal class VenueDayKey(private val key: (Any) -> Any?, private val items: List<Any>) :
    (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
