/*
 * Coded entry with bilingual names.
 */
package com.lorrino.flutter_study.data

data class CertSub(
    val code: String = "",
    val name: String = "",
    val nameEn: String = ""
) {
    /**
     * English requests fall back to name when nameEn is blank.
     */
    fun label(en: Boolean): String {
        return if (en && nameEn.isNotBlank()) nameEn else name
    }
}
