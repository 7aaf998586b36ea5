/*
 * Renders two pieces of the publish flow from state the caller owns: a row naming the certificate
 * needed for the current kind with a verify button, and the confirmation body. Both read
 * MutableState values directly, so a change to the kind or the picked place by the caller
 * recomposes them with the new value. Nothing here writes to that state; user intent leaves only
 * through the onVerifyClick callback.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.PickedPlace
import com.lorrino.flutter_study.data.PublishDraft
import com.lorrino.flutter_study.data.PublishKind
import com.lorrino.flutter_study.ui.components.BrandGradient
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

// Composables from the publish screen: the certificate row with its verify button,
// and the confirmation content shown before publishing.
@Composable
private fun PublishCertRow(
    kindState: MutableState<PublishKind>,
    onVerifyClick: () -> Unit,
) {
    Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        // Weight 1 lets the text column take all the width the button leaves, which pushes the
        // button to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            // The title is formatted with the label for the current kind, so it follows kindState
            // as it changes.
            Text(
                stringResource(R.string.publish_need_cert_title, kindLabel(kindState.value)),
                fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
            Spacer(Modifier.height(2.dp))
            Text(stringResource(R.string.publish_cert_price), color = TextSecondary, fontSize = 12.sp)
        }
        // Clip comes before background so the gradient gets rounded corners, and clickable comes
        // before padding so the padded area is part of the touch target.
        Box(
            modifier = Modifier.clip(RoundedCornerShape(14.dp))
                .background(BrandGradient)
                .clickable(onClick = onVerifyClick)
                .padding(horizontal = 14.dp, vertical = 7.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                stringResource(R.string.cert_center_action_verify),
                color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold
            )
        }
    }
}

@Composable
fun PublishConfirmContent(
    draft: PublishDraft,
    kindState: MutableState<PublishKind>,
    placeState: MutableState<PickedPlace?>,
) {
    Column {
        // Kinds whose trade flag is set get place, price and deposit lines; every other kind gets
        // only the moment message.
        if (kindState.value.trade) {
            // With no place picked, an empty string fills the placeholder instead of null.
            Text(
                stringResource(R.string.publish_confirm_place, placeState.value?.display ?: ""),
                fontSize = 13.sp
            )
            Text(
                stringResource(R.string.publish_confirm_price_deposit, formatMoney(draft.priceValue), formatMoney(draft.depositValue)),
                fontSize = 13.sp
            )
            // The wish note appears only for Wish with a price above zero, so a price of 0 shows
            // nothing. Because this check sits inside the trade branch, it is reached only when
            // Wish has its trade flag set.
            if (kindState.value == PublishKind.Wish && draft.priceValue > 0) {
                Text(stringResource(R.string.publish_confirm_wish_note), color = TextTertiary, fontSize = 12.sp)
            }
            Spacer(Modifier.height(6.dp))
            Text(stringResource(R.string.publish_confirm_amount_note), color = TextTertiary, fontSize = 12.sp)
        } else {
            Text(stringResource(R.string.publish_confirm_moment_msg), fontSize = 13.sp)
        }
    }
}
