/*
 * Maps every wish item to null, so all wish items share one content type.
 */
package com.lorrino.flutter_study.ui.screens

// Wish items carry no content type.
object WishItemNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
