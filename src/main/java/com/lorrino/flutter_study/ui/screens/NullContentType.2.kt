/*
 * A single object, so every caller shares one function instance.
 */
package com.lorrino.flutter_study.ui.screens

// items 的默认 contentType：对任意元素都返回 null。
object NullContentType : (Any?) -> Nothing? {
    override fun invoke(p: Any?) = null
}
