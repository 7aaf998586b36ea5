/*
 * Holds a publish form's raw text inputs, turns them into numbers with fallbacks, checks them, and
 * builds the JSON sent on submit. Callers run validate() first; null means the draft passes. Trade
 * kinds then use activityPayload or listingPayload, and non-trade kinds use momentText. The
 * derived values are recomputed from the strings on every read, so each payload reflects the
 * current copy of the draft. The ordered category tables supply the top-level choices, and
 * subCategoriesOf looks up the second level for a chosen category.
 */
package com.lorrino.flutter_study.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * 发布表单：收集输入、校验，并生成提交用的 JSON。
 *
 * 非交易类（[isTrade] 为 false）仅需标题或正文；
 * 交易类走 [activityPayload]/[listingPayload]。
 */
data class PublishDraft(
    val kind: PublishKind = PublishKind.Activity,
    val title: String = "",
    val desc: String = "",
    val category: String = "",
    /** 细分类（二级）。 */
    val subCategory: String = "",
    val timeText: String = "",
    /** 活动开始时间（毫秒时间戳）。 */
    val startTimeMs: Long = 0L,
    /** 人数上限（可不填，默认 50）。 */
    val capacity: String = "",
    /** 开组最低人数（≤ 人数上限）。 */
    val minJoiners: String = "3",
    val price: String = "",
    val place: PickedPlace? = null,
) {
    /**
     * Decides which branch validate takes: non-trade drafts skip every field check after the text
     * check.
     */
    val isTrade: Boolean get() = kind.trade

    /** 单价文本 → 数值；解析失败或 ≤0 按 0 处理（无单价）。 */
    val priceValue: Double
        get() = price.trim().toDoubleOrNull()?.takeIf { it > 0 } ?: 0.0

    /** 押金按单价 10%（不足 ¥10 取 ¥10；无单价取 ¥10 保底）。 */
    val depositValue: Double
        get() = depositOf(priceValue)

    /** 人数上限数值（解析失败或 ≤0 取默认 50）。 */
    val capacityValue: Int
        get() = capacity.trim().toIntOrNull()?.takeIf { it > 0 } ?: 50

    /** 最低开组人数（约束在 [1, 人数上限]，至少 3）。 */
    val minJoinersValue: Int
        get() {
            val cap = capacityValue
            val min = minJoiners.trim().toIntOrNull()?.takeIf { it > 0 } ?: 3
            // The floor of 3 is applied before the capacity cap, so a small capacity wins. For
            // example, capacity "2" with minJoiners "5" gives 5, then 2. An empty capacity with
            // minJoiners "abc" gives cap 50 and min 3.
            return min.coerceAtLeast(3).coerceAtMost(cap).coerceAtLeast(1)
        }

    /** 返回 null 表示通过；否则是给用户看的错误提示。 */
    fun validate(): String? {
        if (!isTrade) {
            // Passes if either the title or the body has any non-whitespace text.
            if (desc.trim().isEmpty() && title.trim().isEmpty()) return "写点什么再发布吧"
            return null
        }
        if (title.trim().isEmpty()) return "请填写标题"
        if (category.isBlank()) return "请选择大类"
        if (subCategory.isBlank()) return "请选择细分类"
        val pick = place
        // The name is checked before coordinates, so a place with no name gets the pick-a-place
        // message even if it has no coordinates.
        if (pick == null || pick.name.isBlank()) return "请先选择地点"
        if (!pick.hasCoord) return "该地点还没定位，请重新选点"
        if (kind == PublishKind.Activity && startTimeMs <= 0) return "请选择活动开始的日期和时间"
        val p = price.trim()
        if (p.isNotEmpty()) {
            val v = p.toDoubleOrNull() ?: return "单价请填数字"
            // Only prices strictly between 0 and 10 fail here. A price of "0" falls through and is
            // rejected by the next check, because priceValue treats it as no price.
            if (kind == PublishKind.Service && v > 0 && v < 10) return "为保证履约质量，达人预约单价不得低于 ¥10"
        }
        // Also catches an empty price field for Service, since priceValue is then 0.
        if (kind == PublishKind.Service && priceValue <= 0) return "达人预约单价不得低于 ¥10"
        if (priceValue > 0 && kind == PublishKind.Activity) {
            val cap = capacity.trim().toIntOrNull()
            // Runs only for paid activities. An empty capacity is allowed and later falls back to
            // 50, but "1" or non-numeric text is rejected.
            if (capacity.trim().isNotEmpty() && (cap == null || cap < 2)) return "人数上限至少 2 人"
        }
        return null
    }

    /** 活动发布的 JSON 载荷。 */
    fun activityPayload(images: List<String> = emptyList(), visibility: String = "public"): JSONObject {
        val pick = place
        return JSONObject().apply {
            put("title", title.trim())
            put("category", category)
            put("subCategory", subCategory)
            put("dateText", timeText.trim())
            put("startTime", startTimeMs)
            put("hostDepositSupported", true)
            put("location", pick?.name ?: "")
            // With no place, location is an empty string and both coordinates fall back to 0.0.
            put("lat", pick?.lat ?: 0.0)
            put("lng", pick?.lng ?: 0.0)
            put("price", priceValue)
            // Uses the same fallback as capacityValue: an unparsable or non-positive value becomes
            // 50.
            put("capacity", capacity.trim().toIntOrNull()?.takeIf { it > 0 } ?: 50)
            put("minParticipants", minJoinersValue)
            put("desc", desc.trim())
            put("hostName", Session.nickname)
            // take(9) runs before the blank filter, so blank entries use up slots and fewer than
            // nine images may remain.
            val imgs = images.take(9).filter { it.isNotBlank() }
            put("images", JSONArray(imgs))
            // The cover is the first kept image, or an empty string when none remain.
            put("cover", imgs.firstOrNull() ?: "")
            put("visibility", visibility)
        }
    }

    /** 商品发布的 JSON 载荷。 */
    fun listingPayload(): JSONObject {
        val pick = place
        return JSONObject().apply {
            put("title", title.trim())
            put("category", category)
            put("subCategory", subCategory)
            put("emoji", kind.emoji)
            put("price", priceValue)
            // For example, a price of 250 gives a deposit of 25, a price of 55 gives 10, and no
            // price gives 10.
            put("deposit", depositValue)
            put("location", pick?.name ?: "")
            put("lat", pick?.lat ?: 0.0)
            put("lng", pick?.lng ?: 0.0)
            put("desc", desc.trim())
            put("ownerName", Session.nickname)
        }
    }

    /** 动态正文：优先 desc，否则 title。 */
    fun momentText(): String = (desc.ifBlank { title }).trim()

    companion object {
        /** 押金 = 单价 10%；不足 ¥10 取 ¥10；无单价取 ¥10 保底。 */
        fun depositOf(price: Double): Double =
            if (price <= 0) 10.0 else maxOf(10.0, kotlin.math.ceil(price * 0.1))
    }
}

