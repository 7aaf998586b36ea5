/*
 * Holds two file-private top-level values: a fixed ARGB colour and a table that turns a
 * sub-category's stored label text into an Android string resource id. Nothing here reads the
 * table; it is static data.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.ui.graphics.Color
import com.lorrino.flutter_study.R

// A warning-text colour and a lookup table that maps sub-category labels to their
// string resource ids.
private val WarningOrangeText = Color(0xFFE65100)

/**
 * Keys must match a label exactly, character for character. Any other string, such as one with
 * extra spaces or a label not listed here, gets null from get, so a caller needs a fallback such
 * as showing the raw label. mapOf keeps insertion order, and a key listed twice would keep only
 * its later entry.
 */
private val SUB_CAT_LABEL_RES: Map<String, Int> = mapOf(
    "羽毛球" to R.string.sub_badminton,
    "网球" to R.string.sub_tennis,
    "乒乓球" to R.string.sub_pingpong,
    "跑步" to R.string.sub_running,
    "游泳" to R.string.sub_swimming,
    "骑行" to R.string.sub_cycling,
    "高尔夫" to R.string.sub_golf,
    "壁球" to R.string.sub_squash,
    "滑冰" to R.string.sub_skating,
    "滑板" to R.string.sub_skateboard,
    "蹦床" to R.string.sub_trampoline,
    "冲浪" to R.string.sub_surfing,
    "逛街" to R.string.sub_shopping,
    "探店" to R.string.sub_explore,
    "遛狗" to R.string.sub_dogwalk,
    "采摘" to R.string.sub_picking,
    "游乐场" to R.string.sub_amusement,
    "桌球" to R.string.sub_billiards,
    "手工" to R.string.sub_craft,
    "画画" to R.string.sub_painting,
    "骑马" to R.string.sub_horse,
    "射箭" to R.string.sub_archery,
    "卡丁车" to R.string.sub_kart,
    "钓鱼" to R.string.sub_fishing,
    "看电影" to R.string.sub_movie,
    "脱口秀" to R.string.sub_standup,
    "演唱会" to R.string.sub_concert,
    "看展" to R.string.sub_exhibition,
    "球赛" to R.string.sub_ballgame,
    "舞台剧" to R.string.sub_theatre,
    "音乐会" to R.string.sub_music,
    "相声" to R.string.sub_crosstalk,
    "合作洽谈" to R.string.sub_biztalk,
    "组队约球" to R.string.sub_team_ball,
    "结伴跑" to R.string.sub_run_together,
    "多人徒步" to R.string.sub_group_hike,
    "桌游局" to R.string.sub_boardgame_group,
    "密室逃脱" to R.string.sub_escape,
    "聚餐局" to R.string.sub_dinner,
    "观影团" to R.string.sub_movie_group,
    "合唱局" to R.string.sub_sing,
    "观演结伴" to R.string.sub_show_buddy,
    "同行交流" to R.string.sub_peer_talk,
    "创业合伙人" to R.string.sub_cofounder,
)
