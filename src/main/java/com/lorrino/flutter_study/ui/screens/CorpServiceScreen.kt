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

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.runtime.MutableState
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
import com.lorrino.flutter_study.ui.theme.ErrorRed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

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
    val mktLoading = remember { mutableStateOf(false) }
    val mktOptions = remember { mutableStateOf(listOf<CorpPick>()) }
    val paying = remember { mutableStateOf(false) }
    val promo = remember { mutableStateOf<CorpPromo?>(null) }
    // Starts at 0. The promo claim, the reload and the payment dialog all receive this holder.
    val regionCap = remember { mutableStateOf(0) }

    // The payment dialog needs this to be non-null and paymentShown to be true, so clearing either
    // one hides it.
    val paymentDraft = remember { mutableStateOf<CorpPick?>(null) }
    val paymentShown = remember { mutableStateOf(false) }
    // These region lists are shared between the marketing dialog body and the payment dialog body,
    // so picks made in one are still present in the other.
    val provinces = remember { mutableStateOf(listOf<RegionOption>()) }
    val cities = remember { mutableStateOf(listOf<RegionOption>()) }
    val districts = remember { mutableStateOf(listOf<RegionOption>()) }
    val pickedRegions = remember { mutableStateOf(listOf<RegionOption>()) }
    val activeRegion = remember { mutableStateOf<RegionOption?>(null) }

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
                    planCardContent(ownPlan, ctx, scope, onOpenReport, mkt, submitMessage, mktDialog, mktLoading, mktOptions, promo)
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
                    mktLoading, mktOptions, scope, paymentDraft, mktDialog, paymentShown, pickedRegions,
                    activeRegion, cities, districts, provinces,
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
                    scope, ctx, regionCap, pickedRegions, provinces, activeRegion, cities, districts, submitMessage,
                )
            },
        )
    }
}

// ———— 加载、提交与执照上传（reloadCorpService / submitForm / onImagePicked）————

// Plans and the user record are fetched one after the other on the IO dispatcher, and state is
// then written back on the launching scope.
private fun reloadCorpService(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    loadFail: MutableState<Boolean>,
    entOk: MutableState<Boolean>,
    svcValid: MutableState<Boolean>,
    svcName: MutableState<String>,
    entName: MutableState<String>,
    contactName: MutableState<String>,
    level: MutableState<String>,
    plans: MutableState<List<CorpPlan>>,
    mkt: MutableState<CorpMkt?>,
    regionCap: MutableState<Int>,
) {
    loading.value = true
    loadFail.value = false
    scope.launch {
        val plansRes = withContext(Dispatchers.IO) { loadCorpPlans() }
        val me = withContext(Dispatchers.IO) { loadCertMe() }
        val planArr = plansRes?.optJSONArray("plans")
        // A missing or empty plans array counts as failure even if the user record loaded, and
        // certification state is left as it was.
        if (planArr == null || planArr.length() == 0) {
            loading.value = false
            loadFail.value = true
            return@launch
        }
        val list = mutableListOf<CorpPlan>()
        for (i in 0 until planArr.length()) {
            // Non-object entries are skipped, and validDays defaults to 365 when absent.
            val p = planArr.optJSONObject(i) ?: continue
            val labels = mutableListOf<String>()
            val labArr = p.optJSONArray("featureLabels")
            if (labArr != null) {
                for (j in 0 until labArr.length()) labels += labArr.optString(j)
            }
            list += CorpPlan(
                level = p.optString("level"),
                name = p.optString("name"),
                price = p.optInt("price"),
                priceText = p.optString("priceText"),
                tagline = p.optString("tagline"),
                features = labels,
                validDays = p.optInt("validDays", 365)
            )
        }
        val cert = me?.optJSONObject("cert")
        val ent = cert?.optJSONObject("enterprise")
        val entExpire = ent?.optLong("expireAt", 0L) ?: 0L
        val entVerified = ent?.optBoolean("verified", false) ?: false
        // An enterprise counts as OK if realNameType is "enterprise", or if it is verified and
        // expireAt is 0 (no expiry) or later than now. For example, verified with expireAt 0
        // is OK.
        entOk.value =
            cert?.optString("realNameType") == "enterprise" ||
                (entVerified && (entExpire == 0L || entExpire > System.currentTimeMillis()))
        val svc = cert?.optJSONObject("enterpriseService")
        // The service is valid only when the object exists, is verified and is not expired.
        // Missing flags default to unverified and not expired.
        svcValid.value =
            svc != null &&
                svc.optBoolean("verified", false) &&
                !svc.optBoolean("expired", false)
        // A blank planName falls back to levelLabel.
        svcName.value = if (svcValid.value) {
            svc?.optString("planName", "")?.ifBlank { svc.optString("levelLabel", "") } ?: ""
        } else {
            ""
        }
        // Only blank fields are pre-filled, so values the user typed survive a repeated
        // reload.
        if (entOk.value && entName.value.isBlank()) {
            entName.value = ent?.optString("enterpriseName", "") ?: ""
        }
        if (entOk.value && contactName.value.isBlank()) {
            contactName.value = ent?.optString("legalName", "") ?: ""
        }
        if (level.value.isBlank() && svcValid.value) {
            level.value = svc?.optString("level", "") ?: ""
        }

        plans.value = list
        loading.value = false
        // Marketing data is fetched only for a valid service. Otherwise mkt is cleared so
        // earlier data is not shown.
        if (svcValid.value) {
            loadMkt(scope, mkt, regionCap)
        } else {
            mkt.value = null
        }
    }
}

