package com.lorrino.flutter_study.ui.screens

/** Default content type for notice items: none. */
internal val noticesDefaultItemKey: (Any?) -> Any? = { null }
