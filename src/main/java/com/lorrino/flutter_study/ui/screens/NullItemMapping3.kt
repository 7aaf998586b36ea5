/*
 * Function object that ignores its argument and always returns null.
 */
package com.lorrino.flutter_study.ui.screens

private object NullItemMapping3 : (Any?) -> Nothing? { override fun invoke(p1: Any?) = null }
