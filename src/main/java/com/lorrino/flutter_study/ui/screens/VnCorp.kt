/*
 * Immutable record for one corporation entry, with profile text, viewer membership flags and
 * per-category counts. Equality, hashing and copy cover all seventeen fields.
 */
package com.lorrino.flutter_study.ui.screens

data class VnCorp(
    val circleId: String,
    val providerPhone: String,
    val name: String,
    val enterpriseName: String,
    val industry: String,
    val intro: String,
    val initial: String,
    val memberCount: Int,
    val verified: Boolean,
    val planName: String,
    val isOwner: Boolean,
    val isMember: Boolean,
    val hasCircle: Boolean,
    val feedCount: Int,
    val cardCount: Int,
    val venueCount: Int,
    val coachCount: Int,
)
