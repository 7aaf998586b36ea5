package com.lorrino.flutter_study.data

/**
 * 活动证书：名称 + 证书编号。
 *
 * [code] 证书编号；[name] 展示名称（中文）；[nameEn] 英文名称（未提供时回退到中文）。
 */
data class CertCredential(
    val code: String = "",
    val name: String = "",
    val nameEn: String = ""
) {
    /** 按语言取展示名称：英文未提供则回退中文。 */
    fun label(en: Boolean): String = if (en && nameEn.isNotBlank()) nameEn else name
}
