/*
 * Holds immutable profile details whose fields all default to empty or null, so callers pass only
 * known values.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.UserCert

/**
 * Generated equality and copy cover all nine fields, including the nullable cert.
 */
data class ProfileExtras(
    val photos: List<String> = emptyList(),
    val interests: List<String> = emptyList(),
    val common: Set<String> = emptySet(),
    val activities: List<HostAct> = emptyList(),
    val nickName: String = "",
    val bio: String = "",
    val avatarUrl: String = "",
    val cert: UserCert? = null,
    val companyName: String = ""
)
