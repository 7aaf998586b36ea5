/*
 * My activities: four tabs. "Mine" lists what I published (publish/mine) with the host's actions
 * (check-in, deposit, cancel with a refund preview and an evidence image); the other three list my
 * signups from SignupStore by status (pending, finished, cancelled), each paired with its activity
 * from ActivityStore, with the check-in code and cancelling a signup on the pending tab. Every
 * action reports through toastMsg and asks for a reload through reloadTick.
 */
package com.lorrino.flutter_study.ui.screens

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.MyPublishItem
import com.lorrino.flutter_study.data.SignupRecord
import com.lorrino.flutter_study.data.SignupStore
import com.lorrino.flutter_study.data.remote.ActivityStore
import com.lorrino.flutter_study.data.remote.moneyText
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * For the last three tabs, these ids double as the status passed to SignupStore.byStatus; "mine"
 * takes its own branch instead. The label list below is matched to this one by index, so the two
 * must keep the same length and order.
 */
private val myActTabs = listOf("mine", "pending", "finished", "cancelled")
private val myActTabLabels = listOf(R.string.myact_tab_mine, R.string.myact_tab_pending, R.string.myact_tab_finished, R.string.myact_tab_cancelled)

/**
 * Setting a non-null text triggers the LaunchedEffect in MyActivitiesScreen, which shows the toast
 * and sets the value back to null.
 */
internal fun myActivitiesScreenSetToast(toastMsg: MutableState<String?>, text: String) { toastMsg.value = text }
internal fun myActivitiesScreenReloadTick(reloadTick: MutableState<Int>): Int = reloadTick.value
internal fun myActivitiesScreenSetReloadTick(reloadTick: MutableState<Int>, value: Int) { reloadTick.value = value }

