/*
 * Item-to-key function that ignores its argument and always returns null.
 * A key selector that ignores its item and always returns null.
 */
package com.lorrino.flutter_study.ui.screens

private object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
