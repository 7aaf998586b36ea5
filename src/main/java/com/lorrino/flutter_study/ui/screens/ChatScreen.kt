/*
 * The chat with one peer. chatId is the conversation id (the two phones sorted and joined by "__")
 * or the peer's phone alone. The transcript comes from chat/list (first load, then every few
 * seconds, so the peer's replies show) and is drawn by ChatMessageItem; loading it marks the
 * conversation read. The input sends text, the "+" row a picked image (compressed, uploaded,
 * then sent), an order card from my signups or a place (searched here or picked in the place
 * picker, whose result comes back through PlacePickBus). The top bar's menu reports the session
 * or blocks the peer. Results and errors show in a small dialog.
 */
package com.lorrino.flutter_study.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.ChatLocation
import com.lorrino.flutter_study.data.ChatMessage
import com.lorrino.flutter_study.data.ChatOrder
import com.lorrino.flutter_study.data.PickedPlace
import com.lorrino.flutter_study.data.PlacePickBus
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.ChatStore
import com.lorrino.flutter_study.data.remote.PeopleStore
import com.lorrino.flutter_study.data.remote.parseChatMessages
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** 私信聊天页。 */
@Composable
fun ChatScreen(
    chatId: String,
    onBack: () -> Unit,
    onOpenActivity: (activityId: String) -> Unit = {},
    onOpenShare: (kind: String, id: String) -> Unit = { _, _ -> },
    onPickPlace: () -> Unit = {},
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val me = Session.phone
    val peer = chatId.split("__").firstOrNull { it.isNotBlank() && it != me } ?: ""
    // Without a login or a peer there is nothing to load or send: the page shows the demo note.
    val live = me.isNotEmpty() && peer.isNotEmpty()
    val cid = listOf(me, peer).sorted().joinToString("__")
    val title = ChatStore.find(cid)?.name.orEmpty().ifBlank { PeopleStore.nameOf(peer) }
        .ifBlank { stringResource(R.string.chat_dm_fallback) }

    val messages = remember { mutableStateListOf<ChatMessage>() }
    val pending = remember { mutableStateListOf<ChatMessage>() }   // 上传中的图片
    val previewUrl = remember { mutableStateOf<String?>(null) }
    val toast = remember { mutableStateOf("") }
    var input by rememberSaveable { mutableStateOf("") }
    var showMenu by remember { mutableStateOf(false) }
    var showMore by remember { mutableStateOf(false) }
    var showOrders by remember { mutableStateOf(false) }
    var showLocation by remember { mutableStateOf(false) }
    // Set when this chat opened the place picker, so only its own pick is taken from the bus.
    var askedPlace by rememberSaveable { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // first uses chatListFetchFirst, the later reloads chatListFetchReload (the same request). A load
    // that brings a new message marks the conversation read.
    suspend fun reload(first: Boolean) {
        val j = withContext(Dispatchers.IO) { if (first) chatListFetchFirst(peer) else chatListFetchReload(peer) }
        if (j.has("error")) return
        val list = parseChatMessages(j)
        if (first || list.size != messages.size) {
            messages.clear(); messages.addAll(list)
            ChatStore.markRead(cid)
        }
    }

    fun send(type: String, text: String = "", order: ChatOrder? = null, location: ChatLocation? = null) {
        scope.launch {
            val r = withContext(Dispatchers.IO) { postResponse(peer, type, text, null, order, location) }
            if (r.has("error")) toast.value = r.optString("error").ifBlank { ctx.getString(R.string.chat_share_fail) }
            else reload(false)
        }
    }

    fun sendText(text: String) {
        if (text.isBlank()) { toast.value = ctx.getString(R.string.chat_message_empty); return }
        input = ""
        send("text", text.trim())
    }

    fun sendPlace(place: PickedPlace) =
        send("location", order = null, location = ChatLocation(place.name, place.address, place.lat, place.lng))

    // 选图 → 压缩 → 上传 → 发送；上传期间先显示本地图和转圈。
    suspend fun sendImage(uri: Uri) {
        val local = ChatMessage("local-${System.nanoTime()}", "", true, ctx.getString(R.string.chat_just_now), "image", uri.toString(), uploading = true)
        pending.add(local)
        val bytes = imageCompress(ctx, uri)
        if (bytes.isEmpty()) { pending.remove(local); toast.value = ctx.getString(R.string.chat_image_read_failed); return }
        val up = withContext(Dispatchers.IO) { imageUpload(bytes) }
        val url = up.optString("url")
        if (!up.optBoolean("ok", false) || url.isBlank()) {
            pending.remove(local)
            toast.value = up.optString("error").ifBlank { ctx.getString(R.string.chat_image_upload_failed) }
            return
        }
        val r = withContext(Dispatchers.IO) { imageSend(peer, url) }
        if (r.has("error")) toast.value = r.optString("error").ifBlank { ctx.getString(R.string.chat_image_upload_failed) }
        else reload(false)
        pending.remove(local)
    }

    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri != null) scope.launch { sendImage(uri) }
    }

    // The list loads on entry and then every 3 s (waited off the main thread) for the peer's
    // replies; leaving the chat refreshes the conversation list.
    LaunchedEffect(cid) {
        if (!live) return@LaunchedEffect
        reload(true)
        while (true) {
            withContext(Dispatchers.IO) { delay(3_000) }
            reload(false)
        }
    }
    DisposableEffect(cid) { ChatStoreRefresher() }

    // A place picked in LocationPicker for this chat is sent as a location message.
    val picked = PlacePickBus.picked
    LaunchedEffect(picked) {
        if (picked != null && askedPlace) {
            askedPlace = false
            PlacePickBus.consume()
            sendPlace(picked)
        }
    }

    val shown = messages + pending
    LaunchedEffect(shown.size) { if (shown.isNotEmpty()) listState.animateScrollToItem(shown.size) }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).imePadding()) {
        Row(
            Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).statusBarsPadding().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack, content = ComposableSingletonsChatScreenKt.backIcon)
            Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, maxLines = 1, modifier = Modifier.weight(1f))
            Box {
                IconButton(onClick = { showMenu = true }, content = ComposableSingletonsChatScreenKt.moreIcon)
                DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                    DropdownMenuItem(text = ComposableSingletonsChatScreenKt.reportSessionText, enabled = live, onClick = {
                        showMenu = false
                        scope.launch { reportChatSession(cid, ctx, toast) }
                    })
                    DropdownMenuItem(text = ComposableSingletonsChatScreenKt.blockPeerText, enabled = live, onClick = {
                        showMenu = false
                        scope.launch { blockPeer(ctx, peer, toast) }
                    })
                }
            }
        }

        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item(content = ComposableSingletonsChatScreenKt.escrowNoteItem)
            if (!live) item { Text(stringResource(R.string.chat_demo_note), color = TextTertiary, fontSize = 12.sp) }
            ChatMessageItem(shown, previewUrl, onOpenActivity = { onOpenActivity(it.activityId) }, onOpenShare = onOpenShare)
        }

        // 快捷短语
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            listOf(R.string.chat_quick_when, R.string.chat_quick_arrived, R.string.chat_quick_deposit).forEach { res ->
                val text = stringResource(res)
                Text(
                    text, color = BrandPurple, fontSize = 11.sp, maxLines = 1,
                    modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(BrandPurpleLight)
                        .clickable(enabled = live) { sendText(text) }.padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
        }
        Row(
            Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = { showMore = !showMore }, enabled = live) { Text("＋", color = BrandPurple, fontSize = 22.sp) }
            OutlinedTextField(
                input, { input = it }, modifier = Modifier.weight(1f), enabled = live, maxLines = 4,
                placeholder = { Text(stringResource(R.string.chat_input_hint), fontSize = 14.sp) },
            )
            TextButton(onClick = { sendText(input) }, enabled = live) { Text(stringResource(R.string.send)) }
        }
        if (showMore) {
            Row(
                Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).navigationBarsPadding().padding(12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                MoreCell("🖼", stringResource(R.string.chat_more_album)) {
                    showMore = false
                    pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }
                MoreCell("🎫", stringResource(R.string.chat_order_label)) { showMore = false; showOrders = true }
                MoreCell("📍", stringResource(R.string.chat_location_label)) { showMore = false; showLocation = true }
            }
        }
    }

    if (showOrders) {
        SelectOrderDialog(live, onDismiss = { showOrders = false }) { order -> showOrders = false; send("order", order = order) }
    }
    if (showLocation) {
        SendLocationDialog(
            onDismiss = { showLocation = false },
            onMapPick = { showLocation = false; askedPlace = true; onPickPlace() },
            onPicked = { showLocation = false; sendPlace(it) },
        )
    }
    previewUrl.value?.let { url ->
        Dialog(onDismissRequest = { previewUrl.value = null }) {
            Box(Modifier.fillMaxWidth().clickable { previewUrl.value = null }) {
                RemoteImageFill(url, Modifier.fillMaxWidth().heightIn(max = 480.dp), ContentScale.Fit)
            }
        }
    }
    if (toast.value.isNotEmpty()) {
        AlertDialog(
            onDismissRequest = { toast.value = "" },
            text = { Text(toast.value) },
            confirmButton = { TextButton(onClick = { toast.value = "" }, content = ComposableSingletonsChatScreenKt.okText) },
        )
    }
}

