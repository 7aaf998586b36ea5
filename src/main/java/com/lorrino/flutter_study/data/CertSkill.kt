/*
 * Immutable skill certificate record whose fields all default to empty strings or zero, so a
 * partially filled instance can still be built.
 */
package com.lorrino.flutter_study.data

data class CertSkill(
    val id: String = "",
    val skillType: String = "",
    val certName: String = "",
    val intro: String = "",
    val link: String = "",
    val category: String = "",
    val certNo: String = "",
    val name: String = "",
    val officialSite: String = "",
    val channel: String = "",
    val channelLabel: String = "",
    val status: String = "",
    val verifiedAt: Long = 0
)
