/*
 * Holds one comment with its author, reply target and nested replies, so comments form a tree.
 */
package com.lorrino.flutter_study.ui.screens

data class Comment(val id: String, val phone: String, val authorName: String, val initial: String, val text: String, val replyToName: String = "", val mine: Boolean = false, val timeText: String = "", val replies: List<Comment> = emptyList()) {
    /**
     * Folds all nine properties with multiplier 31, the same ones the generated equals compares;
     * the replies hash recurses into every child.
     */
    override fun hashCode(): Int {
        var r = 31 * id.hashCode() + phone.hashCode()
        r = 31 * r + authorName.hashCode()
        r = 31 * r + initial.hashCode()
        r = 31 * r + text.hashCode()
        r = 31 * r + replyToName.hashCode()
        r = 31 * r + mine.hashCode()
        r = 31 * r + timeText.hashCode()
        r = 31 * r + replies.hashCode()
        return r
    }
}
