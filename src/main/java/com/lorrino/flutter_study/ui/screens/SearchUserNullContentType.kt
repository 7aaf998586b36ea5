/*
 * Maps any user to a null content type and ignores its argument.
 */
package com.lorrino.flutter_study.ui.screens

internal object SearchUserNullContentType : (SUser) -> Any? {
    override fun invoke(p1: SUser): Any? = null
}
