/*
 * Shows the activity's own emoji in an EmojiTile.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.Composable

@Composable
internal fun SearchActivityEmoji(a: SAct) {
    EmojiTile(a.emoji)
}
