/*
 * Always returns null, so every date item shares one contentType.
 */
package com.lorrino.flutter_study.ui.screens

/** 日期列表默认的 contentType：始终为 null。 */
internal object VenueDayNullKey : (Any) -> Any? {
    override fun invoke(p1: Any): Any? = null
}
