/*
 * Turns a lazy-list index into a content type by passing items[index] to contentType.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.PickedPlace

class LazyItemContentTypeAt(private val contentType: (PickedPlace) -> Any?, private val items: List<PickedPlace>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
