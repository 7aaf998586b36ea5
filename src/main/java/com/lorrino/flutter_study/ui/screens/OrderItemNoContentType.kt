/*
 * Maps every order item to null, so all order items share one content type.
 */
package com.lorrino.flutter_study.ui.screens

// Order items carry no content type.
object OrderItemNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
