/*
 * Holds one user's display data: identity, avatar letter and color, bio, post and follow counts,
 * plus optional cert and phone that default to null.
 */
package com.lorrino.flutter_study.data

import androidx.compose.ui.graphics.Color

data class UserProfile(
    val id: String,
    val name: String,
    val initial: String,
    val avatarColor: Color,
    val isOrg: Boolean,
    val bio: String,
    val postCount: Int,
    val following: Int,
    val followers: Int,
    /** 真人认证结果；null = 未认证 */
    val cert: UserCert? = null,
    /** 手机号；可为 null */
    val phone: String? = null,
)
