/*
 * A content-type function that ignores its item and always returns null.
 */
package com.lorrino.flutter_study.ui.screens

private object NullContentTypeFirst : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
