/*
 * Runs a check-in for one booking when invoked as a no-argument function. The request runs on the
 * IO dispatcher, and the result is shown as a toast. Only on success is the shared tick counter
 * bumped, so that readers of that state can react.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

 internal class VenueCheckInAction(
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val booking: VnBooking,
    private val tick: MutableState<Int>,
) : () -> Unit {
    override fun invoke() = launchCheckIn()

    private fun launchCheckIn() { scope.launch {
                            try {
                                val d = checkInBooking(booking)
                                // A reply that carries an error key shows that message and returns
                                // early, so neither the success toast nor the tick increment
                                // happens.
                                if (d.has("error")) {
                                    Toast.makeText(ctx, d.optString("error"), Toast.LENGTH_LONG).show()
                                    return@launch
                                }
                                Toast.makeText(ctx, R.string.vn_checkin_ok, Toast.LENGTH_SHORT).show()
                                tick.value++
                            } catch (e: Exception) {
                                Toast.makeText(ctx, e.message ?: "", Toast.LENGTH_LONG).show()
                            }
                        } }
}
