/*
 * Buttons and helpers for a publish dialog that all share caller-owned MutableState holders
 * instead of owning any state themselves. A tap on PublishButton runs submitPublish, which checks
 * the trimmed form fields, sets the submitting flag and launches publishScreen24Body in the given
 * coroutine scope. While that flag is set, the dismiss button does nothing and the submit label
 * changes. The panel and sheet confirm buttons close their surface first and then run the caller's
 * onConfirm. The cancel buttons only close their surface.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.PublishKind
import kotlinx.coroutines.launch

/**
 * Puts s into the title and clears any earlier validation error, so an old message is not left
 * under the new text.
 */
private fun applyPreset(
    s: String,
    title: MutableState<String>,
    error: MutableState<String>,
) {
    setTitle(title, s)
    setError(error, "")
}

// Checks the form and, when it is valid, submits it in the background.
private fun submitPublish(
    context: android.content.Context,
    scope: kotlinx.coroutines.CoroutineScope,
    submitting: MutableState<Boolean>,
    title: MutableState<String>,
    subtitle: MutableState<String>,
    reason: MutableState<String>,
    kind: MutableState<String>,
    error: MutableState<String>,
    result: MutableState<String>,
    done: MutableState<Boolean>,
) {
    // Stops a second submission while one launched earlier still has the submitting flag set.
    if (isSubmitting(submitting)) return
    val trimmedTitle = titleValue(title).trim()
    val trimmedSub = subtitleValue(subtitle).trim()
    val trimmedReason = reasonValue(reason).trim()
    // A title is always required, and a subtitle is required only when the kind holder is exactly
    // "sub".
    if (trimmedTitle.isBlank() || (kindValue(kind) == "sub" && trimmedSub.isBlank())) {
        setError(error, context.getString(R.string.publish_cc_need_name))
        return
    }
    // The length is checked after trimming, so "abc  " becomes "abc" with 3 characters and is
    // rejected.
    if (trimmedReason.length < 4) {
        setError(error, context.getString(R.string.publish_cc_need_reason))
        return
    }

    // The flag is set before the launch, so a tap that arrives while the coroutine runs hits the
    // guard above.
    setSubmitting(submitting, true)
    scope.launch {
        // The trimmed strings are captured as plain values, so later edits to the form do not
        // change what is sent.
        publishScreen24Body(
            context = context,
            result = result,
            trimmedTitle = trimmedTitle,
            trimmedSub = trimmedSub,
            trimmedReason = trimmedReason,
            kind = kind,
            submitting = submitting,
            error = error,
            done = done,
        )
    }
}

@Composable
fun PublishButton(
    context: android.content.Context,
    scope: kotlinx.coroutines.CoroutineScope,
    result: MutableState<String>,
    submitting: MutableState<Boolean>,
    title: MutableState<String>,
    subtitle: MutableState<String>,
    reason: MutableState<String>,
    kind: MutableState<String>,
    error: MutableState<String>,
    done: MutableState<Boolean>,
) {
    // Only context, scope and result are remember keys, so the other holders stay as captured in
    // the first composition.
    val onClick = remember(context, scope, result) {
        {
            submitPublish(context, scope, submitting, title, subtitle, reason, kind, error, result, done)
        }
    }
    TextButton(onClick = onClick) {
        Text(
            stringResource(
                if (isSubmitting(submitting)) R.string.publish_cc_submitting else R.string.publish_cc_submit
            )
        )
    }
}

@Composable
fun DismissButton(
    submitting: MutableState<Boolean>,
    dialogOpen: MutableState<Boolean>
) {
    val onClick = remember {
        {
            // Cancel is ignored during a submission, so the dialog stays open until the flag
            // clears.
            if (!isSubmitting(submitting)) setDialogOpen(dialogOpen, false)
        }
    }
    TextButton(onClick = onClick) {
        Text(stringResource(R.string.common_cancel))
    }
}

private fun confirmPanel(onConfirm: () -> Unit, panelOpen: MutableState<Boolean>) {
    // The panel closes before onConfirm runs, so the callback sees it already closed.
    setPanelOpen(panelOpen, false)
    onConfirm()
}

@Composable
fun PanelConfirmButton(onConfirm: () -> Unit, panelOpen: MutableState<Boolean>) {
    val onClick = remember(onConfirm) {
        {
            confirmPanel(onConfirm, panelOpen)
        }
    }
    TextButton(onClick = onClick) {
        Text(stringResource(R.string.publish_confirm_blue))
    }
}

@Composable
fun PanelCancelButton(panelOpen: MutableState<Boolean>) {
    val onClick = remember {
        {
            setPanelOpen(panelOpen, false)
        }
    }
    TextButton(onClick = onClick) {
        Text(stringResource(R.string.publish_cancel_blue))
    }
}

private fun confirmSheet(onConfirm: () -> Unit, sheetOpen: MutableState<Boolean>) {
    setSheetOpen(sheetOpen, false)
    onConfirm()
}

@Composable
fun SheetConfirmButton(onConfirm: () -> Unit, sheetOpen: MutableState<Boolean>) {
    val onClick = remember(onConfirm) {
        {
            confirmSheet(onConfirm, sheetOpen)
        }
    }
    TextButton(onClick = onClick) {
        Text(stringResource(R.string.publish_confirm_blue))
    }
}

@Composable
fun SheetCancelButton(sheetOpen: MutableState<Boolean>) {
    val onClick = remember {
        {
            setSheetOpen(sheetOpen, false)
        }
    }
    TextButton(onClick = onClick) {
        Text(stringResource(R.string.publish_cancel_blue))
    }
}

// Clears the selected kind; confirms only while the sheet is open.
private fun clearKindAndConfirm(
    onConfirm: () -> Unit,
    kind: MutableState<String>,
    sheetOpen: MutableState<Boolean>,
) {
    // The kind is cleared in every case, and onConfirm runs only if the sheet is still open.
    setSelectedKind(kind, null)
    if (isSheetOpen(sheetOpen)) {
        onConfirm()
    }
}

private fun formatMoney(v: Double): String {
    // Rounds to two decimals: 12.004 gives 12.0 and prints "12", 3.456 prints "3.46", and 2.5
    // prints "2.50".
    val r = Math.round(v * 100.0) / 100.0
    return if (r == kotlin.math.floor(r)) r.toInt().toString() else "%.2f".format(r)
}

@Composable
private fun kindLabel(kind: PublishKind): String = when (kind) {
    PublishKind.Activity -> stringResource(R.string.publish_kind_activity)
    PublishKind.Service -> stringResource(R.string.publish_kind_service)
    PublishKind.Moment -> stringResource(R.string.publish_kind_moment)
    PublishKind.Wish -> stringResource(R.string.publish_kind_wish)
}

@Composable
private fun kindHint(kind: PublishKind): String = when (kind) {
    PublishKind.Activity -> stringResource(R.string.publish_hint_activity)
    PublishKind.Service -> stringResource(R.string.publish_hint_service)
    PublishKind.Moment -> stringResource(R.string.publish_hint_moment)
    PublishKind.Wish -> stringResource(R.string.publish_hint_wish)
}
