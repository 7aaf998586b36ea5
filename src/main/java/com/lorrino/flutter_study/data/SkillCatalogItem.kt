package com.lorrino.flutter_study.data

/**
 * 中心技能目录项。
 *
 * officialPrice = 官方价；
 * manualPrice   = 标准价（人工核验用）；
 * officialCert  = 官方证书名。
 */
data class SkillCatalogItem(
    val type: String = "",
    val name: String = "",
    val category: String = "",
    val emoji: String = "",
    val desc: String = "",
    val material: String = "",
    val officialSite: String = "",
    val needPhoto: Boolean = true,
    val channels: List<String> = emptyList(),
    val officialCert: String = "",
    val officialSites: List<SkillOfficialSite> = emptyList(),
    val officialPrice: Double = 0.0,
    // 人工核验参数
    val manualPrice: Double = 0.0,
    val manualIntroMin: Int = 100,
    val manualIntroMax: Int = 300,
    val manualMaterial: String = "",
    val manualSupport: String = "",
    val manualProof: String = "",
)
