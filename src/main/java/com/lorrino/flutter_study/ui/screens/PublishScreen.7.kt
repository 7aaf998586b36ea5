/*
 * Private composables for a publish screen: a topic input, the add and cancel buttons of a tag
 * sheet, and the text and buttons of a certification dialog. None of them own state. Each reads
 * and writes MutableState holders passed in by the caller, so the caller decides which sheet or
 * dialog is visible. The topic text flows from TopicField into TagAddButton, which turns it into a
 * tag and closes the sheet.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

/**
 * The hint and the text field share one Box aligned TopStart, so the hint sits where typed text
 * would start and disappears once the first character arrives.
 */
@Composable
private fun TopicField(state: MutableState<String>) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(FillLight)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        val topic = state.value
        // Placeholder shown while the topic input is empty
        if (topic.isEmpty()) {
            Text(
                text = stringResource(R.string.publish_topic_hint),
                color = TextTertiary,
                fontSize = 13.sp
            )
        }
        BasicTextField(
            value = state.value,
            onValueChange = { state.value = it.take(12) },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp
            ),
            singleLine = true,
            cursorBrush = SolidColor(BrandPurplePressed)
        )
    }
}

@Composable
private fun TagAddButton(
    topicState: MutableState<String>,
    tagsState: MutableState<List<String>>,
    sheetState: MutableState<Boolean>
) {
    // The topic becomes a tag by stripping '#' and spaces and capping it at 12 characters. For
    // example, "#my tag" becomes "mytag".
    TextButton(onClick = {
        val tag = topicState.value.replace("#", "").replace(" ", "").trim().take(12)
        // At most three distinct tags
        if (tag.isNotEmpty() && tagsState.value.size < 3 && !tagsState.value.contains(tag)) {
            // Assigning a new list, rather than mutating the old one, gives the state a new value
            // so readers recompose.
            tagsState.value = tagsState.value + tag
        }
        sheetState.value = false
    }) {
        Text(text = stringResource(R.string.publish_add), color = BrandPurplePressed, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
private fun TagSheetCancelButton(sheetState: MutableState<Boolean>) {
    TextButton(onClick = { sheetState.value = false }) {
        Text(text = stringResource(R.string.mine_cancel), color = TextSecondary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
private fun CertDialogText(kindState: MutableState<PublishKind>) {
    // The label that kindLabel returns for the current kind is formatted into the dialog message.
    Text(text = stringResource(R.string.publish_cert_dialog_msg, kindLabel(kindState.value)))
}

@Composable
private fun CertConfirmButton(onConfirm: () -> Unit, certState: MutableState<Boolean>) {
    TextButton(onClick = {
        fun confirmCert() {
            certState.value = false
            onConfirm()
        }
        confirmCert()
    }) {
        Text(text = stringResource(R.string.publish_cert_dialog_confirm), color = BrandPurplePressed, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun CertDismissButton(certState: MutableState<Boolean>) {
    // Dismissing only hides the dialog and never calls onConfirm.
    TextButton(onClick = { certState.value = false }) {
        Text(text = stringResource(R.string.mine_cancel), color = TextSecondary, fontSize = 14.sp)
    }
}
