package com.lorrino.flutter_study.data

/** 浏览历史条目 */
data class HistoryEntry(val kind: String, val id: String, val title: String, val sub: String = "", val cover: String = "", val ts: Long = 0L)
