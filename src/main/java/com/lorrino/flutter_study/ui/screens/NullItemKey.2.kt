package com.lorrino.flutter_study.ui.screens

// 列表项不指定 key。
object NullItemKey : (Any?) -> Void? { override fun invoke(item: Any?): Void? = null }
