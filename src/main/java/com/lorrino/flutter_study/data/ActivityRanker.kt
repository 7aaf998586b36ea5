/*
 * Ranks and filters activity lists by reducing each activity to four signals clamped to [0,1],
 * weighting them, and scaling the result to a 0–100 score. rank first filters by category, then
 * picks a comparator for the RankMode, using score only to break ties in HOT and SMART. Every
 * function depends only on its arguments, so the same now always yields the same order.
 */
package com.lorrino.flutter_study.data

import kotlin.math.ln

/**
 * 活动排序计算器。
 *
 * 把一个活动浓缩成 4 个 0~1 的独立信号，再加权融合，最后映射到 0~100 的综合分：
 *
 *     score = 100 * ( W_HOT × heat + W_FRESH × fresh + W_QUALITY × quality + W_AFFINITY × affinity )
 *
 *  ┌─────────┬────────┬─────────────────────────────────────────────────────────┐
 *  │  信号    │  权重   │  含义（值域都是 0→1，越大越好）                          │
 *  ├─────────┼────────┼─────────────────────────────────────────────────────────┤
 *  │  热度    │  0.45  │ 报名人数（核心）+ 浏览量（辅助）                          │
 *  │  新鲜度  │  0.30  │ 开始时间离现在多近；没排期给个固定值                       │
 *  │  质量    │  0.15  │ 报名完成率 + 固定常数项                                  │
 *  │  偏好    │  0.10  │ 偏好类目命中 / 已报名扣分                                 │
 *  └─────────┴────────┴─────────────────────────────────────────────────────────┘
 *
 * 设计要点：
 *  1. 每个信号自己先归一到 [0,1]，再加权——改权重就是改排序口味，不用动下面的数学。
 *  2. 人数用 log(1+n) 而非线性：从 0 → 10 的价值感远大于 1000 → 1010（边际递减）。
 *  3. 新鲜度：未来 14 天内线性衰减；已开始的按 7 天半衰期指数衰减。
 */
object ActivityRanker {

    /** 综合分权重，自己调可热门或新鲜优先 */
    private const val W_HOT = 0.45
    /**
     * The four weights sum to 1.0, so the weighted sum stays within [0,1] whenever every signal
     * does.
     */
    private const val W_FRESH = 0.30
    private const val W_QUALITY = 0.15
    private const val W_AFFINITY = 0.10  // "用户偏好" 信号

    /** 新鲜度半衰期（天）：值越小越偏爱最近开的活动，越大越稳定 */
    private const val HALF_LIFE_DAYS = 7.0
    private const val DAY_MS = 86_400_000.0
    /** "还能看到多久的未来"——超过这个天数的新鲜度为 0 */
    private const val UPCOMING_WINDOW_DAYS = 14.0

    /**
     * 给一个活动打总分（0~100，越高越靠前）。
     *
     * @param a         待打分的活动
     * @param now       当前毫秒时间戳
     * @param prefs     用户偏好的类目
     * @param joinedIds 用户已报过的活动 ID
     */
    fun score(a: Activity, now: Long, prefs: List<String>, joinedIds: Set<String>): Double {
        // For example, 10 sign-ups and no views give ln 11 × 3 ≈ 7.19, which saturates to 7.19 /
        // 10.19 ≈ 0.71.
        val heat = hotIndex(a)
        val fresh = freshness(a, now)
        val quality = qualityIndex(a)
        val affinity = affinityIndex(a, prefs, joinedIds)

        // Quality tops out at 0.78 and affinity at 0.75, so the highest reachable total is about
        // 0.45 + 0.30 + 0.117 + 0.075 ≈ 0.942, a score near 94.2.
        val weighted = W_HOT * heat + W_FRESH * fresh + W_QUALITY * quality + W_AFFINITY * affinity
        return (100.0 * weighted)
    }

    /** 单字段：把"已报名 + 浏览量"融合成 0~1 的热度值 */
    fun hotIndex(a: Activity): Double {
        // signedCount 对数压缩：100 人比 1 人贵，但 1000 人不会贵 10 倍。
        val enrollSpread = ln(a.signedCount.toDouble() + 1.0)
        // viewCount 起到"潜在热度" 提示的作用但权重低
        val viewSpread = ln(a.viewCount.toDouble() + 1.0) * 0.5

        // 经验：signedCount=100 → 4.6；signedCount=10 → 2.4。饱和参数设在 3
        return clamp01(saturate(enrollSpread * 3.0 + viewSpread, 3.0))
    }

    /** 单字段：距离开始时间越近越新鲜，已开始的每 7 天腰斩 */
    fun freshness(a: Activity, now: Long): Double {
        if (a.startAtMs <= 0) return 0.35 // 完全没场次信息 → 给个略低的值
        // A positive value means the activity is still upcoming. For example, a start 7 days ahead
        // gives 1 − 7/14 = 0.5, and 14 days or more gives 0.
        val daysToStart = (a.startAtMs - now).toDouble() / DAY_MS
        return if (daysToStart >= 0) {
            // 未来：14 天内线性衰减到 0；超过 14 天为 0
            clamp01(1.0 - (daysToStart / UPCOMING_WINDOW_DAYS).coerceAtMost(1.0))
        } else {
            // 已开始或已结束：指数衰减，参考半衰期
            val past = -daysToStart
            // Past activities start from 0.4, not 1, so one that has just begun ranks below any
            // activity starting within the next 8.4 days. For example, 7 days past gives 0.4 × 0.5
            // = 0.2.
            clamp01(0.4 * Math.pow(0.5, past / HALF_LIFE_DAYS))
        }
    }

