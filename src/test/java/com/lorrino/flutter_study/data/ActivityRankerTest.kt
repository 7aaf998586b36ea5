package com.lorrino.flutter_study.data

import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test

/** The home list's rule: ActivityRanker.rank in SMART mode with the home category chips. */
class ActivityRankerTest {
    private val now = 1_700_000_000_000L
    private val day = 86_400_000L

    private fun act(id: String, category: String, sub: String, startAtMs: Long) = Activity(
        id = id, title = id, coverStart = Color.White, coverEnd = Color.White, coverIconRes = 0,
        badge = null, timeText = "", placeText = "", priceText = "", isFree = true, depositText = null,
        signedCount = 0, totalCount = 0, orgName = null, category = category, subCategory = sub, startAtMs = startAtMs,
    )

    @Test
    fun smartPutsStartedLastAndCategoryFiltersBySubOrMain() {
        val started = act("started", "运动", "羽毛球", now - day)
        val later = act("later", "休闲", "探店", now + 3 * day)
        val unscheduled = act("unscheduled", "运动", "网球", 0L)
        val soon = act("soon", "运动", "羽毛球", now + day)
        val all = listOf(started, later, unscheduled, soon)

        // "全部": everything; upcoming soonest first, then unscheduled, started activities last.
        assertEquals(listOf("soon", "later", "unscheduled", "started"),
            ActivityRanker.rank(all, RankMode.SMART, "全部", now = now).map { it.id })
        // A second-level option (a value of ACTIVITY_CATEGORY_TABLE) matches subCategory only.
        assertEquals(listOf("soon", "started"),
            ActivityRanker.rank(all, RankMode.SMART, "羽毛球", now = now).map { it.id })
        // Anything else (a main category) matches category.
        assertEquals(listOf("soon", "unscheduled", "started"),
            ActivityRanker.rank(all, RankMode.SMART, "运动", now = now).map { it.id })
    }
}
