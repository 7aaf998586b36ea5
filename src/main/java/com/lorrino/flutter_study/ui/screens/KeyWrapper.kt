/*
 * Adapts a per-item key function to an index-based lookup over items.
 */
package com.lorrino.flutter_study.ui.screens

private class KeyWrapper<T>(
  private val key: (T) -> Any,
  private val items: List<T>
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
