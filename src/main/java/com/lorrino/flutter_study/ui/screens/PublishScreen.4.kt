/*
 * Provides the helpers and the date/time row for a Compose publish form. Callers own every value
 * as a MutableState, and these functions only read or write those holders, so a change triggers
 * recomposition. The image picker opens the system photo picker for images only and turns a failed
 * launch into an error message. Kind selection does nothing while a submission is in progress.
 * DateTimeFields opens platform date and time dialogs, writes the chosen values into state, calls
 * onChanged, and can show a note under the row.
 */
package com.lorrino.flutter_study.ui.screens

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.PublishKind
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextSecondary
import java.util.Calendar

private fun launchImagePicker(
    scope: RowScope,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, *>,
    context: android.content.Context,
    errorState: MutableState<String>,
) {
    // A throwing launch is caught here, and a localized failure message is written to the error
    // state instead of the exception propagating.
    runCatching {
        launcher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
        )
    }.onFailure {
        setImageError(errorState, context.getString(R.string.publish_image_fail))
    }
}

private fun onKindSelected(
    kind: PublishKind,
    isSubmittingState: MutableState<Boolean>,
    kindState: MutableState<PublishKind>,
    errorState: MutableState<String>,
) {
    // While submitting, the call returns early and leaves both the kind and the error state
    // unchanged.
    if (isSubmitting(isSubmittingState)) return
    setKind(kindState, kind)
    // Null clears any earlier error once a new kind has been accepted.
    setError(errorState, null)
}

private fun selectTextAndClearDetail(
    value: String,
    titleState: MutableState<String>,
    detailState: MutableState<String>,
) {
    setText(titleState, value)
    // Choosing a new title always resets the detail to empty, so a detail picked under the old
    // title does not carry over.
    setDetail(detailState, "")
}

private fun selectDetail(
    value: String,
    detailState: MutableState<String>,
) {
    setDetail(detailState, value)
}

@Composable
private fun DateTimeFields(
    label: String,
    context: android.content.Context,
    onChanged: () -> Unit,
    year: MutableState<Int>,
    month: MutableState<Int>,
    day: MutableState<Int>,
    datePlaceholder: String,
    hour: MutableState<Int>,
    minute: MutableState<Int>,
    timePlaceholder: String,
    noteState: MutableState<String>,
) {
    val note = noteText(noteState)
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(FillLight)
                .clickable {
                    // The dialog always opens on the current date, not on the previously stored
                    // selection.
                    val c = Calendar.getInstance()
                    DatePickerDialog(
                        context,
                        { _, y, m, d ->
                            setYear(year, y)
                            // The dialog gives a zero-based month (the Calendar convention), and
                            // it is stored unchanged. The display adds 1, so picking March stores
                            // 2 and shows 3.
                            setMonth(month, m)
                            setDay(day, d)
                            // onChanged fires only after all three date fields are set, so
                            // listeners see a consistent date.
                            onChanged()
                        },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH),
                    ).show()
                }
                .padding(14.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A year of zero or less marks that no date has been picked yet, so the placeholder is
            // shown instead of the formatted date.
            Text(
                text = if (yearOf(year) <= 0) datePlaceholder else
                    "${yearOf(year)}-${pad2(monthOf(month) + 1)}-${pad2(dayOf(day))}",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
            )
        }
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(FillLight)
                .clickable {
                    val c = Calendar.getInstance()
                    // The final true selects the 24-hour view, matching the HOUR_OF_DAY initial
                    // value.
                    TimePickerDialog(
                        context,
                        { _, h, mi ->
                            setHour(hour, h)
                            setMinute(minute, mi)
                            onChanged()
                        },
                        c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE),
                        true,
                    ).show()
                }
                .padding(14.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Only a negative hour selects the placeholder, and the minute is not checked.
            Text(
                text = if (hourOf(hour) < 0) timePlaceholder else
                    "${pad2(hourOf(hour))}:${pad2(minuteOf(minute))}",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
            )
        }
    }
    // The note appears only when it has non-blank text, and the label is joined to it with no
    // separator.
    if (note.isNotBlank()) {
        Text(
            text = "$label$note",
            modifier = Modifier.padding(top = 8.dp),
            color = TextSecondary,
            fontSize = 12.sp,
        )
    }
}
