/*
 * Keeps the chat screen's fixed UI pieces as composable lambdas held in one object: its icons,
 * menu entries, dialog titles and button labels. Each property is built once when the object
 * initializes, so every caller reuses the same lambda. The text inside is read through
 * stringResource each time a lambda composes, so it follows the current locale.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextTertiary

object ComposableSingletonsChatScreenKt {
    /**
     * Tinted with onSurface from the current MaterialTheme, so the icon follows light and dark
     * schemes; the content description labels it for screen readers.
     */
    val backIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

    val moreIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = stringResource(R.string.chat_cd_more),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

    /**
     * Menu entry labels use 13 sp and leave color to the Text defaults.
     */
    val reportSessionText: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.chat_report_session),
            fontSize = 13.sp,
        )
    }

    val blockPeerText: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.chat_block_peer),
            fontSize = 13.sp,
        )
    }

    /**
     * The LazyItemScope receiver lets this serve as a lazy list item body. fillMaxWidth is needed
     * for TextAlign.Center to center the note across the list rather than within the text's own
     * width.
     */
    val escrowNoteItem: @Composable (LazyItemScope.() -> Unit) = {
        val text = stringResource(R.string.chat_escrow_note)
        val color = TextTertiary
        val fontSize = 11.sp
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            color = color,
            fontSize = fontSize,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Dialog titles use 15 sp, larger than the 13 sp menu labels.
     */
    val selectOrderTitle: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.chat_select_order_title),
            fontSize = 15.sp,
        )
    }

    /**
     * The RowScope receiver matches slots that take row-scoped content, as Material3 button
     * content does.
     */
    val selectOrderCancelText: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.cancel),
        )
    }

    val sendLocationTitle: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.chat_send_location_title),
            fontSize = 15.sp,
        )
    }

    /**
     * Unlike the other row labels, this one sets BrandPurple and 13 sp explicitly.
     */
    val mapPickText: @Composable (RowScope.() -> Unit) = {
        val text = stringResource(R.string.location_map_pick)
        val color = BrandPurple
        val fontSize = 13.sp
        Text(
            text = text,
            color = color,
            fontSize = fontSize,
        )
    }

    /**
     * Shows the same label as selectOrderCancelText, but as a separate instance.
     */
    val sendLocationCancelText: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.cancel),
        )
    }

    val closeText: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.chat_close),
        )
    }

    val copyLinkText: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.chat_copy_link),
        )
    }

    val okText: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.chat_ok),
        )
    }
}
