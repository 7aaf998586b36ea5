/*
 * Click handler that passes a history entry's kind and id on to onOpen.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.HistoryEntry

internal class HistoryOpenAction(
    private val onOpen: (kind: String, id: String) -> Unit,
    private val entry: HistoryEntry,
) : () -> Unit {
    override fun invoke() {
        onOpen(entry.kind, entry.id)
    }
}
