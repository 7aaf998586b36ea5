/*
 * Function object that returns null for any item it is given.
 */
package com.lorrino.flutter_study.ui.screens

// Default content type: the same (null) for every item.
internal object MyOrdersNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
