/*
 * The provider (or the card's coach) checks one booking in: the booking is looked up among the
 * provider's and the coach's bookings, the buyer's code is typed and sent (cardCheckinSubmit). On
 * success the reply shows: the session's amount released, the sessions left, and whether the card
 * is used up; a refusal shows its reason under the code.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.ErrorRed
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import com.lorrino.flutter_study.ui.theme.WarningOrange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The booking is loaded once per `bookingId`. The screen then shows either the code input or,
 * after a successful submit, the server's reply.
 */
@Composable
fun CardCheckinScreen(bookingId: String, onBack: () -> Unit) {
    // Coroutines in this scope end when the screen leaves composition, so a submit still running
    // is cancelled on leaving.
    val scope = rememberCoroutineScope()
    // `booking` stays null both while loading and when no list contains the id. `loading` tells
    // these two cases apart.
    var booking by remember { mutableStateOf<SvcBooking?>(null) }
    var loading by remember { mutableStateOf(true) }
    // `code`, `err`, `done` and `submitting` are kept as `MutableState` objects rather than
    // delegated vars. `cardCheckinSubmit` receives the objects themselves and writes its results
    // into them.
    val code = remember { mutableStateOf("") }
    val err = remember { mutableStateOf("") }
    val done = remember { mutableStateOf<JSONObject?>(null) }
    val submitting = remember { mutableStateOf(false) }
    // Keying on `bookingId` reruns the lookup if the screen is shown for another booking.
    LaunchedEffect(bookingId) {
        // Both lists are fetched on IO one after the other and joined, provider's list first. If
        // an id appears in both lists, the provider's entry is the one found.
        booking = withContext(Dispatchers.IO) { svcList(cardCheckinListProvider(), ::parseSvcBooking) + svcList(cardCheckinListCoach(), ::parseSvcBooking) }
            .firstOrNull { it.bookingId == bookingId }
        // `loading` is cleared even when nothing matched, which lets the missing-booking warning
        // show.
        loading = false
    }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.sc_checkin), onBack)
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
            // A local copy lets the delegated `booking` be smart-cast to non-null inside the card.
            val b = booking
            if (b != null) Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp)).padding(14.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(svcSlot(b.slotStart, b.slotEnd), Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    SvcPill(b.statusLabel, statusColor(b.status))
                }
                // The buyer's phone is shown only in masked form.
                Text(stringResource(R.string.sc_user_prefix) + " " + maskedPhone(b.buyerPhone), color = TextSecondary, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
                // The coach line appears only when the booking names a coach, with the name put
                // into the formatted string.
                if (b.coachName.isNotBlank()) Text(stringResource(R.string.sc_coach_prefix, b.coachName), color = TextTertiary, fontSize = 12.sp)
                if (b.note.isNotBlank()) Text(stringResource(R.string.sc_user_note) + " " + b.note, color = TextTertiary, fontSize = 12.sp)
            } else if (!loading) Text(stringResource(R.string.sc_err_booking_missing), color = WarningOrange, fontSize = 13.sp)
            Spacer(Modifier.height(16.dp))
            // A non-null reply replaces the whole input section with the result, so nothing more
            // can be submitted from this screen.
            val d = done.value
            if (d != null) {
                Text(stringResource(R.string.sc_checkin_done), color = SuccessGreen, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // A missing `released` value shows as the formatted 0.0 amount.
                Text(svcMoney(d.optDouble("released", 0.0)), color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 8.dp))
                Text(stringResource(R.string.sc_checkin_release), color = TextSecondary, fontSize = 13.sp)
                // A missing `remainTimes` value shows as 0.
                Text(stringResource(R.string.sc_times_left) + " " + d.optInt("remainTimes"), color = TextSecondary, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
                // The used-up warning appears only when the reply's `exhausted` is true. A missing
                // value counts as false.
                if (d.optBoolean("exhausted")) Text(stringResource(R.string.sc_checkin_exhausted), color = WarningOrange, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
            } else {
                Text(stringResource(R.string.sc_code_input_title), color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                // Input keeps digits only, up to six. For example, typing "12 34-5678" leaves
                // "123456".
                OutlinedTextField(code.value, { code.value = it.filter(Char::isDigit).take(6) }, Modifier.fillMaxWidth().padding(top = 8.dp),
                    placeholder = { Text(stringResource(R.string.sc_code_hint), color = TextTertiary) }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                Text(stringResource(R.string.sc_checkin_note), color = TextTertiary, fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp))
                // The refusal reason written by `cardCheckinSubmit` shows here until the next
                // submit clears it.
                if (err.value.isNotEmpty()) Text(err.value, color = ErrorRed, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
                // The button is enabled once any digit is entered, not only when six are typed.
                // The label changes while a submit runs.
                GradientButton(stringResource(if (submitting.value) R.string.sc_submitting else R.string.sc_checkin_confirm), {
                    // `submitting` is set before the coroutine starts, so the button disables on
                    // the same tap and a second tap cannot send the code twice. The old error is
                    // cleared so a stale reason does not show.
                    submitting.value = true
                    err.value = ""
                    // Clearing `submitting` afterwards is left to `cardCheckinSubmit`, which
                    // writes into the states passed to it.
                    scope.launch { cardCheckinSubmit(bookingId, code, err, done, submitting) }
                }, Modifier.fillMaxWidth().padding(top = 16.dp), enabled = !submitting.value && code.value.isNotBlank(), height = 46.dp)
            }
        }
    }
}
