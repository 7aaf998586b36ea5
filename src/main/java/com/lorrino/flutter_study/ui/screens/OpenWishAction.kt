/*
 * Binds one wish to the open callback, so invoking it passes that wish's id.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.WsWish

internal class OpenWishAction(private val onOpenWish: (String)->Unit, private val wish: WsWish) : () -> Unit {
    override fun invoke() { onOpenWish(wish.id) }
}
