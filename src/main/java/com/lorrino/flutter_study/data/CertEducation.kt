/*
 * Immutable education certification record; with all defaults it is unverified, unpaid, graduated
 * and domestic.
 */
package com.lorrino.flutter_study.data

data class CertEducation(
    val verified: Boolean = false,
    val level: String = "",
    val aboveBachelor: Boolean = false,
    val paid: Boolean = false,
    val enrollStatus: String = "graduated",
    val eduType: String = "domestic",
    val school: String = "",
    val major: String = ""
) {
    /**
     * Exact, case-sensitive match, so the default "graduated" status gives false.
     */
    val enrolled: Boolean
        get() = enrollStatus == "enrolled"
}
