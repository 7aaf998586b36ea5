/*
 * Renders one row of a lazy favorites list by passing the item at the given index to FavRow with
 * an open handler and an unfavourite handler. Opening an item marked missing only shows a short
 * toast. Otherwise the item's type string picks which navigation callback receives its id.
 * Unfavouriting hands the coroutine scope, context, shared list state and item to
 * favoritesScreenUnfav.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lorrino.flutter_study.R

internal class FavoritesItemContent(
    private val items: List<FavItem>,
    private val ctx: android.content.Context,
    private val onOpenPost: (String) -> Unit,
    private val onOpenActivity: (String) -> Unit,
    private val onOpenService: (String) -> Unit,
    private val onOpenWish: (String) -> Unit,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val allState: androidx.compose.runtime.MutableState<List<FavItem>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        FavRow(
            item = item,
            onOpen = {
                if (item.missing) {
                    android.widget.Toast
                        .makeText(
                            ctx,
                            ctx.getString(R.string.favorites_empty),
                            android.widget.Toast.LENGTH_SHORT,
                        ).show()
                } else {
                    // A type outside these four strings falls through silently, so nothing opens.
                    when (item.type) {
                        "post" -> onOpenPost(item.id)
                        "activity" -> onOpenActivity(item.id)
                        "service" -> onOpenService(item.id)
                        "wish" -> onOpenWish(item.id)
                    }
                }
            },
            onUnfav = {
                favoritesScreenUnfav(this@FavoritesItemContent.scope, ctx, allState, item)
            },
        )
    }
}
