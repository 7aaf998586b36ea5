/*
 * Draws one post row of a lazy list from its index: it looks up the post and shows a SearchRow
 * with a fixed text leading, the post text as title and the name as subtitle.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class SearchPostItemContent(
    private val items: List<SPost>,
    private val onOpenPost: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until items.size, or the list lookup throws.
        val it = items[index]
        with(scope) {
            val p = it
            // The click handler is remembered on onOpenPost and the post, so it is rebuilt only
            // when one of them changes.
            SearchRow(
                leading = { Text("社") },
                title = p.text,
                subtitle = p.name,
                onClick = remember(onOpenPost, p) { searchPostClick(onOpenPost, p) },
            )
        }
    }
}
