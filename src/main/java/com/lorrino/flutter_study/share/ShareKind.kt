/*
 * Enumerates share kinds, each carrying a string value used for lookup.
 */
package com.lorrino.flutter_study.share

/**
 * 分享类型枚举.
 */
enum class ShareKind(val value: String) {
    ACTIVITY("activity"),
    POST("post"),
    CIRCLE("circle"),
    USER("user"),
    SERVICE("service"),
    WISH("wish");

    /**
     * of() compares exactly, so null or "Post" yields ACTIVITY.
     */
    companion object {
        /** 自由字串 → ShareKind. 未识别的 fallback ACTIVITY. */
        fun of(v: String?): ShareKind = values().firstOrNull { it.value == v } ?: ACTIVITY
    }
}