@Composable
fun MyActivitiesScreen(onBack: () -> Unit, onOpenActivity: (String) -> Unit, onBrowse: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The screen opens on the pending tab (index 1), not on "mine".
    val tabState = remember { mutableStateOf(myActTabs[1]) }
    val toastMsg = remember { mutableStateOf<String?>(null) }
    // Bumped by actions and by the retry button. The mine tab's effect and the signup tabs'
    // remember are both keyed on it, so any increment reloads whichever tab is showing.
    val reloadTick = remember { mutableStateOf(0) }
    // A non-null pair opens the check-in code dialog (checkinFor) or the cancel confirmation
    // (cancelFor). Both are passed to the signup rows, which set them.
    val checkinFor = remember { mutableStateOf<Pair<Activity, SignupRecord>?>(null) }
    val cancelFor = remember { mutableStateOf<Pair<Activity, SignupRecord>?>(null) }
    val hostCheckinFor = remember { mutableStateOf<MyPublishItem?>(null) }
    val depositPayingId = remember { mutableStateOf<String?>(null) }
    // A non-null target shows HostCancelDialog. The preview starts null, so the dialog shows its
    // loading text until a preview is stored. Dismissing clears both together.
    val cancelTarget = remember { mutableStateOf<MyPublishItem?>(null) }
    val cancelPreview = remember { mutableStateOf<JSONObject?>(null) }
    // While true, the host cancel dialog cannot be dismissed and its buttons are disabled.
    val cancelBusy = remember { mutableStateOf(false) }
    // Keyed on the message, so each new non-null text shows one toast. Setting it back to null
    // re-runs the effect, which then does nothing, and lets the same text be shown again later.
    LaunchedEffect(toastMsg.value) {
        toastMsg.value?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show(); toastMsg.value = null }
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.myact_title), onBack)
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            myActTabs.forEachIndexed { i, t ->
                FilterChip(selected = tabState.value == t, onClick = { tabState.value = t },
                    label = { Text(stringResource(myActTabLabels[i])) })
            }
        }
        // The state below is declared inside this branch, so it is forgotten when another tab is
        // selected. Returning to "mine" starts again from the loading view.
        if (tabState.value == myActTabs[0]) {
            var mine by remember { mutableStateOf<List<MyPublishItem>?>(null) }
            var error by remember { mutableStateOf<String?>(null) }
            LaunchedEffect(reloadTick.value) {
                val r = withContext(Dispatchers.IO) { publishMineOrError(context) }
                // On error, `mine` keeps its previous value. A failed reload after a successful
                // one therefore still shows the old list, and the error view appears only when
                // nothing has loaded yet.
                error = if (r.has("error")) r.optString("error") else null
                if (error == null) mine = MyPublishItem.listFrom(r)
            }
            val items = mine
            when {
                error != null && items == null -> EmptyBox(stringResource(R.string.myact_load_failed), error!!,
                    stringResource(R.string.app_retry)) { reloadTick.value++ }
                items == null -> EmptyBox(stringResource(R.string.loading), "", null) {}
                items.isEmpty() -> EmptyBox(stringResource(R.string.myact_empty_mine), stringResource(R.string.myact_empty_mine_hint), null) {}
                else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // kind is part of the key, so the same id under different kinds does not reuse
                    // one key.
                    items(items.size, key = { items[it].kind + items[it].id }) { i ->
                        MyPublishItemCard(items, i, scope, context, hostCheckinFor, depositPayingId, toastMsg, reloadTick,
                            cancelTarget, cancelPreview, cancelBusy)
                    }
                }
            }
        } else {
            // Read synchronously during composition, and again only when the tab or reloadTick
            // changes.
            val records = remember(tabState.value, reloadTick.value) { SignupStore.byStatus(context, tabState.value) }
            LaunchedEffect(records) {
                ActivityStore.ensure()
                // Each record whose activity ActivityStore does not yet know gets a detail fetch
                // with an empty callback.
                records.filter { ActivityStore.find(it.activityId) == null }.forEach { ActivityStore.fetchDetail(it.activityId) {} }
            }
            // Records without a known activity are left out. For example, three signups of which
            // one activity is unknown give two rows.
            val items = records.mapNotNull { r -> ActivityStore.find(r.activityId)?.let { it to r } }
            if (items.isEmpty()) {
                // Only the pending tab's empty state offers the browse button; the other signup
                // tabs show a single generic line.
                if (tabState.value == myActTabs[1]) EmptyBox(stringResource(R.string.myact_empty_pending),
                    stringResource(R.string.myact_empty_hint), stringResource(R.string.myact_browse), onBrowse)
                else EmptyBox(stringResource(R.string.myact_empty_other), "", null) {}
            } else LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                items(items.size, key = { items[it].first.id }) { i ->
                    ActivityItemContent(i, items, { onOpenActivity(it.id) }, tabState, myActTabs, checkinFor, cancelFor)
                }
            }
        }
    }

    cancelFor.value?.let { (a, r) ->
        AlertDialog(
            onDismissRequest = { cancelFor.value = null },
            title = ComposableSingletonsMyContentScreens.cancelConfirmTitle,
            text = ComposableSingletonsMyContentScreens.cancelConfirmMessage,
            confirmButton = {
                TextButton(onClick = {
                    cancelFor.value = null
                    scope.launch { myActivitiesScreenCancelSignup(context, a.id, r.signupId, toastMsg, reloadTick) }
                }, content = ComposableSingletonsMyContentScreens.okButtonAlt)
            },
            dismissButton = { TextButton(onClick = { cancelFor.value = null }, content = ComposableSingletonsMyContentScreens.cancelButtonInDialog) },
        )
    }
    // Closing the check-in code dialog also bumps reloadTick, so the list reloads afterwards.
    checkinFor.value?.let { (a, _) -> CheckinCodeDialog(a) { checkinFor.value = null; reloadTick.value++ } }
    hostCheckinFor.value?.let { item ->
        AlertDialog(
            onDismissRequest = { hostCheckinFor.value = null },
            title = { Text(stringResource(R.string.checkin_gps_host_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(item.title)
                    GpsCheckinButton(item.id, "host", "", stringResource(R.string.checkin_gps_host_btn)) {}
                }
            },
            confirmButton = { TextButton(onClick = { hostCheckinFor.value = null }, content = ComposableSingletonsMyContentScreens.okButton) },
        )
    }
    // Stays composed for as long as cancelTarget is non-null; clearing it from any path closes the
    // dialog.
    cancelTarget.value?.let { item ->
        HostCancelDialog(item, scope, cancelTarget, cancelPreview, cancelBusy, toastMsg, reloadTick)
    }
}

/** 空状态 / 加载中 / 出错：两行字，可带一个按钮。 */
@Composable
private fun EmptyBox(title: String, hint: String, action: String?, onAction: () -> Unit) {
    // fillMaxSize centres the two lines and the optional button in all the space below the tabs.
    Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, color = TextSecondary, fontSize = 14.sp)
            if (hint.isNotBlank()) Text(hint, color = TextSecondary, fontSize = 12.sp)
            if (action != null) TextButton(onClick = onAction) { Text(action) }
        }
    }
}

/**
 * 发起人取消活动：预览（档位、退款、保证金、禁发天数），选原因；直接取消，或上传不可抗力凭证图后
 * 提交（待审核）。
 */
