/*
 * Ignores the item it is given and always returns null as the content type.
 */
package com.lorrino.flutter_study.ui.screens

 val VenueManageItems5DefaultContentType: (Any?) -> Any? = { _ -> null }