@Composable
private fun MoreCell(emoji: String, label: String, onClick: () -> Unit) {
    Column(Modifier.clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(48.dp).clip(RoundedCornerShape(12.dp)).background(FillLight), contentAlignment = Alignment.Center) {
            Text(emoji, fontSize = 22.sp)
        }
        Text(label, color = TextSecondary, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
    }
}

/** 选择订单：列出我的报名订单，点一条即发送订单卡片。 */
@Composable
private fun SelectOrderDialog(live: Boolean, onDismiss: () -> Unit, onSelect: (ChatOrder) -> Unit) {
    var orders by remember { mutableStateOf<List<SignupOrder>?>(null) }
    LaunchedEffect(Unit) { orders = signupOrdersOf(withContext(Dispatchers.IO) { ordersFetch(live) }) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsChatScreenKt.selectOrderTitle,
        text = {
            val list = orders
            when {
                list == null -> CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                list.isEmpty() -> Text(stringResource(R.string.chat_no_orders), color = TextTertiary, fontSize = 13.sp)
                else -> LazyColumn(Modifier.heightIn(max = 280.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(list.size) { i ->
                        val o = list[i]
                        Column(
                            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(FillLight)
                                .clickable { onSelect(ChatOrder(o.activityId, o.signupId, o.title, o.emoji, o.dateText, o.place, o.price, o.status)) }
                                .padding(10.dp),
                        ) {
                            Text("${o.emoji} ${o.title}", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, maxLines = 1)
                            Text(listOf(o.dateText, orderStatusText(o.status)).filter { it.isNotBlank() }.joinToString(" · "), color = TextTertiary, fontSize = 11.sp)
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsChatScreenKt.selectOrderCancelText) },
    )
}

/**
 * My signups (activity/my-signups) as order cards: each entry's activity gives the title, emoji,
 * time, place and price; a cancelled signup reads refunded, a finished one done, the others paid
 * or pending by their paid flag (a free one, never paid, reads signed up).
 */
private fun signupOrdersOf(j: JSONObject): List<SignupOrder> {
    return vnObjects(j.optJSONArray("list")).map { s ->
        val a = s.optJSONObject("activity") ?: s
        val paid = s.optBoolean("paid", false)
        val price = a.optDouble("price", 0.0).takeIf { !it.isNaN() } ?: 0.0
        val status = when (s.optString("status")) {
            "cancelled" -> "refunded"
            "finished" -> "done"
            else -> if (paid) "paid" else if (price > 0) "pending" else ""
        }
        SignupOrder(
            signupId = s.optString("signupId").ifBlank { s.optString("id") },
            activityId = s.optString("activityId").ifBlank { a.optString("id") },
            title = a.optString("title"),
            emoji = a.optString("emoji").ifBlank { "🎫" },
            dateText = a.optString("dateText"),
            place = a.optString("location"),
            price = price,
            status = status,
        )
    }
}

/** 发送位置：按关键词搜地点，点一条即发送；也可去地图/选点页挑。 */
@Composable
private fun SendLocationDialog(onDismiss: () -> Unit, onMapPick: () -> Unit, onPicked: (PickedPlace) -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var keyword by remember { mutableStateOf("") }
    var searching by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    var results by remember { mutableStateOf<List<PickedPlace>?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsChatScreenKt.sendLocationTitle,
        text = {
            Column {
                Text(stringResource(R.string.chat_place_tip), color = TextTertiary, fontSize = 12.sp)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        keyword, { keyword = it }, modifier = Modifier.weight(1f), singleLine = true,
                        placeholder = { Text(stringResource(R.string.chat_place_search_hint), fontSize = 13.sp) },
                    )
                    Spacer(Modifier.width(4.dp))
                    TextButton(onClick = {
                        if (keyword.isBlank() || searching) return@TextButton
                        searching = true; error = ""
                        scope.launch {
                            val j = placeSearch(keyword.trim(), ctx)
                            searching = false
                            if (j.has("error")) { error = j.optString("error").ifBlank { ctx.getString(R.string.chat_search_failed) }; results = null }
                            else results = placesOf(j)
                        }
                    }) { Text(stringResource(R.string.chat_search)) }
                }
                val list = results
                when {
                    searching -> Text(stringResource(R.string.chat_searching), color = TextTertiary, fontSize = 12.sp)
                    error.isNotEmpty() -> Text(error, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                    list != null && list.isEmpty() -> Text(stringResource(R.string.chat_no_place_result), color = TextTertiary, fontSize = 12.sp)
                    list != null -> {
                        val row = remember(list) { LocationPickerItemContent(list, onPicked) }
                        LazyColumn(Modifier.heightIn(max = 240.dp).padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            items(list.size) { i -> row(this, i) }
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onMapPick, content = ComposableSingletonsChatScreenKt.mapPickText) },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsChatScreenKt.sendLocationCancelText) },
    )
}

/** place/search 的 list[]：{name, address, lat, lng}，无名的跳过。 */
internal fun placesOf(j: JSONObject): List<PickedPlace> =
    vnObjects(j.optJSONArray("list")).mapNotNull { PickedPlace.fromJson(it.toString()) }
