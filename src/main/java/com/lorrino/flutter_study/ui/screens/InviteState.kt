/*
 * Immutable invite profile snapshot that loadInviteState builds via parseInvite.
 */
package com.lorrino.flutter_study.ui.screens

/**
 * Generated equals and hashCode compare byScene by array reference, not contents.
 */
data class InviteState(
    val code: String,
    val total: Int,
    val active: Int,
    val today: Int,
    val influence: Int,
    val levelTitle: String,
    val levelBadge: String,
    val nextTitle: String,
    val nextRemain: Int,
    val byScene: IntArray,
    val list: List<InviteItem>,
    val rules: List<String>,
)
