package com.lorrino.flutter_study.data

/**
 * 榜单排序模式，label 为显示名。
 */
enum class RankMode(val label: String) {
    /** 智能推荐 */
    SMART("推荐"),
    /** 按热度 */
    HOT("最热"),
    /** 按时间：新发优先 */
    LATEST("最新"),
    /** 即将开始 */
    UPCOMING("即将开始"),
}
