/*
 * Holds one activity for display: cover gradient colors and icon, preformatted time, place and
 * price texts, sign-up counts, organizer and real-name details, timestamps, location and images.
 */
package com.lorrino.flutter_study.data

import androidx.compose.ui.graphics.Color

/**
 * Being a data class, equality and hashCode compare every field, including the participants and
 * images lists, and copy() changes single fields; defaults let callers omit organizer, timing,
 * location and media details.
 */
data class Activity(
    val id: String,
    val title: String,
    val coverStart: Color,
    val coverEnd: Color,
    val coverIconRes: Int,
    val coverEmoji: String = "🎉",
    val badge: String?,
    val timeText: String,
    val placeText: String,
    val priceText: String,
    val isFree: Boolean,
    val depositText: String?,
    val signedCount: Int,
    val totalCount: Int,
    val minParticipants: Int = 3,
    val orgName: String?,
    val organizerType: String = "personal",
    val realNameType: String = "legal",
    val realNameVerified: Boolean = false,
    val realNameName: String? = null,
    val companyName: String? = null,
    val creditCode: String? = null,
    val authLetter: String? = null,
    val desc: String = "",
    val category: String = "运动",
    val subCategory: String = "",
    val startAtMs: Long = 0L,    // 活动开始时间戳
    val createdAtMs: Long = 0L,  // 活动创建时间戳
    val viewCount: Int = 0,      // 浏览量
    val participants: List<String> = emptyList(),  // 报名成员名单
    val lat: Double? = null,     // 活动经纬度
    val lng: Double? = null,
    val images: List<String> = emptyList(),
    val coverUrl: String? = null
)
