/*
 * Builds a click callback that opens the post by id through onOpenPost.
 */
package com.lorrino.flutter_study.ui.screens

internal fun searchPostClick(onOpenPost: (String) -> Unit, p: SPost): () -> Unit = { onOpenPost(p.id) }