@Deprecated("达人与活动共用 ACTIVITY_CATEGORIES，勿用于新发布")
val PUBLISH_CATEGORIES = listOf("运动", "桌游", "户外", "美食", "文化", "技能", "其他")

/**
 * 活动分类表：大类 → 细分子项（2 层）。
 * 分组：运动 / 休闲 / 文体 / 商务。
 */
val ACTIVITY_CATEGORY_TABLE: Map<String, List<String>> = linkedMapOf(
    "运动" to listOf(
        "羽毛球", "网球", "乒乓球",
        "跑步", "游泳", "骑行", "高尔夫", "壁球", "滑冰",
        "滑板", "蹦床", "冲浪", "组队约球", "结伴跑",
        "多人徒步",
    ),
    "休闲" to listOf(
        "逛街", "探店", "遛狗", "采摘",
        "游乐场", "桌球", "手工", "画画", "骑马", "射箭",
        "卡丁车", "钓鱼", "桌游局", "密室逃脱",
        "聚餐局",
    ),
    "文体" to listOf(
        "看电影", "脱口秀", "演唱会",
        "看展", "球赛", "舞台剧", "音乐会", "相声",
        "观影团", "合唱局", "观演结伴",
    ),
    "商务" to listOf(
        "合作洽谈", "同行交流",
        "创业合伙人",
    ),
)

/** 活动大类列表。 */
val ACTIVITY_CATEGORIES = ACTIVITY_CATEGORY_TABLE.keys.toList()

/**
 * 愿望意向表：大类 → 玩法（2 层）。
 * 分组：一起玩 / 找搭子 / 学技能 / 帮个忙 / 闲置互换。
 */
val WISH_CATEGORY_TABLE: Map<String, List<String>> = linkedMapOf(
    "一起玩" to listOf(
        "约球局", "看展约", "探店约",
        "观影约", "桌游局", "户外走走", "拍照逛拍",
        "演出约",
    ),
    "找搭子" to listOf(
        "饭搭子", "运动搭子", "看展搭子", "自习搭子", "练习搭子",
        "通勤搭子",
    ),
    "学技能" to listOf(
        "入门请教", "技能互换", "装备咨询", "规则讲解", "经验交流",
    ),
    "帮个忙" to listOf(
        "组局缺人", "找队友", "借装备", "场地推荐", "路线咨询", "帮忙照看",
    ),
    "闲置互换" to listOf(
        "借用闲置", "以物换物", "免费赠送", "求推荐",
    ),
)

/** 愿望大类列表。 */
val WISH_CATEGORIES = WISH_CATEGORY_TABLE.keys.toList()

fun subCategoriesOf(category: String, kind: PublishKind = PublishKind.Activity): List<String> {
    // Only Wish uses the wish table; every other kind, including the default, reads the activity
    // table.
    val table = if (kind == PublishKind.Wish) RuntimeCatalog.wishTable() else RuntimeCatalog.activityTable()
    // An unknown or blank category yields an empty list rather than null.
    return table[category] ?: emptyList()
}
