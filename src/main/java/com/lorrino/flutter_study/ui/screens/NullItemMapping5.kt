/*
 * Function object that maps any argument, including null, to null.
 */
package com.lorrino.flutter_study.ui.screens

private object NullItemMapping5 : (Any?) -> Nothing? { override fun invoke(p1: Any?) = null }
