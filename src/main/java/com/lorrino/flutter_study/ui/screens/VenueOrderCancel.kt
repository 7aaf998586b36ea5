/*
 * Suspends to cancel one venue booking, identified by its id.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun venueOrderCancel(bookingId: String): JSONObject =
    Api.venueOrderCancel(bookingId)

/*
 * Cancels a venue booking via the API on the IO dispatcher, toasts the result, and updates two
 * shared Compose states.
 */
internal suspend fun cancelVenueOrder(
    ctx: Context,
    cancelPartialText: String,
    bookingId: String,
    cancelling: MutableState<Boolean>,
    tick: MutableState<Int>,
) {
    try {
        val resp = withContext(Dispatchers.IO) { Api.venueOrderCancel(bookingId) }
        // Cleared on both the response path and the exception path.
        cancelling.value = false
        // An "error" key wins over refundError, so a response carrying both shows only the error.
        if (resp.has("error")) {
            Toast.makeText(ctx, resp.optString("error"), Toast.LENGTH_LONG).show()
        } else if (resp.optString("refundError").isNotBlank()) {
            Toast.makeText(ctx, "$cancelPartialText (${resp.optString("refundError")})", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(ctx, R.string.vn_cancel_ok, Toast.LENGTH_SHORT).show()
        }
        // Bumped after any response, error included, so observers can refresh; exceptions skip it.
        tick.value++
    } catch (e: Exception) {
        cancelling.value = false
        Toast.makeText(ctx, e.message ?: "", Toast.LENGTH_LONG).show()
    }
}
