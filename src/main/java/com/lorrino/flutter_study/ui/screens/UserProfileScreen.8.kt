/*
 * Builds a post's overflow menu with three entries that toggle pin, toggle hide or delete. They
 * share the caller's expanded flag, and each click clears it before passing the caller one of
 * "pin", "unpin", "hide", "unhide" or "delete".
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post

// Menu items of a feed post: each one closes the menu and reports its action.
@Composable
private fun ColumnScope.PostMenuItems(
    post: Post,
    menuExpanded: MutableState<Boolean>,
    onAction: (String) -> Unit,
) {
    // The post is a remember key, so the lambda is rebuilt when pinned changes; a stale lambda
    // would send "pin" for an already pinned post.
    val onPinClick = remember(menuExpanded, onAction, post) { { menuExpanded.value = false; onAction(if (post.pinned) "unpin" else "pin") } }
    DropdownMenuItem(
        text = { Text(if (post.pinned) stringResource(R.string.user_profile_post_unpin) else stringResource(R.string.user_profile_post_pin_do), fontSize = 13.sp) },
        onClick = onPinClick,
    )
    // Mirrors the pin toggle: hidden true sends "unhide", false sends "hide".
    val onHideClick = remember(menuExpanded, onAction, post) { { menuExpanded.value = false; onAction(if (post.hidden) "unhide" else "hide") } }
    DropdownMenuItem(
        text = { Text(if (post.hidden) stringResource(R.string.user_profile_post_unhide) else stringResource(R.string.user_profile_post_hide_do), fontSize = 13.sp) },
        onClick = onHideClick,
    )
    // Delete reads no post state, so only the flag and callback key this lambda.
    val onDeleteClick = remember(menuExpanded, onAction) { { menuExpanded.value = false; onAction("delete") } }
    DropdownMenuItem(
        text = { Text(stringResource(R.string.user_profile_post_delete), fontSize = 13.sp, color = MaterialTheme.colorScheme.error) },
        onClick = onDeleteClick,
    )
}
