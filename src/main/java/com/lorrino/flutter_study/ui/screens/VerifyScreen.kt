/*
 * Collects real-name verification details for a person or an enterprise and submits them, either
 * as a new order that goes on to payment or as a refill of an earlier failed order. All state
 * lives in remembered Compose variables inside VerifyScreen. The type tab picks which fields are
 * shown and which body is built, a one-time effect fills the per-type refill offers from the
 * server, and the submit button reads the current fields. Network calls run on plain threads and
 * post every state change back to the main looper. A non-null payInfo opens the payment sheet,
 * whose result either leaves through onBack or shows an error in the form.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.CertPaletteEnterprise
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.ErrorRed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsMyWsScreen.backIcon
import org.json.JSONArray
import org.json.JSONObject

// 认证采集：
// - 顶部 tab 切 个人/企业，下方认证说明面板
// - 个人：真实姓名 + 身份证号（大写）；企业：企业名称 + 统一社会信用代码 + 法人姓名/身份证/手机号
// - 「同意授权并提交」→ 创建实名订单 → CertPayBottomSheet 付款 → 通过 / 已提交待审核 时 toast 后返回
@Composable
fun VerifyScreen(onBack: () -> Unit, onOpenDoc: (LegalDoc) -> Unit = {}) {
    // Either "personal" or "enterprise". It chooses the shown fields, the JSON body keys, the
    // submit label, the fallback amount, and the type passed to certPrepare and stored into
    // Session, so every comparison uses these exact strings.
    var type by remember { mutableStateOf("personal") }
    // Raw input as typed. Trimming and upper-casing happen only when the body is built at submit
    // time, so the fields always show exactly what the user entered.
    var realName by remember { mutableStateOf("") }
    var idNumber by remember { mutableStateOf("") }
    // Enterprise values stay in memory while the personal tab shows, so switching tabs back and
    // forth keeps what was typed; only entering refill mode clears them.
    var enterpriseName by remember { mutableStateOf("") }
    var creditCode by remember { mutableStateOf("") }
    var legalName by remember { mutableStateOf("") }
    var legalIdNumber by remember { mutableStateOf("") }
    var legalPhone by remember { mutableStateOf("") }
    // Drives the checkbox, the clickable consent text and the button's enabled flag, and the
    // submit handler checks it again before doing anything.
    var agreed by remember { mutableStateOf(false) }
    // orderId != "" => 复用旧的失败订单补录
    var refillOrderId by remember { mutableStateOf("") }
    // Copied from the chosen refill offer together with refillOrderId; the reason is shown under
    // the refill panel only while both are non-empty.
    var refillFailReason by remember { mutableStateOf("") }
    // Filled by the startup scan, one offer per type. A later matching entry in the server list
    // overwrites an earlier one, so only the last realname entry of each subtype is kept.
    var personalRefill by remember { mutableStateOf<Pair<String, String>?>(null) } // Pair(orderId, failReason)
    var enterpriseRefill by remember { mutableStateOf<Pair<String, String>?>(null) }
    // 付款面板
    var payInfo by remember { mutableStateOf<Triple<String, Double, String>?>(null) }
    // 表单错误 / 提示
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Captured during composition so the button and sheet callbacks, which run outside it, can
    // show toasts and resolve strings.
    val ctx = LocalContext.current

    // 检查是否有可补录的失败认证
    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition because the key is Unit. Any exception,
        // including a network failure, is swallowed and leaves both offers null, so the refill
        // panel simply stays hidden.
        try {
            val cm = Api.certMe()
            // A missing or non-array refillableCerts becomes an empty array, so the loop runs zero
            // times.
            val arr = cm.optJSONArray("refillableCerts") ?: JSONArray()
            for (i in 0 until arr.length()) {
                // Entries that are not objects are skipped instead of aborting the whole scan.
                val rc = arr.optJSONObject(i) ?: continue
                val ct = rc.optString("certType", "")
                if (ct == "realname") {
                    val pair = rc.optString("orderId", "") to rc.optString("failReason", "")
                    // A missing subtype counts as personal. Example: {certType: realname, subtype:
                    // enterprise, orderId: A1, failReason: R} sets enterpriseRefill to (A1, R);
                    // the same entry without subtype sets personalRefill instead.
                    if (rc.optString("subtype", "personal") == "enterprise") enterpriseRefill = pair
                    else personalRefill = pair
                }
            }
        } catch (_: Exception) {}
    }

    // Splits into a fixed header, a weighted scrolling form and a fixed footer holding consent and
    // submit.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            androidx.compose.material3.IconButton(onClick = onBack) { backIcon() }
            Text(stringResource(R.string.cert_center_cert_identity),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium)
        }
        // weight(1f) gives the scroll area all height left after the header and footer, so the
        // footer stays pinned while the form scrolls.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp)) {
            Text(stringResource(R.string.verify_intro), color = TextSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(16.dp))
            // 个人 / 企业切换
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top) {
                // Each pair maps a type key to its label; the key is written straight into type,
                // so it must match the strings compared elsewhere.
                listOf("personal" to R.string.verify_tab_personal,
                       "enterprise" to R.string.verify_tab_enterprise).forEach { (key, textRes) ->
                    val sel = type == key
                    // Switching tabs clears the error and leaves refill mode, so a refill order
                    // picked under one type is not submitted with the other type's body; typed
                    // values are kept.
                    Surface(Modifier.weight(1f).clickable {
                        type = key; errorMessage = null; refillOrderId = ""; refillFailReason = ""
                    }, shape = RoundedCornerShape(999.dp),
                        color = if (sel) BrandPurple else Color(0xFFF3F0FA)) {
                        Text(stringResource(textRes),
                            modifier = Modifier.padding(vertical = 10.dp).fillMaxWidth(),
                            color = if (sel) Color.White else TextSecondary, fontSize = 13.sp,
                            fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal,
                            textAlign = TextAlign.Center)
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            // 认证说明面板
            Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp),
                color = Color(0xFFEFF8F2)) {
                Column(Modifier.padding(14.dp)) {
                    Text(stringResource(R.string.verify_intro_personal), color = TextSecondary, fontSize = 12.sp)
                    Spacer(Modifier.height(8.dp))
                    Text(stringResource(R.string.verify_intro_personal_note), color = TextTertiary, fontSize = 12.sp)
                }
            }

            // 补录面板
            val refill = if (type == "personal") personalRefill else enterpriseRefill
            // The panel appears only for the current type and only when the server gave a
            // non-empty orderId for it.
            if (refill != null && refill.first.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                // Tapping enters refill mode: it records the order and reason and blanks every
                // field of both types and the error, so the refill starts from empty input.
                Surface(Modifier.fillMaxWidth().clickable {
                    refillOrderId = refill.first; refillFailReason = refill.second
                    realName = ""; idNumber = ""; enterpriseName = ""; creditCode = ""
                    legalName = ""; legalIdNumber = ""; legalPhone = ""; errorMessage = null
                }, shape = RoundedCornerShape(10.dp), color = Color(0xFFFFF0F0)) {
                    Column(Modifier.padding(14.dp)) {
                        Text(stringResource(R.string.cert_refill_title), color = Color(0xFFB42318),
                            fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(4.dp))
                        Text(stringResource(R.string.cert_refill_content), color = Color(0xFFA04540), fontSize = 12.sp)
                        // The reason shows only after the panel is tapped, because both refill
                        // variables are set only by that tap.
                        if (refillOrderId.isNotEmpty() && refillFailReason.isNotEmpty()) {
                            Spacer(Modifier.height(4.dp))
                            Text(refillFailReason, color = Color(0xFFA04540), fontSize = 11.sp)
                        }
                        Spacer(Modifier.height(8.dp))
                        Text(stringResource(R.string.cert_refill_btn), color = BrandPurple,
                            fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
                // Marks that the next submit goes to certRefill on the stored order instead of
                // creating a new order.
                if (refillOrderId.isNotEmpty()) {
                    Spacer(Modifier.height(4.dp))
                    Text(stringResource(R.string.cert_refill_active), color = BrandPurple, fontSize = 12.sp)
                }
            }
            Spacer(Modifier.height(18.dp))
            if (type == "personal") {
                FieldLabel(stringResource(R.string.verify_real_name))
                OutlinedTextField(value = realName, onValueChange = { realName = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { realNamePlaceholder() }, colors = certFieldColors(), singleLine = true)
                Spacer(Modifier.height(12.dp))
                FieldLabel(stringResource(R.string.verify_id_number))
                // The value sent is trimmed and upper-cased, so input such as " ab12x " is sent as
                // "AB12X".
                OutlinedTextField(value = idNumber, onValueChange = { idNumber = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { idNumberPlaceholder() }, colors = certFieldColors(), singleLine = true)
            } else {
                // 企业场景注意项
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .background(CertPaletteEnterprise.soft, RoundedCornerShape(12.dp))
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(stringResource(R.string.cert_enterprise_owner_tip),
                        color = CertPaletteEnterprise.to, fontSize = 12.sp, lineHeight = 18.sp)
                }
                Spacer(Modifier.height(16.dp))
                FieldLabel(stringResource(R.string.verify_enterprise_name))
                OutlinedTextField(value = enterpriseName, onValueChange = { enterpriseName = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { enterpriseNamePlaceholder() }, colors = certFieldColors(), singleLine = true)
                Spacer(Modifier.height(12.dp))
                FieldLabel(stringResource(R.string.verify_credit_code))
                OutlinedTextField(value = creditCode, onValueChange = { creditCode = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { creditCodePlaceholder() }, colors = certFieldColors(), singleLine = true)
                Spacer(Modifier.height(12.dp))
                FieldLabel(stringResource(R.string.verify_legal_name))
                OutlinedTextField(value = legalName, onValueChange = { legalName = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { legalNamePlaceholder() }, colors = certFieldColors(), singleLine = true)
                Spacer(Modifier.height(12.dp))
                FieldLabel(stringResource(R.string.verify_legal_id))
                OutlinedTextField(value = legalIdNumber, onValueChange = { legalIdNumber = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { legalIdPlaceholder() }, colors = certFieldColors(), singleLine = true)
                Spacer(Modifier.height(12.dp))
                FieldLabel(stringResource(R.string.verify_legal_phone))
                // The phone keyboard only changes which keyboard opens; any characters can still
                // be entered, and the value is only trimmed when sent.
                OutlinedTextField(value = legalPhone, onValueChange = { legalPhone = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { legalPhonePlaceholder() },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    colors = certFieldColors(), singleLine = true)
                Spacer(Modifier.height(6.dp))
                Text(stringResource(R.string.cert_legal_phone_tip), color = TextTertiary, fontSize = 11.sp,
                    lineHeight = 16.sp)
            }
            Spacer(Modifier.height(14.dp))
            // One shared error line for server replies, network failures and failed payments. A
            // tab switch, a refill tap or a submit that passes the consent check clears it.
            errorMessage?.let {
                Text(it, color = ErrorRed, fontSize = 12.sp)
                Spacer(Modifier.height(8.dp))
            }
            Text(stringResource(R.string.verify_note), color = TextTertiary, fontSize = 12.sp)
        }
        // 底部同意 + 提交（未勾选时点击拦截）
        Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 8.dp) {
            Column(Modifier.padding(16.dp)) {
                // 同意文案可换行
                androidx.compose.foundation.layout.FlowRow(
                    verticalArrangement = androidx.compose.foundation.layout.Arrangement.Center
                ) {
                    Checkbox(checked = agreed, onCheckedChange = { agreed = it },
                        colors = CheckboxDefaults.colors(checkedColor = BrandPurple, uncheckedColor = TextTertiary))
                    // 普通文案点击切换勾选；「用户协议」「隐私政策」打开对应文档
                    Text(stringResource(R.string.verify_agree_prefix),
                        modifier = Modifier.align(Alignment.CenterVertically).clickable { agreed = !agreed },
                        color = TextSecondary, fontSize = 12.sp)
                    // The agreement and privacy links open documents through onOpenDoc and never
                    // toggle agreed; only the plain text pieces around them toggle it.
                    Text(stringResource(R.string.verify_agree_user),
                        modifier = Modifier.align(Alignment.CenterVertically).clickable { onOpenDoc(LegalDoc.AGREEMENT) },
                        color = BrandPurple, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                    Text(stringResource(R.string.verify_agree_and),
                        modifier = Modifier.align(Alignment.CenterVertically).clickable { agreed = !agreed },
                        color = TextSecondary, fontSize = 12.sp)
                    Text(stringResource(R.string.verify_agree_privacy),
                        modifier = Modifier.align(Alignment.CenterVertically).clickable { onOpenDoc(LegalDoc.PRIVACY) },
                        color = BrandPurple, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                }
                Text(stringResource(R.string.verify_agree_auth_tip),
                    modifier = Modifier.padding(start = 4.dp, bottom = 10.dp),
                    color = TextTertiary, fontSize = 11.sp, lineHeight = 16.sp)
                // The label follows the current type, and enabled is bound to agreed.
                GradientButton(
                    if (type == "personal") stringResource(R.string.verify_submit_personal)
                    else stringResource(R.string.verify_submit_enterprise),
                    onClick = {
                        if (!agreed) {
                            // Second consent guard inside the handler: it returns before any body
                            // is built or request is made.
                            Toast.makeText(ctx, ctx.getString(R.string.verify_agree_required), Toast.LENGTH_SHORT).show()
                            return@GradientButton
                        }
                        val body = if (type == "personal") JSONObject().apply {
                            // Body keys differ by type. ID numbers and the credit code are trimmed
                            // and upper-cased, while names and the phone are only trimmed.
                            put("realName", realName.trim()); put("idNumber", idNumber.trim().uppercase())
                        } else JSONObject().apply {
                            put("enterpriseName", enterpriseName.trim())
                            put("creditCode", creditCode.trim().uppercase())
                            put("legalName", legalName.trim())
                            put("legalIdNumber", legalIdNumber.trim().uppercase())
                            put("legalPhone", legalPhone.trim())
                        }
                        errorMessage = null
                        if (refillOrderId.isNotEmpty()) {
                            // 补录：走补录接口
                            val rid = refillOrderId
                            // Refill path: the order id is copied into rid first, so later changes
                            // to refillOrderId cannot change the order used. certRefill runs, and
                            // only when it returns ok does certConfirm run on the same order, both
                            // on this background thread.
                            Thread {
                                try {
                                    val r = Api.certRefill(rid, body)
                                    if (r.optBoolean("ok")) {
                                        val cr = Api.certConfirm(rid)
                                        // The confirm outcome is posted after both calls finish.
                                        // On ok it toasts the pass title and leaves via onBack.
                                        // Otherwise it shows message, then error, then a generic
                                        // failure string, and clears refill mode so the next
                                        // submit creates a new order.
                                        Handler(Looper.getMainLooper()).post {
                                            if (cr.optBoolean("ok")) {
                                                Toast.makeText(ctx, R.string.cert_pass_title, Toast.LENGTH_SHORT).show()
                                                refillOrderId = ""
                                                onBack()
                                            } else {
                                                errorMessage = cr.optString("message",
                                                    cr.optString("error", ctx.getString(R.string.cert_result_fail)))
                                                refillOrderId = ""
                                            }
                                        }
                                    } else {
                                        // When certRefill is not ok, certConfirm is never called
                                        // and refillOrderId stays set, so a retry still targets
                                        // the same order.
                                        Handler(Looper.getMainLooper()).post {
                                            errorMessage = r.optString("error", ctx.getString(R.string.cert_op_fail))
                                        }
                                    }
                                } catch (e: Exception) {
                                    // Network failures show a formatted message with the exception
                                    // text, or an empty string when the message is null.
                                    Handler(Looper.getMainLooper()).post {
                                        errorMessage = ctx.getString(R.string.cert_center_network_error, e.message ?: "")
                                    }
                                }
                            }.start()
                            return@GradientButton
                        }
                        Thread {
                            try {
                                // New order: asks certPrepare for a "realname" cert of the current
                                // type with the built body, then handles the reply on the main
                                // looper.
                                val j = Api.certPrepare("realname", type, body)
                                Handler(Looper.getMainLooper()).post {
                                    // Reply branches in order: ok opens payment, already shows a
                                    // toast, enterprise legal-person flags set a specific error,
                                    // and anything else shows the server error or a generic order
                                    // failure.
                                    if (j.optBoolean("ok")) {
                                        val orderId = j.optString("orderId")
                                        // When the reply lacks amount, it falls back to 9.9 for
                                        // personal or 299.0 for enterprise. The value is only
                                        // handed to the payment sheet together with the order id
                                        // and a title built from the type name.
                                        val amount = j.optDouble("amount", if (type == "personal") 9.9 else 299.0)
                                        val typeName = ctx.getString(if (type == "personal") R.string.cert_type_personal else R.string.cert_type_enterprise)
                                        val title = ctx.getString(R.string.verify_pay_desc, typeName)
                                        // An ok reply with an empty orderId is treated as an
                                        // already active cert: a toast shows and no payment sheet
                                        // opens.
                                        if (orderId.isNotEmpty()) {
                                            payInfo = Triple(orderId, amount, title)
                                        } else {
                                            Toast.makeText(ctx, ctx.getString(R.string.cert_center_already_active), Toast.LENGTH_SHORT).show()
                                        }
                                    } else if (j.optBoolean("already")) {
                                        Toast.makeText(ctx, j.optString("message",
                                            ctx.getString(R.string.cert_center_already_active)), Toast.LENGTH_SHORT).show()
                                    } else if (type == "enterprise" && (
                                            j.optBoolean("needLegalPhone") ||
                                            j.optBoolean("needLegalRealName") ||
                                            j.optBoolean("legalNameMismatch"))) {
                                        // The flags are checked in priority: mismatch first, then
                                        // missing legal real name, then missing phone. Example: a
                                        // reply with needLegalPhone and legalNameMismatch both
                                        // true shows the mismatch message. The branch is reached
                                        // only on the enterprise tab.
                                        errorMessage = ctx.getString(when {
                                            j.optBoolean("legalNameMismatch") -> R.string.cert_enterprise_legal_mismatch
                                            j.optBoolean("needLegalRealName") -> R.string.cert_enterprise_need_legal_realname
                                            else -> R.string.cert_enterprise_need_phone
                                        })
                                    } else {
                                        // Falls back to a generic order-failed string when the
                                        // reply has no error field.
                                        errorMessage = j.optString("error",
                                            ctx.getString(R.string.cert_center_order_failed))
                                    }
                                }
                            } catch (e: Exception) {
                                // Same network-error handling as the refill path; the form and
                                // consent state are left unchanged so the user can retry.
                                Handler(Looper.getMainLooper()).post {
                                    errorMessage = ctx.getString(R.string.cert_center_network_error, e.message ?: "")
                                }
                            }
                        }.start()
                    },
                    modifier = Modifier.fillMaxWidth(), enabled = agreed, height = 46.dp)
            }
        }
    }

    // 付款底部面板
    payInfo?.let { (orderId, amount, desc) ->
        CertPayBottomSheet(
            orderId = orderId,
            amount = amount,
            desc = desc,
            onDismiss = { payInfo = null },
            onResult = { result ->
                payInfo = null
                if (result.ok || result.review) {
                    // Both a passed and an under-review result mark the session certified with the
                    // current type before cert data is reloaded, so other screens see the new
                    // status after onBack.
                    Session.certified = true
                    Session.certType = type
                    Session.loadCert()
                    // 通过/已提交：刷新认证状态，toast 后返回
                    Toast.makeText(ctx, result.message, Toast.LENGTH_SHORT).show()
                    // Leaves the screen only on ok or review; any other result keeps the form open
                    // and shows the sheet's message in the error line.
                    onBack()
                } else {
                    // 失败留在表单内显示错误
                    errorMessage = result.message
                }
            }
        )
    }
}

/**
 * Draws a pill-shaped selectable tab: the caller's modifier comes first, then the clip and
 * background, so the brand-purple fill and white text when selected, or the transparent fill and
 * pressed-purple text otherwise, stay inside the rounded shape, and the whole box reacts to
 * onClick.
 */
