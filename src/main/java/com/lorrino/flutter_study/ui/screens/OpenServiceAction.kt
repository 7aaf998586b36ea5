/*
 * Binds one service to the open callback, so invoking it passes that service's id onward.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.WsService

internal class OpenServiceAction(private val onOpenService: (String)->Unit, private val service: WsService) : () -> Unit {
    override fun invoke() { onOpenService(service.id) }
}
