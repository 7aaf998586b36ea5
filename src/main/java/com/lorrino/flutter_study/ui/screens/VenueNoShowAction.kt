/*
 * Marks one booking as a no-show when invoked. The call goes to the IO dispatcher using the
 * booking id, and errors surface as toasts. Success only increments the shared tick state and
 * shows no confirmation toast.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

 internal class VenueNoShowAction(
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val booking: VnBooking,
    private val tick: MutableState<Int>,
) : () -> Unit {
    override fun invoke() = launchNoShow()

    private fun launchNoShow() { scope.launch {
                            try {
                                val d = withContext(Dispatchers.IO) { Api.venueNoShow(booking.bookingId) }
                                // An error key in the reply returns before the tick bump, so
                                // observers of tick see no change.
                                if (d.has("error")) {
                                    Toast.makeText(ctx, d.optString("error"), Toast.LENGTH_LONG).show()
                                    return@launch
                                }
                                tick.value++
                            } catch (e: Exception) {
                                // A thrown exception with no message yields an empty toast.
                                Toast.makeText(ctx, e.message ?: "", Toast.LENGTH_LONG).show()
                            }
                        } }
}
