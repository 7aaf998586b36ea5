/*
 * Maps any post to a null content type and ignores its argument.
 */
package com.lorrino.flutter_study.ui.screens

internal object SearchPostNullContentType : (SPost) -> Any? {
    override fun invoke(p1: SPost): Any? = null
}
