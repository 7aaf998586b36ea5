/*
 * Binds onOpenPost to one post, giving a no-argument lambda that passes its postId.
 */
package com.lorrino.flutter_study.ui.screens

internal fun vnPostClick(onOpenPost: (String) -> Unit, post: VnPost): () -> Unit =
    { onOpenPost(post.postId) }
