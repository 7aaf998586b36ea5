/*
 * Turns a per-user content type function into a lookup by index; types may be null.
 */
package com.lorrino.flutter_study.ui.screens

private class FollowListContentTypeIndexer(
    private val contentType: (FollowUser) -> Any?,
    private val items: List<FollowUser>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
