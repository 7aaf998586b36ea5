/*
 * A no-argument action that hands the booking's id to the check-in callback.
 */
package com.lorrino.flutter_study.ui.screens

internal class CheckinBookingAction(
    private val booking: SvcBooking,
    private val onCheckin: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onCheckin(booking.bookingId)
    }
}