// Checks run in order and stop at the first failure with its own toast. The submitting guard
// blocks a second submit while one is in flight.
private fun submitForm(
    context: Context,
    scope: CoroutineScope,
    submitting: MutableState<Boolean>,
    level: MutableState<String>,
    toast: MutableState<String?>,
    entName: MutableState<String>,
    creditCode: MutableState<String>,
    contactName: MutableState<String>,
    contactPhone: MutableState<String>,
    licenseUrl: MutableState<String>,
    industry: MutableState<String>,
    intro: MutableState<String>,
    plans: MutableState<List<CorpPlan>>,
    payOrder: MutableState<Triple<String, Double, String>?>,
) {
    if (submitting.value) return
    if (level.value.isBlank()) {
        toast.value = context.getString(R.string.corp_err_plan)
        return
    }
    // The name needs at least 4 characters after trimming.
    if (entName.value.trim().length < 4) {
        toast.value = context.getString(R.string.corp_err_ent_name)
        return
    }
    if (!validCreditCode(creditCode.value)) {
        toast.value = context.getString(R.string.corp_err_credit)
        return
    }
    // The contact name must be 2 to 20 characters, each in U+4E00 to U+9FA5 or a middle dot.
    if (!Regex("^[\\u4e00-\\u9fa5·]{2,20}$").matches(contactName.value.trim())) {
        toast.value = context.getString(R.string.corp_err_contact)
        return
    }
    // The phone must be 11 digits, starting with 1 followed by a digit from 3 to 9.
    if (!Regex("^1[3-9]\\d{9}$").matches(contactPhone.value.trim())) {
        toast.value = context.getString(R.string.corp_err_phone)
        return
    }
    if (licenseUrl.value.isBlank()) {
        toast.value = context.getString(R.string.corp_need_license)
        return
    }
    // Set before launching and cleared as soon as submitCorpService returns, whatever the result.
    submitting.value = true
    scope.launch {
        val req = JSONObject()
        req.put("enterpriseName", entName.value.trim())
        // Validation used the raw input, while the value sent is trimmed and uppercased.
        req.put("creditCode", creditCode.value.trim().uppercase())
        req.put("contactName", contactName.value.trim())
        req.put("contactPhone", contactPhone.value.trim())
        req.put("industry", industry.value.trim())
        req.put("intro", intro.value.trim())
        req.put("licenseUrl", licenseUrl.value)
        val res = withContext(Dispatchers.IO) { submitCorpService(req, level) }
        submitting.value = false
        // A null response is shown as a generic load failure.
        if (res == null) {
            toast.value = context.getString(R.string.corp_load_fail)
            return@launch
        }
        // An "already" response shows the server message, or the status title as fallback, and
        // creates no payment.
        if (res.optBoolean("already")) {
            toast.value = res.optString("message", context.getString(R.string.corp_status_title))
            return@launch
        }
        // Requires both ok and a non-blank orderId. The amount defaults to 0.0, and the plan
        // name falls back to the screen title if no loaded plan matches the level.
        if (res.optBoolean("ok") && res.optString("orderId").isNotBlank()) {
            val plan = plans.value.firstOrNull { it.level == level.value }
            payOrder.value =
                Triple(
                    res.optString("orderId"),
                    res.optDouble("amount", 0.0),
                    plan?.name ?: context.getString(R.string.corp_title)
                )
            return@launch
        }
        // Any other response shows the server's error text or the generic failure message.
        toast.value = res.optString("error", context.getString(R.string.corp_load_fail))
    }
}

// PickVisualMedia yields null when the user cancels, and then nothing changes; otherwise the
// licence is uploaded and its url stored (handleLicenseUpload).
private fun onImagePicked(
    scope: CoroutineScope,
    uploading: MutableState<Boolean>,
    context: Context,
    toast: MutableState<String?>,
    licenseUrl: MutableState<String>,
    uri: Uri?,
) {
    if (uri == null) return
    uploading.value = true
    scope.launch {
        handleLicenseUpload(context, uri, uploading, toast, licenseUrl)
    }
}

/*
 * Draws the body of the promotion card: a header with the remaining and total quota, a
 * slot-and-days line, two pill buttons, and the user's promotion list. It keeps no state of its
 * own. Every MutableState it receives belongs to the caller and is passed straight to openPick or
 * selectPromo, so a tap writes into the caller's state and this card shows the result when it
 * recomposes from the caller's data.
 */
