/*
 * Binds one promo to the open callback, giving a no-argument click handler.
 */
package com.lorrino.flutter_study.ui.screens

private class HomePromoOpenAction(
    private val onOpen: (HomePromo) -> Unit,
    private val promo: HomePromo
) : () -> Unit {
    override fun invoke() {
        onOpen(promo)
    }
}
