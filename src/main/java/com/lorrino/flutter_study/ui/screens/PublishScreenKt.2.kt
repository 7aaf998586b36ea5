/*
 * Builds the host-deposit confirmation flow of the publish screen: a scrollable dialog body
 * showing the deposit amount and its refund and cancellation terms, plus OK and Cancel buttons for
 * that dialog and for a payment-channel prompt. All state sits in MutableState holders owned by
 * the caller, and these functions only read or write them. The deposit OK button closes the dialog
 * first, then hands every form field to doSubmit. The payment OK button takes the chosen
 * pendingChannel, empties it, and starts publishPayment in the caller's coroutine scope with a
 * newly built order id.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.PublishDraft
import com.lorrino.flutter_study.ui.pay.PayChannels
import com.lorrino.flutter_study.ui.theme.ErrorRed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Buttons and dialog body of the publish screen's host deposit flow.
// formatMoney, doSubmit and publishPayment are declared elsewhere in this package.

private val WarningOrangeText = Color(0xFFE65100)

/**
 * Form fields arrive as state holders, not plain values, so doSubmit reads what they hold at click
 * time and can write busy and err back. The arguments below are positional, so they must follow
 * doSubmit's parameter order, which differs from this function's (payCode comes after ctx,
 * channels after cover).
 */
@Composable
private fun SubmitButton(
    scope: CoroutineScope,
    payCode: MutableState<String>,
    draft: PublishDraft,
    ctx: Context,
    channels: PayChannels,
    onPublished: () -> Unit,
    showDepositDialog: MutableState<Boolean>,
    publishType: MutableState<String>,
    title: MutableState<String>,
    cover: MutableState<String>,
    video: MutableState<String>,
    poiId: MutableState<String>,
    poiName: MutableState<String>,
    poiAddress: MutableState<String>,
    poiCategory: MutableState<String>,
    lat: MutableState<String>,
    lng: MutableState<String>,
    price: MutableState<String>,
    stock: MutableState<String>,
    referralRatio: MutableState<String>,
    hostPlatformFee: MutableState<String>,
    coverPrice: MutableState<String>,
    desc: MutableState<String>,
    contact: MutableState<String>,
    tag: MutableState<String>,
    startTime: MutableState<String>,
    endTime: MutableState<String>,
    capacity: MutableState<String>,
    notice: MutableState<String>,
    busy: MutableState<Boolean>,
    err: MutableState<String>,
) {
    TextButton(
        onClick = {
            // Close the deposit dialog before submitting
            showDepositDialog.value = false
            doSubmit(
                scope,
                publishType,
                draft,
                ctx,
                payCode,
                title,
                cover,
                channels,
                video,
                poiId,
                poiName,
                poiAddress,
                poiCategory,
                lat,
                lng,
                price,
                stock,
                referralRatio,
                hostPlatformFee,
                coverPrice,
                desc,
                contact,
                tag,
                startTime,
                endTime,
                capacity,
                notice,
                onPublished,
                busy,
                err,
            )
        },
    ) {
        Text(stringResource(android.R.string.ok))
    }
}

/**
 * Only clears the dialog flag, so form fields, busy and err keep their values and the user can
 * reopen the dialog and submit again.
 */
@Composable
private fun CloseDepositDialogButton(
    depositPayDialog: MutableState<Boolean>,
) {
    TextButton(
        onClick = {
            depositPayDialog.value = false
        },
    ) {
        Text(stringResource(android.R.string.cancel))
    }
}

/**
 * The amount is read from sceneHostDeposit during composition, so a change to that state redraws
 * it. The column scrolls so the full terms stay reachable when the dialog is short.
 */
@Composable
private fun HostDepositDialogBody(sceneHostDeposit: MutableState<Double>) {
    Column(Modifier.verticalScroll(rememberScrollState())) {
        Text(
            "¥" + formatMoney(sceneHostDeposit.value),
            color = WarningOrangeText,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.publish_host_dep_dlg_nature),
            color = TextSecondary,
            fontSize = 13.sp,
            lineHeight = 19.sp,
        )
        Spacer(Modifier.height(12.dp))
        // Each terms section is a semi-bold heading followed by bullet lines, each built by
        // putting "· " in front of the resource text.
        Text(stringResource(R.string.publish_host_dep_dlg_refund_k), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Text("· " + stringResource(R.string.publish_host_dep_dlg_refund), color = TextTertiary, fontSize = 12.sp, lineHeight = 18.sp)
        Spacer(Modifier.height(10.dp))
        Text(stringResource(R.string.publish_host_dep_dlg_cancel_k), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Text("· " + stringResource(R.string.publish_host_dep_dlg_tier1), color = TextTertiary, fontSize = 12.sp, lineHeight = 18.sp)
        Text("· " + stringResource(R.string.publish_host_dep_dlg_tier2), color = TextTertiary, fontSize = 12.sp, lineHeight = 18.sp)
        Text("· " + stringResource(R.string.publish_host_dep_dlg_tier3), color = TextTertiary, fontSize = 12.sp, lineHeight = 18.sp)
        Spacer(Modifier.height(12.dp))
        Text(stringResource(R.string.publish_host_dep_dlg_warn), color = ErrorRed, fontSize = 11.sp, lineHeight = 16.sp)
    }
}

/**
 * Passes the cashier title and subtitle to launchPayment unchanged. Whether onPaySuccess runs
 * depends on publishPayment.
 */
@Composable
private fun ConfirmPayButton(
    scope: CoroutineScope,
    ctx: Context,
    cashierTitle: String,
    cashierSubtitle: String,
    onPaySuccess: () -> Unit,
    pendingChannel: MutableState<String>,
) {
    TextButton(
        onClick = {
            launchPayment(scope, pendingChannel, ctx, cashierTitle, cashierSubtitle, onPaySuccess)
        },
    ) {
        Text(stringResource(android.R.string.ok))
    }
}

/**
 * Empties pendingChannel before the blank check, so it always ends empty whether or not a payment
 * starts. A blank or whitespace-only channel returns without launching anything.
 */
private fun launchPayment(
    scope: CoroutineScope,
    pendingChannel: MutableState<String>,
    ctx: Context,
    cashierTitle: String,
    cashierSubtitle: String,
    onPaySuccess: () -> Unit,
) {
    val channel = pendingChannel.value
    pendingChannel.value = ""
    if (channel.isBlank()) return
    // Order id: "HD" + current millis + 4 random digits
    val orderId = "HD${System.currentTimeMillis()}${(1000..9999).random()}"
    // Channel and order id are captured before launch, so later changes to pendingChannel cannot
    // change the payment in progress. The job runs in the caller's scope and ends with that scope.
    scope.launch {
        ctx.publishPayment(
            channel = channel,
            orderId = orderId,
            title = cashierTitle,
            detail = cashierSubtitle,
            onSuccess = onPaySuccess,
        )
    }
}

/**
 * Leaves pendingChannel in the same empty state that launchPayment leaves it in, but starts no
 * payment.
 */
@Composable
private fun ClearInputButton(pendingChannel: MutableState<String>) {
    TextButton(
        onClick = {
            pendingChannel.value = ""
        },
    ) {
        Text(stringResource(android.R.string.cancel))
    }
}