@Composable
private fun RealnameTypeTab(modifier: Modifier, label: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) BrandPurple else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(vertical = 9.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = if (selected) Color.White else BrandPurplePressed,
            fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * Small secondary-coloured label with 6dp of space below it, placed above each text field so all
 * fields line up the same way.
 */
@Composable private fun FieldLabel(text: String) {
    Text(text, color = TextSecondary, fontSize = 12.sp, modifier = Modifier.padding(bottom = 6.dp))
}

// 输入框配色：
// - 聚焦边框/聚焦标签：品牌紫 BrandPurple
// - 未聚焦边框用主题 outlineVariant；其余颜色走 M3 默认即可
@Composable private fun certFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = BrandPurple,
    unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
    focusedLabelColor = BrandPurple,
)

// 输入框占位提示
@Composable private fun realNamePlaceholder() { Text(stringResource(R.string.verify_real_name_hint), color = TextTertiary) }
@Composable private fun idNumberPlaceholder() { Text(stringResource(R.string.verify_id_number_hint), color = TextTertiary) }
@Composable private fun enterpriseNamePlaceholder() { Text(stringResource(R.string.verify_enterprise_name_hint), color = TextTertiary) }
@Composable private fun creditCodePlaceholder() { Text(stringResource(R.string.cert_center_work_credit_hint), color = TextTertiary) }
@Composable private fun legalNamePlaceholder() { Text(stringResource(R.string.verify_legal_name_hint), color = TextTertiary) }
@Composable private fun legalIdPlaceholder() { Text(stringResource(R.string.verify_legal_id_hint), color = TextTertiary) }
@Composable private fun legalPhonePlaceholder() { Text(stringResource(R.string.verify_legal_phone_hint), color = TextTertiary) }
