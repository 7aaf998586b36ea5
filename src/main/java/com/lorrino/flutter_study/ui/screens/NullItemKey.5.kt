/*
 * A single shared instance that ignores its item and always returns null.
 */
package com.lorrino.flutter_study.ui.screens

// Key function that gives no key for any list item.
internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
