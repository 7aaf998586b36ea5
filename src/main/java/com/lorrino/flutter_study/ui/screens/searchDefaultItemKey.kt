package com.lorrino.flutter_study.ui.screens

/** Default content type for search items: none. */
internal val searchDefaultItemKey: (Any?) -> Any? = { null }
