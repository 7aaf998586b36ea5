/*
 * A content-type function that ignores its item and always returns null.
 */
package com.lorrino.flutter_study.ui.screens

 val VenueManageItems4DefaultContentType: (Any?) -> Any? = { _ -> null }
