/*
 * Draws one user row of a lazy list from its index: it looks up the user and shows a SearchRow
 * with an avatar built from the name, the name as title and the bio as subtitle.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class SearchUserItemContent(
    private val items: List<SUser>,
    private val onOpenUser: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val it = items[index]
        with(scope) {
            val u = it
            // The click handler is remembered on onOpenUser and the user, so it is rebuilt only
            // when one of them changes.
            SearchRow(
                leading = { SearchUserAvatar(u) },
                title = u.name,
                subtitle = u.bio,
                onClick = remember(onOpenUser, u) { searchUserClick(onOpenUser, u) },
            )
        }
    }
}
