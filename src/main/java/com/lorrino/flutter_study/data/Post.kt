/*
 * Holds one post's display data as an immutable value: author details, Compose colors, text,
 * counters, reaction and visibility flags, and optional image fields.
 */
package com.lorrino.flutter_study.data

import androidx.compose.ui.graphics.Color

/**
 * Only the first seven fields are required; the rest default to null, zero, false or empty, and
 * updated posts come from the generated copy().
 */
data class Post(
    val id: String,
    val authorName: String,
    val authorInitial: String,
    val avatarColor: Color,
    val isOrg: Boolean,
    val timeText: String,
    val text: String,
    val imageStart: Color? = null,
    val imageEnd: Color? = null,
    val imageIconRes: Int? = null,
    val likes: Int = 0,
    val dislikes: Int = 0,
    val comments: Int = 0,
    val liked: Boolean = false,
    val disliked: Boolean = false,
    val authorPhone: String = "",
    val topics: List<String> = emptyList(),
    val authorAvatar: String = "",
    val cover: String = "",
    val images: List<String> = emptyList(),
    val pinned: Boolean = false,
    val hidden: Boolean = false,
)
