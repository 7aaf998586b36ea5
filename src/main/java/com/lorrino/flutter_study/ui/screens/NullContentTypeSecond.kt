/*
 * Maps every item, null included, to a null content type.
 */
package com.lorrino.flutter_study.ui.screens

private object NullContentTypeSecond : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
