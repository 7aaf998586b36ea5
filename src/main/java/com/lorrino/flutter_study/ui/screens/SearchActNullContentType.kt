/*
 * Maps any activity to a null content type and ignores its argument.
 */
package com.lorrino.flutter_study.ui.screens

internal object SearchActNullContentType : (SAct) -> Any? {
    override fun invoke(p1: SAct): Any? = null
}
