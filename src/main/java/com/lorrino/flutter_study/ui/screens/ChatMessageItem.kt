/*
 * Renders a chat transcript into a lazy list, turning each ChatMessage into one item whose content
 * is picked by its type string: an image, an order card, a share card, a location card, or a plain
 * text bubble for anything else. Taps leave the composable in different ways. Images write their
 * URL into the shared previewUrl state, order and share cards call the supplied callbacks, and
 * location cards call openLocation with the current Context. Because this is a LazyListScope
 * extension, it can only be called from inside a lazy list's content block.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.ChatLocation
import com.lorrino.flutter_study.data.ChatMessage
import com.lorrino.flutter_study.data.ChatOrder
import com.lorrino.flutter_study.data.remote.moneyText
import com.lorrino.flutter_study.share.ShareManager
import com.lorrino.flutter_study.ui.components.RemoteImage
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextTertiary

// One row per message, aligned to the end for own messages and to the start otherwise.
internal fun LazyListScope.ChatMessageItem(
    items: List<ChatMessage>,
    previewUrl: MutableState<String?>,
    onOpenActivity: (ChatOrder) -> Unit,
    onOpenShare: (String, String) -> Unit,
) = items(items) { message ->
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = if (message.fromMe) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The type is matched as a plain string, so any value not listed here, including unknown
        // ones, falls through to the text bubble. The order, share and location branches use
        // ?.let, so a message of that type with a null payload draws nothing and leaves an empty
        // row.
        when (message.type) {
            "image" -> Box(contentAlignment = Alignment.TopStart) {
                // The image is clipped to the same 14.dp corners that the upload overlay and the
                // tap target below use, so all three layers line up.
                RemoteImage(message.imageUrl, 190.dp, Modifier.clip(RoundedCornerShape(14.dp)))
                if (message.uploading) {
                    // matchParentSize makes the overlay take the Box's size after the image is
                    // measured, so it covers exactly the image without changing the layout.
                    Box(Modifier.matchParentSize().background(Color(0x66000000), RoundedCornerShape(14.dp)), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                    }
                }
                // This tap layer is declared last, so it sits above the image and the spinner and
                // receives the tap. It is added only when imageUrl starts with "http". Any other
                // value gets no preview tap, and the message is then never written into
                // previewUrl.
                if (message.imageUrl.startsWith("http")) Box(Modifier.matchParentSize().clickable { previewUrl.value = message.imageUrl })
            }
            "order" -> message.order?.let { order ->
                Column(
                    Modifier
                        .widthIn(max = 260.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (message.fromMe) Color(0xFFF3F0FF) else FillLight)
                        .clickable { onOpenActivity(order) }
                        .padding(12.dp),
                ) {
                    // The label badge and the status text share one row. SpaceBetween pushes them
                    // to opposite edges of the card.
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text(
                            stringResource(R.string.chat_order_label),
                            color = BrandPurple,
                            fontSize = 10.sp,
                            modifier = Modifier
                                .background(Color(0xFFEFEBFF), RoundedCornerShape(6.dp))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                        )
                        // The raw order.status is passed through orderStatusText rather than shown
                        // directly.
                        Text(orderStatusText(order.status), color = TextTertiary, fontSize = 10.sp)
                    }
                    Spacer(Modifier.height(8.dp))
                    // The emoji and title are joined with a single space. If emoji is empty, the
                    // title starts with that space.
                    Text("${order.emoji} ${order.title}", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                    // The date line and the spacer above it are skipped together, so an empty
                    // dateText leaves no extra gap.
                    if (order.dateText.isNotEmpty()) {
                        Spacer(Modifier.height(4.dp))
                        Text("🕒 ${order.dateText}", color = TextTertiary, fontSize = 11.sp)
                    }
                    if (order.place.isNotEmpty()) {
                        Spacer(Modifier.height(3.dp))
                        Text("📍 ${order.place}", color = TextTertiary, fontSize = 11.sp, maxLines = 2)
                    }
                    Spacer(Modifier.height(8.dp))
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        // The price goes through moneyText and gets a "¥" prefix. The details
                        // hint on the right only signals that the card is tappable, since the
                        // click handler is on the whole Column.
                        Text("¥${moneyText(order.price)}", color = BrandPurple, fontSize = 15.sp)
                        Text("${stringResource(R.string.view_details)} ›", color = TextTertiary, fontSize = 11.sp)
                    }
                }
            }
            "share" -> message.share?.let { share ->
                Column(
                    Modifier
                        .widthIn(max = 250.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (message.fromMe) Color(0xFFF3F0FF) else FillLight)
                        .clickable { onOpenShare(share.kind, share.id) },
                ) {
                    // isNotBlank means a cover made only of whitespace counts as missing and gets
                    // the emoji placeholder. Only the top corners are rounded, because the text
                    // section continues below.
                    if (share.cover.isNotBlank()) {
                        RemoteImage(share.cover, 250.dp, Modifier.clip(RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp)))
                    } else {
                        // The placeholder has a fixed 72.dp height and fills the card width, so
                        // shares without a cover still get a header band.
                        Box(Modifier.fillMaxWidth().height(72.dp).background(Brush.linearGradient(listOf(Color(0xFF8B6BFF), Color(0xFF5B43D6)))), contentAlignment = Alignment.Center) {
                            Text(share.emoji, fontSize = 30.sp)
                        }
                    }
                    Column(Modifier.padding(12.dp)) {
                        Text(stringResource(R.string.chat_share_label), color = BrandPurple, fontSize = 10.sp)
                        Spacer(Modifier.height(5.dp))
                        Text(share.title, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, maxLines = 2)
                        // The description and its spacer are dropped together when desc is blank.
                        if (share.desc.isNotBlank()) {
                            Spacer(Modifier.height(3.dp))
                            Text(share.desc, color = TextTertiary, fontSize = 11.sp, maxLines = 2)
                        }
                        Spacer(Modifier.height(8.dp))
                        // The details hint is aligned to the end by stretching the Text to full
                        // width and using TextAlign.End, since it sits in a Column and not a Row.
                        Text("${stringResource(R.string.view_details)} ›", color = BrandPurple, fontSize = 11.sp, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.End)
                    }
                }
            }
            "location" -> message.location?.let { location ->
                val ctx = LocalContext.current
                // ctx is read here, during composition, because LocalContext.current cannot be
                // read inside the clickable lambda, which runs outside composition.
                Column(
                    Modifier
                        .widthIn(max = 260.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (message.fromMe) Color(0xFFF3F0FF) else FillLight)
                        .clickable { openLocation(ctx, location) }
                        .padding(12.dp),
                ) {
                    // Same badge-and-hint row as the order card, but the right side is a fixed
                    // "tap to navigate" string rather than a status.
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text(
                            stringResource(R.string.chat_location_label),
                            color = BrandPurple,
                            fontSize = 10.sp,
                            modifier = Modifier
                                .background(Color(0xFFEFEBFF), RoundedCornerShape(6.dp))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                        )
                        Text(stringResource(R.string.chat_tap_navigate), color = TextTertiary, fontSize = 10.sp)
                    }
                    Spacer(Modifier.height(8.dp))
                    Text("📍 ${location.name}", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                    // Only the address is optional. The name line is always shown, even when name
                    // is empty.
                    if (location.address.isNotEmpty()) {
                        Spacer(Modifier.height(4.dp))
                        Text(location.address, color = TextTertiary, fontSize = 11.sp, maxLines = 2)
                    }
                }
            }
            else -> {
                // Own text messages use the brand colour as the bubble fill. Card types use a pale
                // tint instead, so they keep the same text colours for both sides.
                val bubbleColor = if (message.fromMe) BrandPurple else FillLight
                // The one sharper 4.dp corner forms the bubble's tail on the side the row is
                // aligned to. For example, fromMe gives bottomEnd = 4.dp and bottomStart = 14.dp,
                // and a received message gets the mirror image.
                val shape = RoundedCornerShape(
                    topStart = 14.dp,
                    topEnd = 14.dp,
                    bottomStart = if (message.fromMe) 14.dp else 4.dp,
                    bottomEnd = if (message.fromMe) 4.dp else 14.dp,
                )
                // The bubble width is capped at 280.dp so long text wraps instead of spanning the
                // row. What goes inside the bubble is left to MessageContent.
                Surface(Modifier.widthIn(max = 280.dp), shape = shape, color = bubbleColor) {
                    MessageContent(message)
                }
            }
        }
    }
}

/** 订单状态文案，与 ChatOrder.statusText 同一映射：未知或空状态显示「已报名」。 */
@Composable
internal fun orderStatusText(status: String): String = stringResource(
    when (status) {
        "paid" -> R.string.chat_order_paid
        "pending" -> R.string.chat_order_pending
        "done" -> R.string.chat_order_done
        "refunded" -> R.string.chat_order_refunded
        else -> R.string.chat_order_signed
    },
)

/** 位置卡片点击：交给 MapOpener 用地图打开。 */
private fun openLocation(ctx: Context, location: ChatLocation) = MapOpener(ctx, location).invoke()

private val LINK = Regex("https?://\\S+")

/**
 * 文字气泡内容。含链接时点一下弹出链接（不直接跳出平台），可复制或关闭。
 */
@Composable
private fun MessageContent(message: ChatMessage) {
    val ctx = LocalContext.current
    val link = remember(message.text) { LINK.find(message.text)?.value }
    var showLink by remember { mutableStateOf(false) }
    Box(if (link != null) Modifier.clickable { showLink = true } else Modifier) { ChatMessageText(message) }
    if (showLink && link != null) {
        AlertDialog(
            onDismissRequest = { showLink = false },
            text = { Text(link) },
            confirmButton = {
                TextButton(onClick = {
                    if (ShareManager.copyLink(ctx, link)) Toast.makeText(ctx, ctx.getString(R.string.chat_copied), Toast.LENGTH_SHORT).show()
                    showLink = false
                }, content = ComposableSingletonsChatScreenKt.copyLinkText)
            },
            dismissButton = { TextButton(onClick = { showLink = false }, content = ComposableSingletonsChatScreenKt.closeText) },
        )
    }
}
