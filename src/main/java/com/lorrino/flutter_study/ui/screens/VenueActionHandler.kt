/*
 * Wraps one venue action as a no-argument function, so it can be passed wherever a () -> Unit
 * callback is expected. When act is "edit", it hands every form state holder and the venue to
 * resetForm, then shows the form. Any other act value passes the venue's id to onOpenDetail. The
 * holders are shared with the caller, so changes made here are seen wherever they are read.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState

internal class VenueActionHandler(
    private val act: String,
    private val venue: VnVenue,
    private val onOpenDetail: (String) -> Unit,
    private val editingId: MutableState<String>,
    private val fName: MutableState<String>,
    private val fSport: MutableState<String>,
    private val fPrice: MutableState<String>,
    private val fAddress: MutableState<String>,
    private val fOpen: MutableState<String>,
    private val fClose: MutableState<String>,
    private val fSlot: MutableState<Int>,
    private val fMinH: MutableState<String>,
    private val fMaxH: MutableState<String>,
    private val fAdvance: MutableState<String>,
    private val fCancelH: MutableState<String>,
    private val fNote: MutableState<String>,
    private val fDesc: MutableState<String>,
    private val fVis: MutableState<String>,
    private val fDays: MutableState<Set<Int>>,
    private val showForm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        handleAction()
    }

    private fun handleAction() {
        // The comparison is exact, so any other string, including "Edit", opens the detail view.
        if (act == "edit") {
            resetForm(
                editingId, fName, fSport, fPrice, fAddress, fOpen, fClose, fSlot, fMinH, fMaxH,
                fAdvance, fCancelH, fNote, fDesc, fVis, fDays, venue,
            )
            // The form is shown only after resetForm has run over the holders.
            showForm.value = true
        } else {
            onOpenDetail(venue.venueId)
        }
    }
}
