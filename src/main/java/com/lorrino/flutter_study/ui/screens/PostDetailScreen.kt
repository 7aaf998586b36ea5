/*
 * Builds the comment tree for a post from JSON and labels each comment's age. parseComments walks
 * the top-level list and parses each entry with parseCommentsOne, then attaches its replies one
 * level deep. parseCommentsOne turns the creation timestamp into a relative label through
 * fmtCommentTime, which compares it against the current clock.
 */
package com.lorrino.flutter_study.ui.screens

import org.json.JSONObject

// Top-level helpers for the post detail screen: parsing comments and their replies from
// JSON, and formatting a comment's creation time.

private fun parseComments(o: JSONObject): List<Comment> {
    val arr = o.optJSONArray("list") ?: return emptyList()
    val list = mutableListOf<Comment>()
    for (i in 0 until arr.length()) {
        // Entries that are not JSON objects are skipped silently.
        val item = arr.optJSONObject(i) ?: continue
        val top = parseCommentsOne(item)
        val repliesArr = item.optJSONArray("replies")
        val replies = mutableListOf<Comment>()
        if (repliesArr != null) {
            for (j in 0 until repliesArr.length()) {
                // Replies are parsed flat, so any replies nested inside a reply are ignored.
                repliesArr.optJSONObject(j)?.let { replies.add(parseCommentsOne(it)) }
            }
        }
        // A missing or empty replies array still yields an empty list.
        list.add(top.copy(replies = replies))
    }
    return list
}

private fun parseCommentsOne(o: JSONObject) = Comment(
    id = o.optString("id"),
    authorPhone = o.optString("phone"),
    authorName = o.optString("name").ifEmpty { "同好" },
    authorInit = o.optString("name").ifEmpty { "同好" }.take(1).ifEmpty { "友" },
    text = o.optString("text"),
    replyToName = o.optString("replyToName"),
    isMine = o.optBoolean("mine", false),
    timeLabel = fmtCommentTime(o.optLong("createdAt", 0L))
)

private fun fmtCommentTime(ts: Long): String {
    // A missing createdAt defaults to 0, which gives an empty label.
    if (ts <= 0) return ""
    val now = System.currentTimeMillis()
    val diff = now - ts
    return when {
        diff < 60_000L -> "刚刚"
        // Integer division truncates, so a diff of 150_000 ms shows as 2 minutes; future
        // timestamps give a negative diff and fall into the first branch.
        diff < 3_600_000L -> "${diff / 60_000L} 分钟前"
        diff < 86_400_000L -> "${diff / 3_600_000L} 小时前"
        else -> "${diff / 86_400_000L} 天前"
    }
}
