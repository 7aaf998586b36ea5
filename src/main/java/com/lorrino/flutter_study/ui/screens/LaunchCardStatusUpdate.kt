/*
 * A no-argument action that launches a coroutine in the given scope to set the card's status to
 * next, then increments tick.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LaunchCardStatusUpdate(
    private val scope: CoroutineScope,
    private val card: SvcMyCard,
    private val next: String,
    private val tick: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // runCatching swallows a failed request, so the coroutine still reaches the tick
            // increment instead of ending with an exception.
            runCatching {
                // The call runs on the IO dispatcher, and the code after withContext resumes on
                // the scope's own dispatcher.
                withContext(Dispatchers.IO) { Api.serviceCardSetStatus(card.cardId, next) }
            }
            // Bump the tick whether or not the request succeeded, so the list reloads.
            tick.value = tick.value + 1
        }
    }
}
