/*
 * Content-type function that ignores its argument and always yields null.
 */
package com.lorrino.flutter_study.ui.screens

private val DefaultContentType: (Any?) -> Any? = { null }