/** 推广卡片内容：余量 + 推广按钮 + 举报入口 + 我的推广列表（带取消）。*/
@Composable
private fun ColumnScope.planCardContent(
    mkt: CorpMkt,
    context: Context,
    scope: CoroutineScope,
    onReport: () -> Unit,
    mkt0: MutableState<CorpMkt?>,
    pickErr: MutableState<String?>,
    pickerOpen: MutableState<Boolean>,
    pickLoad: MutableState<Boolean>,
    picks: MutableState<List<CorpPick>>,
    cancelTarget: MutableState<CorpPromo?>,
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(stringResource(R.string.mkt_title), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            // The quota string takes left first and total second, so the argument order must match
            // the placeholders in mkt_quota_left (left 3, total 10 fills them in that order).
            Text(stringResource(R.string.mkt_quota_left, mkt.left, mkt.total),
                color = BrandPurple, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        // The slotLabel and promoDays values fill mkt_slot_days in that order, under the header
        // row.
        Text(stringResource(R.string.mkt_slot_days, mkt.slotLabel, mkt.promoDays),
            color = TextTertiary, fontSize = 11.sp, modifier = Modifier.padding(top = 6.dp))

        // Both pills use weight(1f), so they split the row evenly around the 10dp spacer. In each
        // pill, padding comes after background or border and after clickable, so the padded area
        // is both painted and tappable.
        Row(Modifier.fillMaxWidth().padding(top = 12.dp)) {
            // 推广按钮：余量为 0 时变淡
            Box(
                modifier = Modifier.weight(1f)
                    .background(if (mkt.left > 0) BrandPurple else BrandPurple.copy(alpha = 0.4f),
                        RoundedCornerShape(999.dp))
                    .clickable { openPick(context, scope, mkt0, pickErr, pickerOpen, pickLoad, picks) }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Only the fill colour depends on mkt.left. The clickable modifier is attached in
                // both cases, so a tap still calls openPick when left is 0.
                Text(stringResource(R.string.mkt_go_promote), color = Color.White,
                    fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
            // A fixed gap keeps the two pills apart, while the weights share out the rest of the
            // row width.
            Spacer(Modifier.width(10.dp))
            // 举报管理入口
            Box(
                modifier = Modifier.weight(1f)
                    .border(1.dp, BrandPurple, RoundedCornerShape(999.dp))
                    .clickable { onReport() }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The report pill is outlined rather than filled, and its text uses BrandPurple to
                // match the border.
                Text(stringResource(R.string.mkt_report), color = BrandPurple,
                    fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }

        // 我的推广列表（可取消 active 的）
        Text(stringResource(R.string.mkt_my_promotions), color = TextSecondary, fontSize = 12.sp,
            modifier = Modifier.padding(top = 14.dp))
        // An empty list shows a single placeholder line instead of any rows.
        if (mkt.list.isEmpty()) {
            Text(stringResource(R.string.mkt_no_promotions), color = TextTertiary, fontSize = 11.sp,
                modifier = Modifier.padding(top = 8.dp))
        } else {
            // Each promotion becomes one row, emitted in list order with no key.
            mkt.list.forEach { p ->
                Row(Modifier.fillMaxWidth().padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // maxLines = 1 keeps long titles to a single line, so the cancel pill
                        // stays aligned.
                        Text(p.title, fontSize = 13.sp, maxLines = 1)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The colour is keyed on the raw status, not on the displayed
                            // statusLabel. "active" is green and "expired" is grey, and any other
                            // string, including unexpected values, falls through to ErrorRed.
                            Text(p.statusLabel, color = when (p.status) {
                                "active" -> Color(0xFF1F9D55); "expired" -> TextTertiary; else -> ErrorRed
                            }, fontSize = 10.sp, modifier = Modifier.padding(end = 8.dp))
                            // The "until" text is skipped when endText is empty or only
                            // whitespace.
                            if (p.endText.isNotBlank())
                                Text(stringResource(R.string.mkt_until, p.endText), color = TextTertiary, fontSize = 10.sp)
                        }
                    }
                    // The cancel pill appears only for the exact literal "active", the same value
                    // that selects the green colour. Other statuses show no action.
                    if (p.status == "active") {
                        // clip comes before clickable so the press ripple stays inside the rounded
                        // shape. A tap hands this row's promotion and the shared cancelTarget to
                        // selectPromo.
                        Text(stringResource(R.string.cancel), color = ErrorRed, fontSize = 12.sp,
                            modifier = Modifier.clip(RoundedCornerShape(999.dp))
                                .border(1.dp, ErrorRed.copy(alpha = 0.4f), RoundedCornerShape(999.dp))
                                .clickable { selectPromo(p, cancelTarget) }
                                .padding(horizontal = 12.dp, vertical = 5.dp))
                    }
                }
            }
        }
    }
}

/*
 * Builds parts of a corporate-service screen in Compose. All of them work on MutableState holders
 * passed in by the caller, none of which are created here. The pick list reads loading and picks
 * to show a loading message, an empty message, or one clickable row per pick. Tapping a row hands
 * the shared dialog states to openRegionDialog together with that pick. selectPromo and
 * promoClaim act on the promo-detail state, the latter delegating to doCancel with the same
 * states. The small buttons reset their state to null or false.
 */
/**
 * Setting the state is the whole action; composables that read promoDetail recompose with the
 * chosen promo.
 */
private fun selectPromo(promo: CorpPromo, promoDetail: MutableState<CorpPromo?>) {
    promoDetail.value = promo
}

private fun promoClaim(
    promo: CorpPromo,
    scope: CoroutineScope,
    context: Context,
    promoDetail: MutableState<CorpPromo?>,
    mktToast: MutableState<String?>,
    corpMkt: MutableState<CorpMkt?>,
    serverMaxRegions: MutableState<Int>,
) {
    // The promo goes last, after the state holders, to match doCancel's parameter order, and is
    // forwarded unchanged.
    doCancel(scope, context, promoDetail, mktToast, corpMkt, serverMaxRegions, promo)
}


@Suppress("ktlint:standard:function-naming")
@Composable
private fun submitDialogText(
    message: MutableState<String?>,
) {
    // The !! throws if message holds null, so this must only be composed while a value is set;
    // submitDialogConfirm sets it back to null.
    Text(message.value!!)
}


@Suppress("ktlint:standard:function-naming")
@Composable
private fun submitDialogConfirm(message: MutableState<String?>) {
    TextButton(onClick = { message.value = null }) {
        Text("✕")
    }
}

@Suppress("ktlint:standard:function-naming")
@Composable
private fun mktDialogBody(
    loading: MutableState<Boolean>,
    picks: MutableState<List<CorpPick>>,
    scope: CoroutineScope,
    regionPick: MutableState<CorpPick?>,
    pickerOpen: MutableState<Boolean>,
    regionDialogOpen: MutableState<Boolean>,
    regionChosen: MutableState<List<RegionOption>>,
    regionProvince: MutableState<RegionOption?>,
    regionCity: MutableState<List<RegionOption>>,
    regionDistrict: MutableState<List<RegionOption>>,
    provList: MutableState<List<RegionOption>>,
) {
    // Picker list.
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Branch order matters: loading is checked first, so even a non-empty list shows only the
        // loading text while loading is true.
        when {
            loading.value -> Text(
                stringResource(R.string.loading),
                fontSize = 13.sp,
                color = TextTertiary,
            )
            picks.value.isEmpty() -> Text(
                stringResource(R.string.mkt_pick_empty),
                fontSize = 13.sp,
                color = TextSecondary,
            )
            else -> picks.value.forEach { p ->
                val clickThis = remember(scope, p) {
                    {
                        // The click lambda is remembered per scope and pick, so a row keeps the
                        // same onClick across recompositions until either changes; every dialog
                        // state travels with the tapped pick p.
                        openRegionDialog(
                            scope,
                            regionPick,
                            pickerOpen,
                            regionDialogOpen,
                            regionChosen,
                            regionProvince,
                            regionCity,
                            regionDistrict,
                            provList,
                            p,
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = clickThis)
                        .padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // weight(1f) gives the text column the width left over after the optional
                    // promoting label, so the label sits at the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(p.title, fontSize = 13.sp, maxLines = 1)
                        // A zero or negative price shows only the category; a price of 500 gives
                        // "category · ¥500".
                        Text(
                            (if (p.price > 0) "${p.category} · ¥${p.price}" else p.category),
                            fontSize = 11.sp,
                            color = TextTertiary,
                        )
                    }
                    // The label is added only for picks whose promoting flag is true, so other
                    // rows have just the text column.
                    if (p.promoting) Text(
                        stringResource(R.string.mkt_promoting),
                        fontSize = 11.sp,
                        color = Color(0xFF1F9D55),
                    )
                }
            }
        }
    }
}

// Small primitives for the pickers.
@Suppress("ktlint:standard:function-naming")
@Composable
private fun mktDialogConfirm(state: MutableState<Boolean>) {
    TextButton(onClick = { state.value = false }) {
        Text("✕")
    }
}

/*
 * Renders a scrollable region picker and two dialog buttons. They never own their state: every
 * value arrives as a MutableState from the caller, and each composable reads or writes those
 * states directly. In the picker, a tap on a province chip goes to loadCities, a tap on a city
 * chip goes to loadDistricts, and a tap on a district chip sets the current region. The add action
 * then passes the current region to addRegion. paymentDialogConfirm hands the target and the
 * chosen regions to doPromote, and paymentDialogDismiss only clears a visibility flag.
 */
// ── Region Tab ───────────────────────────────────────────────────────────────

@Composable
private fun paymentDialogBody(
    scope: CoroutineScope,
    context: Context,
    regionCap: MutableState<Int>,
    selectedRegions: MutableState<List<RegionOption>>,
    provinces: MutableState<List<RegionOption>>,
    currentRegion: MutableState<RegionOption?>,
    cities: MutableState<List<RegionOption>>,
    districts: MutableState<List<RegionOption>>,
    regionError: MutableState<String?>,
) {
    // The column scrolls because the selected list and three chip rows can grow past the screen
    // height.
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        Text(
            stringResource(R.string.mkt_region_desc, regionCap.value),
            fontSize = 12.sp, color = TextSecondary,
        )
        Spacer(Modifier.height(10.dp))
        Text(stringResource(R.string.mkt_region_selected), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        // An empty selection shows a placeholder line instead of rows, so the header never stands
        // alone.
        if (selectedRegions.value.isEmpty()) {
            Text(stringResource(R.string.mkt_region_none), fontSize = 12.sp, color = TextTertiary)
        } else {
            selectedRegions.value.forEach { r ->
                Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("📍 ${r.name}", fontSize = 12.sp, color = BrandPurple, modifier = Modifier.weight(1f))
                    // List minus removes only the first element equal to r. Assigning a new list,
                    // rather than mutating it, is what makes Compose recompose.
                    Text(stringResource(R.string.mkt_region_remove),
                        fontSize = 11.sp, color = ErrorRed,
                        modifier = Modifier.clickable { selectedRegions.value = selectedRegions.value - r })
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        // All three rows compare against the same currentRegion code, so a chip is highlighted
        // only in the row that holds that code.
        RegionChipRow(stringResource(R.string.mkt_region_prov), provinces.value, currentRegion.value?.code) {
            // A province tap passes the cities and districts states to loadCities, together with
            // the chosen option.
            loadCities(scope, currentRegion, districts, cities, it)
        }
        RegionChipRow(stringResource(R.string.mkt_region_city), cities.value, currentRegion.value?.code) {
            loadDistricts(scope, currentRegion, districts, it)
        }
        // A district is the last level, so a tap only records it as current and loads nothing
        // further.
        RegionChipRow(stringResource(R.string.mkt_region_dist), districts.value, currentRegion.value?.code) { currentRegion.value = it }
        Spacer(Modifier.height(10.dp))
        // Adding validates through addRegion, which gets regionError for messages and regionCap
        // along with the current and selected regions.
        Text(stringResource(R.string.mkt_region_add),
            fontSize = 13.sp, fontWeight = FontWeight.Bold, color = BrandPurple,
            modifier = Modifier.clickable { addRegion(context, currentRegion, regionError, selectedRegions, regionCap) })
    }
}

// ── Promote Dialog ───────────────────────────────────────────────────────────

@Composable
private fun paymentDialogConfirm(
    context: Context,
    scope: CoroutineScope,
    promoteTarget: MutableState<CorpPick?>,
    pickBusy: MutableState<Boolean>,
    selectedRegions: MutableState<List<RegionOption>>,
    serverMaxRegions: MutableState<Int>,
    promoteError: MutableState<String?>,
    showRegionDialog: MutableState<Boolean>,
    corpMkt: MutableState<CorpMkt?>,
) {
    // Each tap forwards the target, the chosen regions and promoteError to doPromote.
    TextButton(onClick = {
        doPromote(context, scope, promoteTarget, pickBusy, selectedRegions, serverMaxRegions, promoteError, showRegionDialog, corpMkt)
    }) {
        MktRegionConfirmButtonText(this)
    }
}

@Composable
private fun paymentDialogDismiss(visible: MutableState<Boolean>) {
    // Setting the caller-owned flag to false is the only effect, and the caller decides what
    // hides.
    TextButton(onClick = { visible.value = false }) { RegionCancelButtonText(this) }
}

/*
 * Provides small form pieces for a company service screen: a horizontally scrolling chip row for
 * picking a region, a labelled length-capped text field, a day formatter and an 18-character
 * credit code checksum validator. The chip row and field hold no state of their own; the caller
 * owns the selected code and the text value and must feed back what the callbacks report.
 */
// ———— 地区选择行（横向滚动、可选的小 chip 条）————
@Composable
private fun RegionChipRow(
    label: String,
    items: List<RegionOption>,
    selectedCode: String?,
    onClick: (RegionOption) -> Unit
) {
    Text(label, fontSize = 12.sp, color = TextTertiary,
        modifier = Modifier.padding(top = 8.dp, bottom = 4.dp))
    // With no options the label is still drawn, followed by a dash placeholder, and the scrolling
    // row is skipped entirely.
    if (items.isEmpty()) {
        Text("—", fontSize = 11.sp, color = TextTertiary)
        return
    }
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
        items.forEach { opt ->
            val isSel = opt.code == selectedCode
            Text(
                opt.name,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (isSel) BrandPurple else Color(0xFFF2F5F9))
                    .clickable { onClick(opt) }
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                color = if (isSel) Color.White else TextSecondary,
                fontSize = 12.sp
            )
            // A gap follows every chip, including the last one.
            Spacer(Modifier.width(6.dp))
        }
    }
}

/**
 * Zero or negative timestamps give an empty string; other values are formatted in the device's
 * default time zone.
 */
internal fun fmtDay(ms: Long): String =
    if (ms <= 0) "" else java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(java.util.Date(ms))

// ———— 带标签的输入框：超过 maxLen 的输入被忽略 ————
@Composable
private fun Field(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    maxLen: Int,
    placeholder: String = label,
    keyboard: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true
) {
    androidx.compose.material3.OutlinedTextField(
        value = value,
        onValueChange = { if (it.length <= maxLen) onChange(it) },
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        label = { Text(label, fontSize = 12.sp) },
        placeholder = { Text(placeholder, fontSize = 13.sp) },
        singleLine = singleLine,
        keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = keyboard)
    )
}

// ———— 统一社会信用代码 18 位校验和 ————
// 字符集 0-9A-Z 去掉 I,O,Z,S,V（即序 0123456789ABCDEFGHJKLMNPQRTUWXY）
private fun validCreditCode(s: String): Boolean {
    val t = s.trim().uppercase()
    if (!Regex("^[0-9A-Z]{18}$").matches(t)) return false
    val cs = "0123456789ABCDEFGHJKLMNPQRTUWXY"
    val w = intArrayOf(1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28)
    var sum = 0
    for (i in 0..16) { val p = cs.indexOf(t[i]); if (p < 0) return false; sum += p * w[i] }
    // The check index is 31 minus the sum modulo 31, with 31 wrapped to 0; for example, sum % 31
    // == 5 gives index 26, which is 'T', and sum % 31 == 0 gives '0'.
    val expect = cs[(31 - (sum % 31)).let { if (it == 31) 0 else it }]
    return t[17] == expect
}

/** 一个可投放地区：地区码与名称（省 / 市 / 区县，由 Api.corpRegions 返回）。 */
internal data class RegionOption(val code: String, val name: String)

/*
 * Drives the corp promotion screen's data through Compose MutableState holders. Thin read and
 * write helpers wrap each state, and four loaders fetch JSON and publish the parsed results.
 * loadMkt fills the market summary and the region cap. openPick checks the remaining quota, opens
 * the picker and fills the pick list. openRegionDialog moves a chosen pick into the region dialog
 * and loads provinces, and loadCities then loads cities for a chosen province. Each loader sets
 * its immediate UI state synchronously, then launches on the given scope, runs the request on
 * Dispatchers.IO and writes results back in the scope's context.
 */
// State readers and writers for the corp service screen, and the loaders that fill
// the market, pick, province and city lists.

private fun readLoading(state: MutableState<Boolean>): Boolean = state.value

private fun writeLoading(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readLoadFail(state: MutableState<Boolean>): Boolean = state.value

private fun writeLoadFail(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readPlans(state: MutableState<List<CorpPlan>>): List<CorpPlan> = state.value

/**
 * Internal, unlike most helpers here, so other files in the module can read this text state.
 */
internal fun readLevel(state: MutableState<String>): String = state.value

private fun readEntOk(state: MutableState<Boolean>): Boolean = state.value

private fun writeEntOk(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readSvcValid(state: MutableState<Boolean>): Boolean = state.value

private fun writeSvcValid(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readSvcName(state: MutableState<String>): String = state.value

private fun readEntName(state: MutableState<String>): String = state.value

private fun readEntCredit(state: MutableState<String>): String = state.value

private fun readContactName(state: MutableState<String>): String = state.value

private fun readPhone(state: MutableState<String>): String = state.value

private fun readIndustry(state: MutableState<String>): String = state.value

private fun readEntIntro(state: MutableState<String>): String = state.value

private fun readLicense(state: MutableState<String>): String = state.value

private fun readUploading(state: MutableState<Boolean>): Boolean = state.value

/**
 * Internal, so other files in the module can set this flag.
 */
internal fun writeUploading(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readSubmitting(state: MutableState<Boolean>): Boolean = state.value

private fun writeSubmitting(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readCertPay(state: MutableState<Triple<String, Double, String>>): Triple<String, Double, String> = state.value

private fun readMessage(state: MutableState<String>): String = state.value

private fun readMkt(state: MutableState<CorpMkt?>): CorpMkt? = state.value

private fun readPickerOpen(state: MutableState<Boolean>): Boolean = state.value

private fun writePickerOpen(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readPickLoading(state: MutableState<Boolean>): Boolean = state.value

private fun writePickLoading(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readPicks(state: MutableState<List<CorpPick>>): List<CorpPick> = state.value

private fun readPaying(state: MutableState<Boolean>): Boolean = state.value

private fun writePaying(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readPromo(state: MutableState<CorpPromo?>): CorpPromo? = state.value

private fun readRegionCap(state: MutableState<Int>): Int = state.value

private fun writeRegionCap(state: MutableState<Int>, i: Int) {
    state.value = i
}

private fun readPick(state: MutableState<CorpPick?>): CorpPick? = state.value

private fun readRegionDialogOpen(state: MutableState<Boolean>): Boolean = state.value

private fun writeRegionDialogOpen(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readProvinces(state: MutableState<List<RegionOption>>): List<RegionOption> = state.value

private fun readCities(state: MutableState<List<RegionOption>>): List<RegionOption> = state.value

private fun readDistricts(state: MutableState<List<RegionOption>>): List<RegionOption> = state.value

/**
 * Internal, so other files in the module can read this region list.
 */
internal fun readChosenRegions(state: MutableState<List<RegionOption>>): List<RegionOption> = state.value

private fun readCurrentRegion(state: MutableState<RegionOption?>): RegionOption? = state.value

private fun writeMkt(state: MutableState<CorpMkt?>, v: CorpMkt?) {
    state.value = v
}

private fun writeMessage(state: MutableState<String?>, v: String) {
    state.value = v
}

private fun writePicks(state: MutableState<List<CorpPick>>, v: List<CorpPick>) {
    state.value = v
}

private fun writePick(state: MutableState<CorpPick?>, v: CorpPick?) {
    state.value = v
}

private fun writeProvinces(state: MutableState<List<RegionOption>>, v: List<RegionOption>) {
    state.value = v
}

private fun writeCities(state: MutableState<List<RegionOption>>, v: List<RegionOption>) {
    state.value = v
}

private fun writeDistricts(state: MutableState<List<RegionOption>>, v: List<RegionOption>) {
    state.value = v
}

private fun writeChosenRegions(state: MutableState<List<RegionOption>>, v: List<RegionOption>) {
    state.value = v
}

private fun writeCurrentRegion(state: MutableState<RegionOption?>, v: RegionOption?) {
    state.value = v
}

private fun loadMkt(scope: CoroutineScope, mkt: MutableState<CorpMkt?>, regionCap: MutableState<Int>) {
    scope.launch {
        // Only the request runs on the IO dispatcher; the parsing and state writes after it resume
        // on the scope's own dispatcher.
        val d = withContext(Dispatchers.IO) { loadPromotions() }
        if (d == null || d.has("error") || !d.optBoolean("canPromote", false)) {
            // A null reply, an error key, or canPromote absent or false all set the market to
            // null, so no stale quota stays on screen; for example,
            // {"canPromote":false,"quota":{...}} ignores the quota.
            writeMkt(mkt, null)
            return@launch
        }
        // quota may be absent; the CorpMkt counts below then fall back to 0 through the safe
        // calls.
        val quota = d.optJSONObject("quota")
        val listArr = d.optJSONArray("list")
        val list = mutableListOf<CorpPromo>()
        if (listArr != null) {
            var i = 0
            val n = listArr.length()
            while (i < n) {
                // Entries that are not objects give null here and are skipped, so the list can be
                // shorter than the array.
                val o = listArr.optJSONObject(i)
                if (o != null) {
                    // endAt defaults to 0 when absent and still goes through fmtDay.
                    list.add(CorpPromo(
                        id          = o.optString("promotionId"),
                        title       = o.optString("title"),
                        status      = o.optString("status"),
                        statusLabel = o.optString("statusLabel"),
                        endText     = fmtDay(o.optLong("endAt", 0L)),
                    ))
                }
                i += 1
            }
        }
        // regionCap is written to its own state first and then read back into CorpMkt below, so
        // both hold the same number; a reply without regionCap gives 0 in both.
        writeRegionCap(regionCap, d.optInt("regionCap", 0))
        // promoDays defaults to 7 when the key is missing, while the quota counts default to 0.
        writeMkt(mkt, CorpMkt(
            total       = quota?.optInt("total", 0) ?: 0,
            used        = quota?.optInt("used", 0) ?: 0,
            left        = quota?.optInt("left", 0) ?: 0,
            slotLabel   = d.optString("slotLabel", ""),
            promoDays   = d.optInt("promoDays", 7),
            regionCap   = readRegionCap(regionCap),
            list        = list,
        ))
    }
}

private fun openPick(
    context: Context,
    scope: CoroutineScope,
    mkt: MutableState<CorpMkt?>,
    pickErr: MutableState<String?>,
    pickerOpen: MutableState<Boolean>,
    pickLoad: MutableState<Boolean>,
    picks: MutableState<List<CorpPick>>,
) {
    // With no market loaded, the call does nothing, not even setting an error.
    val cur = readMkt(mkt) ?: return
    // For example, left 0 or below writes the quota-used text to pickErr and keeps the picker
    // closed, while left 2 goes on to open it.
    if (cur.left <= 0) {
        writeMessage(pickErr, context.getString(R.string.mkt_quota_used))
        return
    }
    // The picker and loading flag turn on before the launch, so the dialog opens at once in a
    // loading state while the list is fetched.
    writePickerOpen(pickerOpen, true)
    writePickLoading(pickLoad, true)
    scope.launch {
        val d = withContext(Dispatchers.IO) { loadPromotable() }
        val listArr = d?.optJSONArray("list")
        // A null reply or a missing list leaves this empty, so the picker still ends with an empty
        // list instead of staying in loading.
        val list = mutableListOf<CorpPick>()
        if (listArr != null) {
            var i = 0
            val n = listArr.length()
            while (i < n) {
                val o = listArr.optJSONObject(i)
                if (o != null) {
                    list.add(CorpPick(
                        targetType = o.optString("targetType"),
                        targetId   = o.optString("targetId"),
                        title      = o.optString("title"),
                        category   = o.optString("category"),
                        price      = o.optInt("price", 0),
                        promoting  = o.optBoolean("promoting", false),
                    ))
                }
                i += 1
            }
        }
        // Picks are published before pickLoad clears, so when loading ends the new list is already
        // in place.
        writePicks(picks, list)
        writePickLoading(pickLoad, false)
    }
}

private fun openRegionDialog(
    scope: CoroutineScope,
    regionPick: MutableState<CorpPick?>,
    pickerOpen: MutableState<Boolean>,
    regionDialogOpen: MutableState<Boolean>,
    regionChosen: MutableState<List<RegionOption>>,
    regionProvince: MutableState<RegionOption?>,
    regionCity: MutableState<List<RegionOption>>,
    regionDistrict: MutableState<List<RegionOption>>,
    provList: MutableState<List<RegionOption>>,
    pick: CorpPick,
) {
    // Picks already being promoted are ignored, with no state change and no request.
    if (pick.promoting) return
    writePick(regionPick, pick)
    writePickerOpen(pickerOpen, false)
    writeRegionDialogOpen(regionDialogOpen, true)
    // Chosen regions, province, city and district lists are reset before provinces load, so
    // selections from an earlier pick do not carry into this dialog.
    writeChosenRegions(regionChosen, emptyList())
    writeCurrentRegion(regionProvince, null)
    writeCities(regionCity, emptyList())
    writeDistricts(regionDistrict, emptyList())
    scope.launch {
        val d = withContext(Dispatchers.IO) { loadAllRegions() }
        val arr = d?.optJSONArray("provinces")
        val list = mutableListOf<RegionOption>()
        if (arr != null) {
            var i = 0; val n = arr.length()
            while (i < n) {
                val o = arr.optJSONObject(i)
                if (o != null) list.add(RegionOption(o.optString("code"), o.optString("name")))
                i += 1
            }
        }
        // provList is replaced whole; a null reply leaves an empty province list.
        writeProvinces(provList, list)
    }
}

private fun loadCities(
    scope: CoroutineScope,
    regionProvince: MutableState<RegionOption?>,
    regionDistrict: MutableState<List<RegionOption>>,
    regionCity: MutableState<List<RegionOption>>,
    p: RegionOption,
) {
    // Only the district list is cleared here; the city list keeps its previous contents until the
    // request below writes the new one.
    writeCurrentRegion(regionProvince, p)
    writeDistricts(regionDistrict, emptyList())
    scope.launch {
        // The chosen province p is passed to loadCityRegions, and the parsed cities replace
        // regionCity.
        val d = withContext(Dispatchers.IO) { loadCityRegions(p) }
        val arr = d?.optJSONArray("cities")
        val list = mutableListOf<RegionOption>()
        if (arr != null) {
            var i = 0; val n = arr.length()
            while (i < n) {
                val o = arr.optJSONObject(i)
                if (o != null) list.add(RegionOption(o.optString("code"), o.optString("name")))
                i += 1
            }
        }
        writeCities(regionCity, list)
    }
}

/*
 * Runs the region-picking, promote and cancel actions of a marketing screen by writing to Compose
 * MutableState holders that the caller passes in. Network calls run on Dispatchers.IO inside
 * coroutines launched on the caller's scope, and their results come back as state changes. All
 * user messages go through the single mktToast string. A successful promote or cancel reloads the
 * marketing data through loadMkt.
 */
// Selects the city and replaces the district list with the districts loaded for it.
private fun loadDistricts(
  scope: CoroutineScope,
  pickedRegion: MutableState<RegionOption?>,
  districts: MutableState<List<RegionOption>>,
  city: RegionOption
) {
  pickedRegion.value = city
  scope.launch {
    val json = withContext(Dispatchers.IO) { loadDistrictRegions(city) }
    val arr = json?.optJSONArray("districts")
    val list = ArrayList<RegionOption>()
    if (arr != null) {
      for (i in 0 until arr.length()) {
        // Array entries that are not JSON objects are skipped.
        val o = arr.optJSONObject(i) ?: continue
        list.add(RegionOption(o.optString("code"), o.optString("name")))
      }
    }
    // The assignment is unconditional, so a null response or a missing array leaves an empty list
    // and clears the previous city's districts.
    districts.value = list
  }
}

private fun addRegion(
  context: Context,
  pickedRegion: MutableState<RegionOption?>,
  mktToast: MutableState<String?>,
  selectedRegions: MutableState<List<RegionOption>>,
  serverMaxRegions: MutableState<Int>
) {
  val r = pickedRegion.value ?: run {
    mktToast.value = context.getString(R.string.mkt_region_pick_hint)
    return
  }
  // Picking a region already in the list shows the same max-regions message as a full list.
  if (selectedRegions.value.any { it.code == r.code }) {
    mktToast.value = context.getString(R.string.mkt_region_max, serverMaxRegions.value)
    return
  }
  // With a max of 3 and 3 already selected, size 3 >= 3 rejects the add, so this path never grows
  // the list past the server limit.
  if (selectedRegions.value.size >= serverMaxRegions.value) {
    mktToast.value = context.getString(R.string.mkt_region_max, serverMaxRegions.value)
    return
  }
  selectedRegions.value = selectedRegions.value + r
}

private fun doPromote(
  context: Context,
  scope: CoroutineScope,
  promoteTarget: MutableState<CorpPick?>,
  pickBusy: MutableState<Boolean>,
  selectedRegions: MutableState<List<RegionOption>>,
  serverMaxRegions: MutableState<Int>,
  mktToast: MutableState<String?>,
  showRegionDialog: MutableState<Boolean>,
  corpMkt: MutableState<CorpMkt?>
) {
  val tgt = promoteTarget.value ?: return
  // This guard ignores repeat taps while a request is in flight.
  if (pickBusy.value) return
  // This uses > rather than >=, so submitting exactly the maximum number of regions is allowed.
  if (selectedRegions.value.size > serverMaxRegions.value) {
    mktToast.value = context.getString(R.string.mkt_region_max, serverMaxRegions.value)
    return
  }
  pickBusy.value = true
  scope.launch {
    val json = withContext(Dispatchers.IO) { promoteCorp(tgt, selectedRegions) }
    pickBusy.value = false
    // A missing "ok" field counts as success, as long as the response exists and has no "error"
    // key.
    if (json != null && !json.has("error") && json.optBoolean("ok", true)) {
      showRegionDialog.value = false
      promoteTarget.value = null
      mktToast.value = context.getString(R.string.mkt_promote_ok)
      loadMkt(scope, corpMkt, serverMaxRegions)
    } else {
      // The server's error text is shown if present; otherwise the generic failure string is used.
      mktToast.value = json?.optString("error").orEmpty().ifBlank { context.getString(R.string.mkt_promote_fail) }
    }
  }
}

private fun doCancel(
  scope: CoroutineScope,
  context: Context,
  cancelTarget: MutableState<CorpPromo?>,
  mktToast: MutableState<String?>,
  corpMkt: MutableState<CorpMkt?>,
  serverMaxRegions: MutableState<Int>,
  promo: CorpPromo
) {
  scope.launch {
    val json = withContext(Dispatchers.IO) { cancelCorpPromotion(promo) }
    // The target is cleared whether the cancel succeeds or fails.
    cancelTarget.value = null
    if (json != null && !json.has("error") && json.optBoolean("ok", true)) {
      loadMkt(scope, corpMkt, serverMaxRegions)
    } else {
      mktToast.value = json?.optString("error").orEmpty().ifBlank { context.getString(R.string.mkt_cancel_fail) }
    }
  }
}
