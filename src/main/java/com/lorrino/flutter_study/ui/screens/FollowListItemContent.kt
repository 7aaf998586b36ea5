/*
 * Draws the follow row at a given index and wires its tap to open that user by phone.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class FollowListItemContent(
    private val items: List<FollowUser>,
    private val onOpenUser: (String) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val user = items[index]
        // Remembered per callback and user, so recomposition keeps the same lambda.
        val openUser = remember(onOpenUser, user) { { onOpenUser(user.phone) } }
        FollowRow(user, openUser)
    }
}
