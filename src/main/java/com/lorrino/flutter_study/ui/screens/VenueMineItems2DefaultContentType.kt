/*
 * Default content type that discards its argument and always yields null.
 */
package com.lorrino.flutter_study.ui.screens

 val VenueMineItems2DefaultContentType: (Any?) -> Any? = { _ -> null }
