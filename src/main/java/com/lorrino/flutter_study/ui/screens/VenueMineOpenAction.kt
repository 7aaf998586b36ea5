/*
 * Wraps a booking as a no-argument callback that passes its booking id to onOpen.
 */
package com.lorrino.flutter_study.ui.screens

 internal class VenueMineOpenAction(
    private val onOpen: (String) -> Unit,
    private val booking: VnBooking,
) : () -> Unit {
    override fun invoke() = open()

    private fun open() { onOpen(booking.bookingId) }
}
