/*
 * Returns key(items[index]); an index outside items throws.
 */
package com.lorrino.flutter_study.ui.screens

internal fun <T> noticesItemKeyAt(key: (T) -> Any, items: List<T>, index: Int): Any = key(items[index])
