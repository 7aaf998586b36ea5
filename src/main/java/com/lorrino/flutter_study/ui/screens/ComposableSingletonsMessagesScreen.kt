/*
 * Holds fixed composable lambdas for the messages screen: a scan title, a confirm label, a back
 * icon, and lazy-list rows for a banner and for the loading, failed and empty states. Each is a
 * property of a Kotlin object, so it is created once and the same instance is reused wherever it
 * is referenced.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.ChatStore
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

// Shared composable lambdas used by the messages screen.
internal object `ComposableSingletons$MessagesScreenKt` {
    val `lambda$1605226018`: @Composable (() -> Unit) = {
        Text(text = stringResource(id = R.string.msg_scan_title))
    }

    /**
     * The RowScope receiver lets this be passed where a row-scoped content slot is expected, such
     * as a button's content.
     */
    val `lambda$-47391461`: @Composable (RowScope.() -> Unit) = {
        Text(text = stringResource(id = R.string.confirm))
    }

    /**
     * The tint is read from the current MaterialTheme, so the arrow follows theme changes, and the
     * string resource gives screen readers a description.
     */
    val `lambda$-1680536930`: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription =
                stringResource(id = R.string.back), tint = MaterialTheme.colorScheme.onSurface)
    }

    /**
     * The LazyItemScope receivers here let these lambdas be used directly as items of a lazy list.
     */
    val `lambda$735028559`: @Composable (LazyItemScope.() -> Unit) = {
        OffPlatformBanner()
    }

    val `lambda$2112406612`: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.loading),
            color = TextTertiary,
            fontSize = 12.sp,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        )
    }

    /**
     * This row is shown when loading fails and pairs the error text with a tappable retry label.
     */
    val `lambda$1714206411`: @Composable (LazyItemScope.() -> Unit) = {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Text(text = stringResource(R.string.app_loading_failed), color = TextSecondary,
                fontSize = 13.sp)
            Text(text = stringResource(R.string.app_retry), color = BrandPurple, fontSize =
                    12.sp, modifier = Modifier
                .padding(top = 6.dp)
                .clickable {
                    // Tapping retry only calls ChatStore.refresh; this lambda keeps no state and
                    // makes no other change.
                    ChatStore.refresh()
                })
        }
    }

    val `lambda$1338372940`: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.msg_empty),
            color = TextTertiary,
            fontSize = 12.sp,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        )
    }
}
