/*
 * Describes one wish listing for display: cover gradient colors and icon, bounty text, owner
 * avatar data, category and status strings, an optional taker name, and defaults for creation
 * time, applicants, place and coordinates.
 */
package com.lorrino.flutter_study.data

import androidx.compose.ui.graphics.Color

data class Wish(
    val id: String,
    val title: String,
    val coverStart: Color,
    val coverEnd: Color,
    val coverIconRes: Int,
    val bountyText: String,
    val isFree: Boolean,
    val ownerName: String,
    val ownerInitial: String,
    val ownerAvatarColor: Color,
    val category: String,
    val status: String,
    val takerName: String?,
    val desc: String,
    val createdAtMs: Long = 0L,
    /** 报名人数，默认 0 */
    val applicants: Int = 0,
    /** 地点文字。空串 = 未填。 */
    val placeText: String = "",
    /** 坐标；0 代表未填位置 */
    val lat: Double = 0.0,
    val lng: Double = 0.0,
)
