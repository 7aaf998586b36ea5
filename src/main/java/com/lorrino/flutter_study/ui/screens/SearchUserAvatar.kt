/*
 * Shows a 38dp avatar with the first character of the user's name, or "U" when the name is empty,
 * coloured by avatarColorOf(phone).
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.lorrino.flutter_study.data.remote.avatarColorOf
import com.lorrino.flutter_study.ui.components.Avatar

@Composable
internal fun SearchUserAvatar(u: SUser) {
    Avatar(u.name.take(1).ifEmpty { "U" }, avatarColorOf(u.phone), 38.dp)
}
