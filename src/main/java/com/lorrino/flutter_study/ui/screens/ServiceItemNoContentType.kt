/*
 * Maps every service item to null, so all service items share one content type.
 */
package com.lorrino.flutter_study.ui.screens

// Service items carry no content type.
object ServiceItemNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
