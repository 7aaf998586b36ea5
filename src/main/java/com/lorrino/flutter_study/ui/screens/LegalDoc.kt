/*
 * Catalogues the offline legal documents, pairing each with a string key, a title resource and
 * bundled text in two languages.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.annotation.StringRes
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.legal.LegalContentEn as LegalContent
import com.lorrino.flutter_study.legal.LegalContentEn

/** All offline legal documents. Keys identify each document; unknown keys fall back to PRIVACY. */
enum class LegalDoc(val key: String, @StringRes val titleRes: Int) {
    PRIVACY("privacy",           R.string.about_privacy),
    AGREEMENT("agreement",       R.string.about_agreement),
    RULES("rules",               R.string.about_rules),
    /**
     * Keys are matched exactly by from, so hyphenated keys like "data-list" must be passed
     * verbatim.
     */
    DATA_LIST("data-list",       R.string.legal_data_list),
    THIRD_PARTY("third-party",   R.string.legal_third_party),
    DELETE_NOTICE("delete-notice", R.string.legal_delete_notice),
    MINOR("minor",               R.string.about_minor);

    /**
     * Defaults to the non-English text; the when covers every constant, so adding one without a
     * branch here fails to compile.
     */
    fun content(isEnglish: Boolean = false): String = when (this) {
        PRIVACY       -> if (isEnglish) LegalContentEn.PRIVACY_POLICY          else LegalContent.PRIVACY_POLICY
        AGREEMENT     -> if (isEnglish) LegalContentEn.USER_AGREEMENT          else LegalContent.USER_AGREEMENT
        RULES         -> if (isEnglish) LegalContentEn.COMMUNITY_RULES         else LegalContent.COMMUNITY_RULES
        DATA_LIST     -> if (isEnglish) LegalContentEn.DATA_COLLECTION_LIST    else LegalContent.DATA_COLLECTION_LIST
        THIRD_PARTY   -> if (isEnglish) LegalContentEn.THIRD_PARTY_LIST        else LegalContent.THIRD_PARTY_LIST
        DELETE_NOTICE -> if (isEnglish) LegalContentEn.DELETE_ACCOUNT_NOTICE   else LegalContent.DELETE_ACCOUNT_NOTICE
        MINOR         -> if (isEnglish) LegalContentEn.MINOR_PROTECTION        else LegalContent.MINOR_PROTECTION
    }

    companion object {
        /**
         * Lookup is exact and case-sensitive; null or unmatched keys, such as "Privacy" or
         * "data_list", return PRIVACY rather than failing.
         */
        fun from(key: String?) = entries.find { it.key == key } ?: PRIVACY
    }
}
