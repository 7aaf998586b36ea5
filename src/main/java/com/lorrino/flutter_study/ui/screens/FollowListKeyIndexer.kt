/*
 * Turns a per-user key function into a lookup by list index.
 */
package com.lorrino.flutter_study.ui.screens

private class FollowListKeyIndexer(
    private val key: (FollowUser) -> Any,
    private val items: List<FollowUser>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
