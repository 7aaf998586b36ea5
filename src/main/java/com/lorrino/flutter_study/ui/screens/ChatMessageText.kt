/*
 * Renders a chat message's text inside its bubble with fixed 12dp by 9dp padding, 14sp font and
 * 21sp line height.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.data.ChatMessage

@Composable
internal fun ChatMessageText(message: ChatMessage) {
    // Messages sent by the user use white text; incoming ones take the theme's onSurface color.
    val textColor = if (message.fromMe) Color.White else MaterialTheme.colorScheme.onSurface
    Text(
        text = message.text,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 9.dp),
        color = textColor,
        fontSize = 14.sp,
        lineHeight = 21.sp,
    )
}
