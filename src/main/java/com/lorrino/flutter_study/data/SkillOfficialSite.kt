package com.lorrino.flutter_study.data

/** 官方推荐对接渠道。 */
data class SkillOfficialSite(
    val name: String = "",
    val url: String = "",
    val how: String = "",
)