    /** 单字段：活动质量（目前用报名完成率 + 固定常数项做轻量信号） */
    fun qualityIndex(a: Activity): Double {
        val signRate = if (a.totalCount > 0) {
            // For example, 30 of 60 seats taken gives 0.5, so quality is 0.45 × 0.5 + 0.33 =
            // 0.555. Overbooked counts clamp to 1, which caps quality at 0.78.
            clamp01(a.signedCount.toDouble() / a.totalCount.toDouble())
        } else 0.4   // 没有名额上限 → 给个偏低分
        // 固定常数项：暂无其它可用字段
        return clamp01(0.45 * signRate + 0.21 + 0.12)
    }

    /**
     * 用户偏好系数。
     * 当前口径：偏好类目命中 0.75，否则 0.3；已报过的活动再减 0.5（避免重复推荐）。
     *
     * @param prefs     用户喜欢的类目
     * @param joinedIds 用户已报过的活动 ID
     */
    fun affinityIndex(
        a: Activity,
        prefs: List<String>,
        joinedIds: Set<String>
    ): Double {
        val cat = if (prefs.isNotEmpty() && prefs.contains(a.category)) 0.75 else 0.3
        // A joined activity in a preferred category drops to 0.25. A joined activity outside the
        // preferences goes to −0.2, which clamps to 0.
        return clamp01(if (joinedIds.contains(a.id)) cat - 0.5 else cat)
    }

    /** 入口：批量排序，返回新列表（**不**修改入参列表） */
    fun rank(
        list: List<Activity>,
        mode: RankMode,
        category: String? = null,
        prefs: List<String> = emptyList(),
        joinedIds: Set<String> = emptySet(),
        now: Long = System.currentTimeMillis()
    ): List<Activity> {
        // 1) 类目过滤（"全部"或空 → 全量）
        val filtered = if (category.isNullOrBlank() || category == "全部") list else {
            val cats = ACTIVITY_CATEGORY_TABLE
            // 既支持"主线分类"也支持"二级选项"作为过滤器
            if (cats.values.any { it.contains(category) }) {
                // If the filter string appears in any value of ACTIVITY_CATEGORY_TABLE, it is
                // matched against subCategory only; otherwise it is compared with category.
                list.filter { it.subCategory == category }
            } else {
                list.filter { it.category == category }
            }
        }
        // 2) 排序：HOT → 按热门指数；LATEST → 按创建时间倒序；UPCOMING → 按即将开始时间；SMART → 综合分
        return when (mode) {
            // Ties on hotIndex fall back to the full score. sortedWith is stable, so fully equal
            // items keep their input order.
            RankMode.HOT -> filtered.sortedWith(
                compareByDescending<Activity> { hotIndex(it) }
                    .thenByDescending { score(it, now, prefs, joinedIds) }
            )
            RankMode.LATEST -> filtered.sortedWith(
                compareByDescending<Activity> { it.createdAtMs }
            )
            // Activities starting at or after now come first, earliest first. Unscheduled ones
            // (start ≤ 0) land in the second group and sort after already-started ones via
            // Long.MAX_VALUE.
            RankMode.UPCOMING -> filtered.sortedWith(
                compareBy<Activity> { if (it.startAtMs >= now) 0 else 1 }
                    .thenBy { if (it.startAtMs <= 0) Long.MAX_VALUE else it.startAtMs }
            )
            // Unlike UPCOMING, unscheduled activities get key 0 and stay in the first group, after
            // every upcoming one. Score only orders activities that share the same startAtMs.
            RankMode.SMART -> filtered.sortedWith(
                compareBy<Activity> { if (it.startAtMs in 1 until now) 1 else 0 }   // 已开始/已结束沉底
                    .thenBy { if (it.startAtMs <= 0) Long.MAX_VALUE else it.startAtMs }
                    .thenByDescending { score(it, now, prefs, joinedIds) }
            )
        }
    }

    /** 单条活动的"推荐理由"——给前端卡片用，可空串不显示 */
    fun reason(a: Activity, now: Long = System.currentTimeMillis()): String = when {
        // 即将开始（24h 内）
        a.startAtMs > 0 && (a.startAtMs - now) in 0L..86_400_000L -> "即将开始"
        // 高完成度（快满员）
        a.totalCount > 0 && a.signedCount.toDouble() / a.totalCount.toDouble() >= 0.8 -> "仅剩少量名额"
        // 高热度
        hotIndex(a) >= 0.60 -> "热门"
        else -> ""
    }

    // ── 工具 ──────────────────────────────────────────────────────────
    private fun clamp01(v: Double): Double = if (v.isNaN() || v.isInfinite()) 0.0 else v.coerceIn(0.0, 1.0)
    /** 饱和：f(x) = x / (x + k)，x 越大越接近 1，负数按 0 处理 */
    private fun saturate(v: Double, k: Double): Double {
        // Negative input counts as 0, so the result stays in [0,1). For example, x = 3 with k = 3
        // gives 0.5.
        val x = if (v < 0) 0.0 else v
        return x / (k + x)
    }
}
