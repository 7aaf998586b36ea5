/*
 * Declared as an object, so a single shared instance serves every caller.
 */
package com.lorrino.flutter_study.ui.screens

// Default content type for list items: always null.
private object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
