/*
 * Draws the wish at a given list index as a MyWishRow, and clicking the row opens that wish by id.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.lorrino.flutter_study.data.WsWish

class WishItemContent(private val items: List<WsWish>, private val onOpenWish: (String) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val w = items[i]
        // remember keeps the same action object across recompositions until the callback or the
        // wish changes, so the row gets a stable lambda.
        val openWishAction = remember(onOpenWish, w) { OpenWishAction(onOpenWish, w) }
        MyWishRow(w, openWishAction)
    }
}
