/*
 * Click handler that removes one entry through ViewHistory by kind and id, then calls
 * refreshHistory with the shared items state.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.HistoryEntry
import com.lorrino.flutter_study.data.ViewHistory

internal class HistoryRemoveAction(
    private val ctx: Context,
    private val entry: HistoryEntry,
    private val itemsState: MutableState<List<HistoryEntry>>,
) : () -> Unit {
    override fun invoke() {
        ViewHistory.remove(ctx, entry.kind, entry.id)
        // The refresh runs only after the remove call has returned.
        refreshHistory(ctx, itemsState)
    }
}
