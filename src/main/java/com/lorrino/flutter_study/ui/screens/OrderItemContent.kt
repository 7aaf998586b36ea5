/*
 * Draws the order at a given list index as a MyOrderRow, and clicking the row opens that order by
 * id.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.lorrino.flutter_study.data.WsServiceOrder

class OrderItemContent(private val items: List<WsServiceOrder>, private val onOpenOrder: (String) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val o = items[i]
        // remember keeps one action object across recompositions and builds a new one only when
        // the callback or the order changes, so the row gets a stable lambda.
        val openOrderAction = remember(onOpenOrder, o) { OpenServiceOrderAction(onOpenOrder, o) }
        MyOrderRow(o, openOrderAction)
    }
}
