/*
 * Builds a click callback that opens the activity by id through onOpenActivity.
 */
package com.lorrino.flutter_study.ui.screens

internal fun searchActivityClick(onOpenActivity: (String) -> Unit, a: SAct): () -> Unit = { onOpenActivity(a.id) }
