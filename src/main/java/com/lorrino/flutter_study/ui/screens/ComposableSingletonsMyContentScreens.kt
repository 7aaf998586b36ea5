/*
 * Holds shared composable lambdas that each show one string resource as Text. Some are typed as
 * RowScope extensions so they fit row-shaped slots. Because they are object properties, each
 * lambda is built once and reused by every caller.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R

internal object ComposableSingletonsMyContentScreens {
    /**
     * Draws nothing; it fills a slot that needs a lambda but no content.
     */
    val emptyContent: @Composable () -> Unit = {}

    val cancelConfirmMessage: @Composable () -> Unit = {
        Text(stringResource(R.string.myact_cancel_confirm_msg))
    }
    val cancelConfirmTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.myact_cancel_confirm_title))
    }
    /**
     * Shows the same string as cancelButton below; both resolve R.string.cancel.
     */
    val cancelButtonInDialog: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    val okButtonAlt: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_ok))
    }

    /**
     * The only entry that sets a font size (15 sp); the others keep the default Text style.
     */
    val previewTitleText: @Composable () -> Unit = {
        Text(stringResource(R.string.myact_host_cancel_preview_title), fontSize = 15.sp)
    }
    val cancelButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    val cancelSignupButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.myact_cancel_signup))
    }
    val okButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_ok))
    }
}
