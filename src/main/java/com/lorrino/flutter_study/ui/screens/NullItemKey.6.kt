/*
 * Shared stateless function that returns null for any item.
 */
package com.lorrino.flutter_study.ui.screens

/** Default `contentType` for `items`: null for every item. */
private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
