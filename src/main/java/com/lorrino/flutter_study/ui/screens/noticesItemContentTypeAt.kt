/*
 * Returns contentType(items[index]), which may be null; an out-of-range index throws.
 */
package com.lorrino.flutter_study.ui.screens

internal fun <T> noticesItemContentTypeAt(contentType: (T) -> Any?, items: List<T>, index: Int): Any? =
    contentType(items[index])
