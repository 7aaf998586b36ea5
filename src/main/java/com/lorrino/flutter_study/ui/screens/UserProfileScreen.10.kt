/*
 * Holds small Compose building blocks for a profile's post grid: the entries of a post's dropdown
 * menu and a compact colored badge. The menu entries read the post's pinned and hidden flags to
 * pick both the label and the action string, so each toggle offers the opposite of the current
 * state. The caller owns the expanded flag and interprets the action strings.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post

// Menu items of a grid post cell; each closes the menu and reports its action.
@Composable
private fun ColumnScope.GridPostMenuItems(
    onAction: (String) -> Unit,
    menuExpanded: MutableState<Boolean>,
    post: Post
) {
    // Both the text and the action follow post.pinned: a pinned post shows the unpin label and
    // sends "unpin", an unpinned one sends "pin". The flag is read at composition, so the entry
    // changes only when the caller supplies an updated post.
    DropdownMenuItem(
        text = {
            Text(
                if (post.pinned) stringResource(R.string.user_profile_post_unpin)
                else stringResource(R.string.user_profile_post_pin_do),
                fontSize = 13.sp
            )
        },
        onClick = {
            menuExpanded.value = false
            onAction(if (post.pinned) "unpin" else "pin")
        }
    )
    // Same toggle pattern on post.hidden: a hidden post sends "unhide", a visible one sends
    // "hide".
    DropdownMenuItem(
        text = {
            Text(
                if (post.hidden) stringResource(R.string.user_profile_post_unhide)
                else stringResource(R.string.user_profile_post_hide_do),
                fontSize = 13.sp
            )
        },
        onClick = {
            menuExpanded.value = false
            onAction(if (post.hidden) "unhide" else "hide")
        }
    )
    // Sends "delete" whatever the flags are, styled with the theme's error color.
    DropdownMenuItem(
        text = {
            Text(
                stringResource(R.string.app_delete),
                color = MaterialTheme.colorScheme.error,
                fontSize = 13.sp
            )
        },
        onClick = {
            menuExpanded.value = false
            onAction("delete")
        }
    )
}

/**
 * Tiny rounded label whose background and text colors come from the caller.
 */
@Composable
private fun PostBadge(text: String, bg: Color, fg: Color) {
    // Clip comes before background so the fill gets the 3 dp corners; padding comes after it so
    // the fill surrounds the text.
    Text(
        text,
        fontSize = 9.sp,
        color = fg,
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .background(bg)
            .padding(horizontal = 5.dp, vertical = 1.dp)
    )
}
