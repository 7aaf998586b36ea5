/*
 * Holds one industry entry with bilingual text, a mode string that marks credential entries, and
 * attached credential, sub-item and site lists.
 */
package com.lorrino.flutter_study.data

data class IndustryItem(
    val code: String = "",
    val name: String = "",
    val nameEn: String = "",
    val desc: String = "",
    val descEn: String = "",
    val mode: String = "employer",
    val credentials: List<CertCredential> = emptyList(),
    val subs: List<CertSub> = emptyList(),
    val sites: List<SkillOfficialSite> = emptyList(),
) {
    val isCredential: Boolean get() = mode == "credential"
    /**
     * A blank English value falls back to the Chinese one, e.g. nameEn " " returns name.
     */
    fun label(en: Boolean): String = if (en && nameEn.isNotBlank()) nameEn else name
    fun descOf(en: Boolean): String = if (en && descEn.isNotBlank()) descEn else desc
}
