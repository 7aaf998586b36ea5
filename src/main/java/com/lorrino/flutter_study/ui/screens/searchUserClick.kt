/*
 * Builds a click callback that passes the user's phone to onOpenUser.
 */
package com.lorrino.flutter_study.ui.screens

internal fun searchUserClick(onOpenUser: (String) -> Unit, u: SUser): () -> Unit = { onOpenUser(u.phone) }
