/*
 * Draws the service at a given list index as a MyServiceRow, and clicking the row opens that
 * service by id.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.lorrino.flutter_study.data.WsService

class ServiceItemContent(private val items: List<WsService>, private val onOpenService: (String) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val s = items[i]
        // remember keeps one action object across recompositions and builds a new one only when
        // the callback or the service changes, so the row gets a stable lambda.
        val openServiceAction = remember(onOpenService, s) { OpenServiceAction(onOpenService, s) }
        MyServiceRow(s, openServiceAction)
    }
}
