/*
 * Renders the post at a list index as a TopicPostCard, passing the topic callback through
 * unchanged.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lorrino.flutter_study.data.Post

internal class ItemContent(
  private val items: List<Post>,
  private val onOpenPost: (String) -> Unit,
  private val onOpenTopic: (String) -> Unit
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val post = items[index]
    // Keyed on the callback and post, so the same click lambda survives recompositions until
    // either one changes.
    val openPost = remember(onOpenPost, post) { { onOpenPost(post.id) } }
    TopicPostCard(post = post, onOpen = openPost, onOpenTopic = onOpenTopic)
  }
}
