/*
 * Adapts a per-item content-type function into one taking an index into items.
 */
package com.lorrino.flutter_study.ui.screens

private class ContentTypeWrapper<T>(
  private val contentType: (T) -> Any?,
  private val items: List<T>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
