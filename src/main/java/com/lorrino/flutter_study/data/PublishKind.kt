/*
 * Defines the four publish kinds, each with a lookup key, display label, emoji, trade flag and
 * input hint; of() maps unknown keys to Moment.
 */
package com.lorrino.flutter_study.data

enum class PublishKind(val key: String, val label: String, val emoji: String, val trade: Boolean, val hint: String) {
    Moment ("moment",   "动态", "📝", false, "分享你的活动日常…"),
    Activity("activity","活动", "🎉", true,  "发起一场同城活动，招募同频的人"),
    Service("service", "达人", "🛠️", true,  "把你的技能挂上架，按次收费"),
    Wish   ("wish",    "心愿", "⭐", true,  "说清你的心愿，等热心人来帮忙");

    // 未知 key 回落到 Moment
    companion object { fun of(key: String) = values().firstOrNull { it.key == key } ?: Moment }
}
