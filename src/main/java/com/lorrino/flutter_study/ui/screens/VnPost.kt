/*
 * Immutable post record with id, text, cover, author, preformatted time text and like and comment
 * counts.
 */
package com.lorrino.flutter_study.ui.screens

data class VnPost(
    val postId: String,
    val text: String,
    val cover: String,
    val authorName: String,
    val timeText: String,
    val likes: Int,
    val commentCount: Int,
)
