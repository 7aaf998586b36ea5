/*
 * Chooses the EmojiTile glyph: one for kind "service", the other for any other kind.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.Composable

@Composable
internal fun SearchListingEmoji(x: SListing) {
    EmojiTile(if (x.kind == "service") "🎈" else "🌟")
}