@Composable
private fun HostCancelDialog(
    item: MyPublishItem, scope: CoroutineScope,
    cancelTarget: MutableState<MyPublishItem?>, cancelPreview: MutableState<JSONObject?>,
    cancelBusy: MutableState<Boolean>, toastMsg: MutableState<String?>, reloadTick: MutableState<Int>,
) {
    val context = LocalContext.current
    val preview = cancelPreview.value
    val reasons = listOf(
        "weather" to stringResource(R.string.myact_host_cancel_reason_weather),
        "venue" to stringResource(R.string.myact_host_cancel_reason_venue),
        "illness" to stringResource(R.string.myact_host_cancel_reason_illness),
        "other" to stringResource(R.string.myact_host_cancel_reason_other),
    )
    // Defaults to the first reason, "weather". Because it is remembered inside the dialog, each
    // new opening starts from it again.
    var reason by remember { mutableStateOf(reasons[0]) }
    // A null uri, i.e. the picker closed without a choice, does nothing. Otherwise the reason
    // selected at that moment is sent along with the image.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch {
            uploadEvidenceAndCancel(context, item.id, reason.first, reason.second, cancelBusy, uri, toastMsg, scope,
                cancelTarget, cancelPreview, reloadTick)
        }
    }
    // Dismissal is ignored while a submission is in flight, so its target and preview are not
    // cleared under it.
    AlertDialog(
        onDismissRequest = { if (!cancelBusy.value) { cancelTarget.value = null; cancelPreview.value = null } },
        title = if (preview == null) ComposableSingletonsMyContentScreens.emptyContent else ComposableSingletonsMyContentScreens.previewTitleText,
        text = {
            if (preview == null) Text(stringResource(R.string.myact_host_cancel_preview_loading))
            else Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(item.title, color = MaterialTheme.colorScheme.onSurface)
                // A missing or unknown tier falls through to the severe text.
                Text(stringResource(when (preview.optString("tier")) {
                    "free" -> R.string.myact_host_cancel_tier_free
                    "limited" -> R.string.myact_host_cancel_tier_limited
                    else -> R.string.myact_host_cancel_tier_severe
                }), fontSize = 13.sp)
                // Example: refundCount 3 and refundTotal 45.5 append " (3, ¥" plus moneyText(45.5)
                // plus ")" to the hint. With a count of 0 the line is hidden.
                if (preview.optInt("refundCount") > 0) Text(stringResource(R.string.myact_host_cancel_refund_hint) +
                    " (${preview.optInt("refundCount")}, ¥${moneyText(preview.optDouble("refundTotal", 0.0))})", color = TextSecondary, fontSize = 12.sp)
                // A missing hostDeposit reads as 0.0, which also shows the no-deposit note.
                if (preview.optDouble("hostDeposit", 0.0) <= 0) Text(stringResource(R.string.myact_host_cancel_no_deposit), color = TextSecondary, fontSize = 12.sp)
                if (preview.optInt("banDays") > 0) Text(stringResource(R.string.myact_host_cancel_ban_days) + " (${preview.optInt("banDays")})",
                    color = TextSecondary, fontSize = 12.sp)
                Text(stringResource(R.string.myact_host_cancel_reason_title), fontSize = 13.sp)
                // Both the row and its radio button set the reason, so the whole line is tappable.
                reasons.forEach { r ->
                    Row(Modifier.fillMaxWidth().clickable { reason = r }, verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = reason == r, onClick = { reason = r })
                        Text(r.second, fontSize = 13.sp)
                    }
                }
                if (cancelBusy.value) Text(stringResource(R.string.myact_host_cancel_submitting), color = TextSecondary, fontSize = 12.sp)
            }
        },
        confirmButton = {
            if (preview != null) Column(horizontalAlignment = Alignment.End) {
                // Both actions appear only once the preview has loaded. This one opens the system
                // picker limited to images, and the picker's result drives the evidence path
                // above.
                TextButton(enabled = !cancelBusy.value, onClick = {
                    picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }) { Text(stringResource(R.string.myact_host_cancel_proof_hint)) }
                // The direct path sends no evidence image (null) and force = false.
                TextButton(enabled = !cancelBusy.value, onClick = {
                    submitHostCancel(scope, context, cancelBusy, cancelTarget, cancelPreview, toastMsg, reloadTick,
                        item.id, reason.first, reason.second, null, force = false)
                }) { Text(stringResource(R.string.myact_host_cancel_confirm)) }
            }
        },
        dismissButton = {
            TextButton(onClick = { cancelTarget.value = null; cancelPreview.value = null },
                enabled = !cancelBusy.value, content = ComposableSingletonsMyContentScreens.cancelButton)
        },
    )
}
