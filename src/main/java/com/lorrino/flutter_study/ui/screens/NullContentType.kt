/*
 * Function object that returns null as the content type for any item.
 */
package com.lorrino.flutter_study.ui.screens

object NullContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? { return null }
}
