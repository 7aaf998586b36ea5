/*
 * Builds the corporate service screen: a fixed header, then a scrolling column with a service
 * status card, an optional marketing plan card, a selectable list of plans, a qualification form
 * with a licence image upload, and a submit button, followed by several dialogs layered on top.
 * All state lives in remembered MutableState holders declared at the top. The holders themselves,
 * not their values, are passed to top-level helpers such as reloadCorpService, submitForm,
 * onImagePicked and the dialog builders, so anything those helpers write shows up here on the next
 * recomposition. Loading starts once through LaunchedEffect. Submitting may fill certPay, which
 * opens the payment sheet, or submitMessage, which opens the result dialog. The marketing dialog
 * leads to the payment dialog through paymentDraft and paymentShown.
 */
package com.lorrino.flutter_study.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

/**
 * 企业服务：套餐列表 + 资质表单 + 提交审核。
 */
@Composable
fun CorpServiceScreen(
    onBack: () -> Unit,
    onOpenReport: () -> Unit = {},
) {
    // The context is read during composition and handed to the submit, upload, plan-card, promo
    // and payment helpers.
    val ctx = LocalContext.current
    // This scope is cancelled when the screen leaves composition, so any coroutine a helper starts
    // in it cannot outlive the screen.
    val scope = rememberCoroutineScope()

    // Starts as true, so the first frame shows the loading placeholder and hides the plain status
    // card until the first reload reports back.
    val loading = remember { mutableStateOf(true) }
    // When true and loading is false, the plan list is replaced by a failure message and a retry
    // button.
    val loadFail = remember { mutableStateOf(false) }

    // Each CorpPlan supplies level, name, priceText, tagline and features to the plan cards below.
    val plans = remember { mutableStateOf(listOf<CorpPlan>()) }
    // Holds the level of the selected plan. An empty string means nothing is picked, and the
    // submit button then turns pale.
    val level = remember { mutableStateOf("") }

    val entOk = remember { mutableStateOf(false) }
    // The gradient status card shows only while this is true. The "current" badge on a plan also
    // needs it.
    val svcValid = remember { mutableStateOf(false) }
    // Compared against each plan's name, not its level, to decide which plan card gets the
    // "current" badge.
    val svcName = remember { mutableStateOf("") }

    val entName = remember { mutableStateOf("") }
    val entCredit = remember { mutableStateOf("") }
    val contactName = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val industry = remember { mutableStateOf("") }
    val intro = remember { mutableStateOf("") }
    // A blank value shows the upload placeholder. Any other value is passed to RemoteImageFill as
    // the thumbnail source.
    val license = remember { mutableStateOf("") }
    // While true, the placeholder label reads as loading. The box stays clickable during that
    // time.
    val uploading = remember { mutableStateOf(false) }

    // Disables the submit click and swaps its label while true.
    val submitting = remember { mutableStateOf(false) }
    // When non-null, CertPayBottomSheet opens. Its three parts are passed to the sheet by
    // position.
    val certPay = remember { mutableStateOf<Triple<String, Double, String>?>(null) }
    // A non-null value opens the result dialog. Dismissing it sets the value back to null.
    val submitMessage = remember { mutableStateOf<String?>(null) }

    // When non-null, the marketing plan card is drawn with this value.
    val mkt = remember { mutableStateOf<CorpMkt?>(null) }
    val mktDialog = remember { mutableStateOf(false) }
    val mktPicked = remember { mutableStateOf(false) }
    val mktOptions = remember { mutableStateOf(listOf<String>()) }
    val paying = remember { mutableStateOf(false) }
    val promo = remember { mutableStateOf<CorpPromo?>(null) }
    // Starts at 0. The promo claim, the reload and the payment dialog all receive this holder.
    val regionCap = remember { mutableStateOf(0) }

    // The payment dialog needs this to be non-null and paymentShown to be true, so clearing either
    // one hides it.
    val paymentDraft = remember { mutableStateOf<Any?>(null) }
    val paymentShown = remember { mutableStateOf(false) }
    // These region lists are shared between the marketing dialog body and the payment dialog body,
    // so picks made in one are still present in the other.
    val allRegions = remember { mutableStateOf(listOf<String>()) }
    val provinces = remember { mutableStateOf(listOf<String>()) }
    val cities = remember { mutableStateOf(listOf<String>()) }
    val pickedRegions = remember { mutableStateOf(listOf<String>()) }
    val activeRegion = remember { mutableStateOf<String?>(null) }

    // Wraps the long argument list once, so the first load and the retry button call the same
    // thing.
    fun reload() {
        reloadCorpService(
            scope, loading, loadFail, entOk, svcValid, svcName, entName, contactName, level, plans, mkt, regionCap,
        )
    }
    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { reload() }

    // Sends the form values, the plan list and the selected level to submitForm, together with the
    // holders it may update: submitting, submitMessage and certPay.
    fun submit() {
        submitForm(
            ctx, scope, submitting, level, submitMessage, entName, entCredit, contactName, phone, license,
            industry, intro, plans, certPay,
        )
    }

    // The PickVisualMedia contract yields null when the user cancels. That null uri goes to
    // onImagePicked unchanged.
    val urlPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        onImagePicked(scope, uploading, ctx, submitMessage, license, uri)
    }

    // The header row sits outside the scrolling column, so the back arrow stays visible while the
    // content scrolls.
    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back),
                modifier = Modifier.size(24.dp).clickable(onClick = onBack), tint = MaterialTheme.colorScheme.onSurface)
            Spacer(Modifier.width(12.dp))
            Text(stringResource(R.string.corp_title), color = MaterialTheme.colorScheme.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            Text(stringResource(R.string.corp_sub), color = TextSecondary, fontSize = 12.sp, modifier = Modifier.padding(bottom = 12.dp))

            // Once loading ends, this plain card with the status title shows whether or not the
            // service is valid.
            if (!loading.value) {
                Card(modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFEFF8F2)),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {
                    Text(stringResource(R.string.corp_status_title))
                }
            }
            // ① 状态卡（服务有效时）
            if (svcValid.value) {
                Card(modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {
                    // The gradient is applied to the inner column because the card container
                    // itself is transparent.
                    Column(modifier = Modifier.background(Brush.linearGradient(listOf(Color(0xFF7B61FF), Color(0xFF5B43D6)))).padding(16.dp)) {
                        Text(stringResource(R.string.corp_status_title), color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
                        Text(svcName.value, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(top = 6.dp))
                        Text(stringResource(R.string.corp_renew_hint), color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp,
                            modifier = Modifier.padding(top = 8.dp))
                    }
                }
            }

            // 营销方案卡（有数据时）
            mkt.value?.let { ownPlan ->
                Card(modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {
                    // Receives the marketing plan and the holders for the report callback, the
                    // promo, and the marketing dialog state, so actions inside the card can open
                    // the dialogs further down.
                    planCardContent(ownPlan, ctx, scope, onOpenReport, mkt, submitMessage, mktDialog, mktPicked, mktOptions, promo)
                }
            }

            // ② 套餐列表
            Text(stringResource(R.string.corp_plan_pick), fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.padding(top = 4.dp, bottom = 8.dp))
            // The branches are checked in order: loading first, then failure, then the list. A
            // failed load therefore shows no plans even if the list still holds earlier ones.
            if (loading.value) {
                Box(modifier = Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.loading), color = TextTertiary, fontSize = 13.sp)
                }
            } else if (loadFail.value) {
                Column(modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.corp_load_fail), color = TextSecondary, fontSize = 13.sp)
                    // Retry reuses reload. The button label reuses the failure string.
                    TextButton(onClick = { reload() }) { Text(stringResource(R.string.corp_load_fail)) }
                }
            } else {
                for (p in plans.value) {
                    // Selection is a comparison against the single level value, so clicking a card
                    // moves the highlight. If two plans shared the same level, both would be
                    // highlighted.
                    val sel = p.level == level.value
                    Card(modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp)
                        .let { if (sel) it.border(2.dp, BrandPurple, RoundedCornerShape(14.dp)) else it }
                        .clickable { level.value = p.level },
                        shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {
                        Column(modifier = Modifier.padding(14.dp)) {
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Bottom) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(p.name, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                                    // With svcName set to, say, "Pro" and svcValid true, only the
                                    // card whose name is "Pro" gets the badge.
                                    if (svcValid.value && svcName.value == p.name) { // 当前使用中的套餐
                                        Text(stringResource(R.string.corp_plan_current), color = BrandPurple, fontSize = 10.sp,
                                            modifier = Modifier.padding(start = 8.dp)
                                                .background(Color(0xFFEFEBFF), RoundedCornerShape(999.dp))
                                                .padding(horizontal = 8.dp, vertical = 2.dp))
                                    }
                                }
                                Text(p.priceText, color = BrandPurple, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                            }
                            Text(p.tagline, color = TextSecondary, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
                            // Each feature string is drawn on its own line, prefixed with a dot.
                            for (f in p.features) Text("· $f", color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
                            Text(stringResource(R.string.corp_plan_valid), color = TextTertiary, fontSize = 11.sp, modifier = Modifier.padding(top = 8.dp))
                        }
                    }
                }
            }

            // ③ 资质表单
            Text(stringResource(R.string.corp_form_title), fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 12.dp, bottom = 8.dp))
            Field(entName.value, { entName.value = it }, stringResource(R.string.corp_ent_name), 60)
            Field(entCredit.value, { entCredit.value = it }, stringResource(R.string.corp_ent_credit), 18, stringResource(R.string.corp_ent_credit_ph))
            Field(contactName.value, { contactName.value = it }, stringResource(R.string.corp_ent_contact), 20, stringResource(R.string.corp_ent_contact_ph))
            // 只保留数字
            Field(phone.value, { phone.value = it.filter { c -> c.isDigit() } }, stringResource(R.string.corp_ent_phone), 11, stringResource(R.string.corp_ent_phone_ph), KeyboardType.Phone)
            Field(industry.value, { industry.value = it }, stringResource(R.string.corp_ent_industry), 40, stringResource(R.string.corp_ent_industry_ph))
            // KeyboardType.Text is given here only so that the trailing false can follow it by
            // position.
            Field(intro.value, { intro.value = it }, stringResource(R.string.corp_ent_intro), 300, stringResource(R.string.corp_ent_intro_ph), KeyboardType.Text, false)

            Text(stringResource(R.string.corp_ent_license), color = TextSecondary, fontSize = 13.sp, modifier = Modifier.padding(top = 12.dp, bottom = 6.dp))
            // Both branches launch the same picker with ImageOnly, so tapping the thumbnail's
            // label replaces the current licence.
            if (license.value.isBlank()) {
                Box(modifier = Modifier.fillMaxWidth().height(96.dp).clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFFEFEBFF)).border(1.dp, Color(0xFFD9CCFF), RoundedCornerShape(10.dp))
                    .clickable { urlPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                    contentAlignment = Alignment.Center) {
                    Text(if (uploading.value) stringResource(R.string.loading) else "+ ${stringResource(R.string.corp_ent_license_hint)}",
                        color = BrandPurple, fontSize = 12.sp)
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The thumbnail is cropped to fill a 96 by 68 dp box.
                    RemoteImageFill(license.value, Modifier.size(96.dp, 68.dp).clip(RoundedCornerShape(10.dp)), ContentScale.Crop)
                    Spacer(Modifier.width(12.dp))
                    Text(stringResource(R.string.corp_ent_license), color = BrandPurple, fontSize = 13.sp,
                        modifier = Modifier.clickable { urlPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) })
                }
            }
            Text(stringResource(R.string.corp_submit_hint), color = TextTertiary, fontSize = 11.sp, modifier = Modifier.padding(start = 0.dp, top = 14.dp))

            // 提交
            Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 32.dp).height(48.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(if (submitting.value || level.value.isBlank()) Color(0xFFB9A9F5) else BrandPurple)
                .clickable(enabled = !submitting.value) { submit() },
                contentAlignment = Alignment.Center) {
                // The label follows submitting. The background tint above also turns pale while
                // level is blank.
                Text(if (submitting.value) stringResource(R.string.loading) else stringResource(R.string.corp_submit),
                    color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }

    // 提交结果弹层
    if (submitMessage.value != null) {
        // Dismissing the dialog only clears the message and leaves the form values as they are.
        AlertDialog(
            onDismissRequest = { submitMessage.value = null },
            confirmButton = { submitDialogConfirm(submitMessage) },
            title = { Text(stringResource(R.string.corp_title)) },
            text = { submitDialogText(submitMessage) },
        )
    }

    // 认证支付
    if (certPay.value != null) {
        // The null check above guards these non-null reads within the same composition.
        CertPayBottomSheet(
            certPay.value!!.first,
            certPay.value!!.second,
            certPay.value!!.third,
            { certPay.value = null },
            { result ->
                certPay.value = null
                // The sheet is closed first, then the result message is shown, and then
                // Session.loadCert is called.
                submitMessage.value = result.message
                Session.loadCert()
            },
        )
    }

    // When non-null, the promo dialog shows with the promo's title in its text. Confirming hands
    // the promo to promoClaim along with mkt and regionCap. Cancelling only clears the promo.
    promo.value?.let { p ->
        AlertDialog(
            onDismissRequest = { promo.value = null },
            confirmButton = {
                TextButton(onClick = { promoClaim(p, scope, ctx, promo, submitMessage, mkt, regionCap) }) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { promo.value = null }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.corp_title)) },
            text = { Text(stringResource(R.string.mkt_cancel_desc, p.title)) },
        )
    }

    // While this is true, the marketing dialog shows. Its body gets paymentDraft, paymentShown and
    // the region holders, which is how it can hand off to the payment dialog below.
    if (mktDialog.value) {
        AlertDialog(
            onDismissRequest = { mktDialog.value = false },
            confirmButton = { mktDialogConfirm(mktDialog) },
            title = { Text(stringResource(R.string.corp_title)) },
            text = {
                mktDialogBody(
                    mktPicked, mktOptions, scope, paymentDraft, mktDialog, paymentShown, pickedRegions,
                    activeRegion, provinces, cities, allRegions,
                )
            },
        )
    }

    // Both conditions are needed. Hiding the dialog clears only paymentShown and leaves the draft
    // in place.
    if (paymentShown.value && paymentDraft.value != null) {
        // Confirming passes the draft, the picked regions and regionCap to paymentDialogConfirm,
        // along with the paying, mkt and submitMessage holders it may update.
        AlertDialog(
            onDismissRequest = { paymentShown.value = false },
            confirmButton = {
                paymentDialogConfirm(
                    ctx, scope, paymentDraft, paying, pickedRegions, regionCap, submitMessage, paymentShown, mkt,
                )
            },
            dismissButton = { paymentDialogDismiss(paymentShown) },
            title = { Text(stringResource(R.string.corp_title)) },
            text = {
                paymentDialogBody(
                    scope, ctx, regionCap, pickedRegions, allRegions, activeRegion, cities, provinces, submitMessage,
                )
            },
        )
    }
}
