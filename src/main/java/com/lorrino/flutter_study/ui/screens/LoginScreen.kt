/*
 * Renders the sign-in screen and runs its three login paths: phone plus SMS code, WeChat
 * authorization, and WeChat followed by binding a phone. The SMS path sends a code through Api,
 * then starts a 60-second countdown kept going by a keyed LaunchedEffect. It then logs in with the
 * phone and the 6-digit code. A WeChat tap starts the WeChat login and sets wxLoading, and the
 * reply arrives later through WechatAuthBridge.result, where a second effect exchanges the code.
 * That exchange either logs in directly or switches the form into bind mode, so the next submit
 * binds the phone instead. Every action is gated on the agreement checkbox, and the two legal
 * links open a full-screen document drawn over the form.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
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
import com.lorrino.flutter_study.auth.WechatAuthBridge
import com.lorrino.flutter_study.auth.WechatLoginManager
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.i18n.LocaleManager
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.BrandGradient
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Login entry point; onLogin is invoked only after Session.login has recorded the phone, on either
 * a successful SMS login, a successful bind, or a WeChat exchange that returns an already-bound
 * 11-digit phone.
 */
@Composable
fun LoginScreen(onLogin: () -> Unit) {
    // Coroutines started from click handlers run in this composition-bound scope, so a pending
    // send or login is cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    var agreed by rememberSaveable { mutableStateOf(false) }
    var legalDoc by remember { mutableStateOf<LegalDoc?>(null) }
    // The phone field is prefilled from LoginDraft, which is written again after every successful
    // code send.
    var phone by rememberSaveable { mutableStateOf(LoginDraft.read(ctx)) }
    var code by rememberSaveable { mutableStateOf("") }
    var countdown by rememberSaveable { mutableStateOf(0) }
    // In-flight flags use plain remember, so after recreation they start false again rather than
    // restoring a busy state whose coroutine no longer exists.
    var sending by remember { mutableStateOf(false) }
    var loggingIn by remember { mutableStateOf(false) }
    var devCode by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf("") }
    var wxLoading by remember { mutableStateOf(false) }
    // Null means no pending WeChat reply; any non-null value is handled once by the effect below.
    val wxResult by WechatAuthBridge.result.collectAsState()
    // The WeChat ids are saveable so a pending bind survives recreation while the user waits for
    // the SMS code.
    var wxOpenId by rememberSaveable { mutableStateOf("") }
    var wxUnionId by rememberSaveable { mutableStateOf("") }
    var wxBindMode by rememberSaveable { mutableStateOf(false) }

    // Accepts exactly 11 digits starting with 1, e.g. "12345678901" passes, while "2345678901" or
    // a 10-digit "1234567890" fail.
    val phoneOk = phone.matches(Regex("^1\\d{10}$"))

    // Keyed on countdown, so each decrement restarts the effect: 60 waits one second and becomes
    // 59, and so on until 0, where the body does nothing and the ticking stops.
    LaunchedEffect(countdown) {
        if (countdown > 0) {
            delay(1000)
            countdown -= 1
        }
    }

    // Runs each time the bridge emits a new result.
    LaunchedEffect(wxResult) {
        val r = wxResult ?: return@LaunchedEffect
        // consume runs before every branch, so the result is consumed on all paths, including the
        // early returns.
        WechatAuthBridge.consume()
        // Clearing wxLoading here re-enables the WeChat button whatever the outcome.
        wxLoading = false
        if (r.errCode != 0) {
            // -2: the user cancelled the WeChat authorization
            if (r.errCode != -2) {
                Toast.makeText(ctx, ctx.getString(R.string.login_wechat_failed, r.errCode), Toast.LENGTH_SHORT).show()
            }
            return@LaunchedEffect
        }
        val wxCode = r.code
        // A success code with no authorization code is reported with -1 in the same failure
        // message.
        if (wxCode.isNullOrEmpty()) {
            Toast.makeText(ctx, ctx.getString(R.string.login_wechat_failed, -1), Toast.LENGTH_SHORT).show()
            return@LaunchedEffect
        }
        scope.launch { try {
            // Only the network exchange runs on Dispatchers.IO; state writes and Toasts after it
            // happen back on the screen scope's own context.
            val j = withContext(Dispatchers.IO) { Api.wxLogin(wxCode) }
            val jErr = j.optString("error", "")
            if (jErr.isNotEmpty()) {
                Toast.makeText(ctx, jErr, Toast.LENGTH_SHORT).show()
                return@launch
            }
            val bound = j.optBoolean("bound", false)
            val phoneFromWx = j.optString("phone", "")
            // A bound flag alone is not enough: the phone must also be 11 characters, otherwise
            // the reply falls through to the bind path below.
            if (bound && phoneFromWx.length == 11) {
                Session.login(phoneFromWx)
                Api.logOperation("login", "wechat")
                onLogin()
                return@launch
            }
            wxOpenId = j.optString("wxOpenid", "")
            wxUnionId = j.optString("unionid", "")
            // Bind mode is entered only when the server returned an openid, because the later bind
            // call needs it; the unionid may stay empty.
            wxBindMode = wxOpenId.isNotEmpty()
            Toast.makeText(ctx, ctx.getString(R.string.login_wechat_need_bind), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // Exchange failures reuse the login_send_failed message, filled with the exception
            // message or, when that is null, the class name.
            Toast.makeText(
                ctx,
                ctx.getString(R.string.login_send_failed, e.message ?: e.javaClass.simpleName),
                Toast.LENGTH_SHORT,
            ).show()
        }
        }
    }

    Box(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(52.dp))

            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(BrandGradient),
                contentAlignment = Alignment.Center,
            ) {
                Text("Date", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(16.dp))
            Text("Date", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleLarge)
            Text(stringResource(R.string.login_slogan), color = TextTertiary, fontSize = 13.sp)
            Spacer(Modifier.height(32.dp))

            // SMS or bind-after-WeChat
            Spacer(Modifier.height(10.dp))

            // Bind mode adds a banner whose cancel action clears the ids, so the next submit falls
            // back to plain SMS login.
            if (wxBindMode) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(BrandPurple.copy(alpha = 0.08f))
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.login_wx_bind_banner),
                        modifier = Modifier.weight(1f),
                        color = BrandPurple,
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        stringResource(R.string.login_wx_bind_cancel),
                        modifier = Modifier.clickable {
                            wxBindMode = false
                            wxOpenId = ""
                            wxUnionId = ""
                        },
                        color = TextSecondary,
                        fontSize = 12.sp,
                    )
                }
                Spacer(Modifier.height(12.dp))
            }

            // Input keeps digits only and caps at 11, so pasting "123-4567-8901" yields
            // "12345678901"; any edit also clears the shown error.
            OutlinedTextField(
                value = phone,
                onValueChange = {
                    phone = it.filter { ch -> ch.isDigit() }.take(11)
                    error = ""
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.login_phone)) },
                placeholder = { Text(stringResource(R.string.login_phone_hint)) },
                prefix = { Text("+86 ") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = BrandPurple, focusedLabelColor = BrandPurple, cursorColor = BrandPurple),
                singleLine = true,
            )
            Spacer(Modifier.height(12.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {
                // The code field keeps digits only, capped at 6, which is the length the submit
                // check requires.
                OutlinedTextField(
                    value = code,
                    onValueChange = {
                        code = it.filter { ch -> ch.isDigit() }.take(6)
                        error = ""
                    },
                    modifier = Modifier.weight(1f),
                    label = { Text(stringResource(R.string.login_code)) },
                    placeholder = { Text(stringResource(R.string.login_code_hint)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = BrandPurple, focusedLabelColor = BrandPurple, cursorColor = BrandPurple),
                    singleLine = true,
                )
                Spacer(Modifier.width(10.dp))
                // The label shows "Sending" first, then the remaining seconds like "42s", then the
                // get-code text. The button stays disabled while the phone is invalid, a countdown
                // runs, or a send is pending.
                CodeButton(
                    text = when {
                        sending -> stringResource(R.string.login_sending)
                        countdown > 0 -> "${countdown}s"
                        else -> stringResource(R.string.login_get_code)
                    },
                    enabled = phoneOk && countdown == 0 && !sending,
                    onClick = {
                        if (!agreed) {
                            // The button is not disabled by the agreement state, so an unchecked
                            // box is reported here with a Toast.
                            Toast.makeText(ctx, ctx.getString(R.string.login_agree_first), Toast.LENGTH_SHORT).show(); return@CodeButton
                        }
                        if (!phoneOk) {
                            Toast.makeText(ctx, ctx.getString(R.string.login_phone_invalid), Toast.LENGTH_SHORT).show(); return@CodeButton
                        }
                        if (sending || countdown > 0) return@CodeButton
                        sending = true
                        error = ""
                        scope.launch {
                            try {
                                // The server reports failure through a non-empty "error" field
                                // rather than an exception, so both routes set error and show a
                                // Toast.
                                val j = withContext(Dispatchers.IO) { Api.sendSms(phone) }
                                val jErr = j.optString("error", "")
                                if (jErr.isNotEmpty()) {
                                    error = jErr
                                    Toast.makeText(ctx, jErr, Toast.LENGTH_SHORT).show()
                                } else {
                                    // Setting countdown to 60 restarts the countdown effect above
                                    // and disables the button.
                                    countdown = 60
                                    LoginDraft.save(ctx, phone)
                                    // In dev responses the server returns the code itself, which
                                    // is filled into the field and shown in the hint line below.
                                    if (j.optBoolean("dev")) {
                                        val c = j.optString("code", "")
                                        if (c.isNotEmpty()) {
                                            code = c
                                            devCode = c
                                        }
                                        Toast.makeText(ctx, ctx.getString(R.string.login_dev_code_toast), Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(ctx, ctx.getString(R.string.login_code_sent), Toast.LENGTH_SHORT).show()
                                    }
                                }
                            } catch (e: Exception) {
                                error = ctx.getString(R.string.login_send_failed, e.message ?: e.javaClass.simpleName)
                                Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show()
                            } finally {
                                // Reset in finally so the button re-enables after success, a
                                // server error, or an exception.
                                sending = false
                            }
                        }
                    },
                )
            }
            // The hint text persists once a dev code arrives; a later send replaces it only if
            // that send is also a dev response with a code.
            if (devCode.isNotEmpty()) {
                Text(stringResource(R.string.login_dev_code_hint, devCode), color = Color(0xFFE08A00), fontSize = 11.sp, modifier = Modifier.padding(top = 8.dp))
            }
            if (error.isNotEmpty()) {
                Text(error, color = Color(0xFFF44336), fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp))
            }
            Spacer(Modifier.height(22.dp))

            // The label shows the logging-in state first, then the bind wording in bind mode,
            // otherwise login/register.
            GradientButton(
                text = when {
                    loggingIn -> stringResource(R.string.login_logging_in)
                    wxBindMode -> stringResource(R.string.login_wx_bind_button)
                    else -> stringResource(R.string.login_login_register)
                },
                onClick = {
                    if (!agreed || loggingIn) return@GradientButton
                    if (!agreed) {
                        Toast.makeText(ctx, ctx.getString(R.string.login_agree_first), Toast.LENGTH_SHORT).show(); return@GradientButton
                    }
                    if (!phoneOk) {
                        Toast.makeText(ctx, ctx.getString(R.string.login_phone_invalid), Toast.LENGTH_SHORT).show(); return@GradientButton
                    }
                    if (!code.matches(Regex("^\\d{6}$"))) {
                        Toast.makeText(ctx, ctx.getString(R.string.login_code_invalid), Toast.LENGTH_SHORT).show(); return@GradientButton
                    }
                    if (loggingIn) return@GradientButton
                    loggingIn = true
                    error = ""
                    scope.launch {
                        // Captured once when the coroutine starts, so cancelling bind mode during
                        // the request does not change which endpoint is called.
                        val bind = wxBindMode && wxOpenId.isNotEmpty()
                        try {
                            val j = withContext(Dispatchers.IO) {
                                if (bind) {
                                    Api.wxBind(wxOpenId, wxUnionId, phone, code)
                                } else {
                                    Api.verifySms(phone, code)
                                }
                            }
                            // Both endpoints signal failure through the same "error" field, which
                            // is shown both inline and as a Toast.
                            val jErr = j.optString("error", "")
                            if (jErr.isNotEmpty()) {
                                error = jErr
                                Toast.makeText(ctx, jErr, Toast.LENGTH_SHORT).show()
                            } else {
                                // The session is always the phone typed on this screen, including
                                // after a WeChat bind.
                                Session.login(phone)
                                Api.logOperation("login", if (bind) "wechat-bind" else "sms")
                                onLogin()
                            }
                        } catch (e: Exception) {
                            error = ctx.getString(R.string.login_login_failed, e.message ?: e.javaClass.simpleName)
                            Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show()
                        } finally {
                            // Runs even after onLogin, so the flag is cleared whether or not the
                            // screen is still shown.
                            loggingIn = false
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = agreed && !loggingIn,
                height = 48.dp,
            )
            Spacer(Modifier.height(10.dp))
            Text(stringResource(R.string.login_auto_create), color = TextTertiary, fontSize = 11.sp)

            Spacer(Modifier.height(24.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f).height(1.dp).background(TextTertiary.copy(alpha = 0.25f)))
                Text(
                    stringResource(R.string.login_other_methods),
                    modifier = Modifier.padding(horizontal = 12.dp),
                    color = TextTertiary,
                    fontSize = 11.sp,
                )
                Box(Modifier.weight(1f).height(1.dp).background(TextTertiary.copy(alpha = 0.25f)))
            }
            Spacer(Modifier.height(12.dp))

            val wxGreen = Color(0xFF07C160)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .border(1.dp, wxGreen.copy(alpha = 0.55f), RoundedCornerShape(12.dp))
                    .clickable(enabled = !wxLoading) {
                        if (!agreed) {
                            Toast.makeText(ctx, ctx.getString(R.string.login_agree_first), Toast.LENGTH_SHORT).show()
                            return@clickable
                        }
                        if (wxLoading) return@clickable
                        // startLogin returns an error message when WeChat cannot be started, or
                        // null when it was launched.
                        val startErr = WechatLoginManager.startLogin(ctx)
                        if (startErr != null) {
                            Toast.makeText(ctx, startErr, Toast.LENGTH_SHORT).show()
                        } else {
                            // Loading is set only after a successful start, so a failed start
                            // leaves the button usable.
                            wxLoading = true
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = if (wxLoading) stringResource(R.string.login_wechat_loading) else stringResource(R.string.login_wechat),
                    color = wxGreen,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            Spacer(Modifier.height(26.dp))
            // The plain text pieces toggle the checkbox like the box itself, while the two
            // highlighted pieces open the matching legal document instead.
            FlowRow(verticalArrangement = Arrangement.Center) {
                Checkbox(
                    checked = agreed,
                    onCheckedChange = { agreed = it },
                    colors = CheckboxDefaults.colors(checkedColor = BrandPurple, uncheckedColor = TextTertiary),
                )
                Text(
                    text = stringResource(R.string.login_agree_prefix),
                    color = TextSecondary, fontSize = 12.sp,
                    modifier = Modifier.align(Alignment.CenterVertically).clickable { agreed = !agreed },
                )
                Text(
                    text = stringResource(R.string.login_agree_user),
                    color = BrandPurple, fontSize = 12.sp, fontWeight = FontWeight.Medium,
                    modifier = Modifier.align(Alignment.CenterVertically).clickable { legalDoc = LegalDoc.AGREEMENT }.padding(horizontal = 1.dp),
                )
                Text(
                    text = stringResource(R.string.login_agree_and),
                    color = TextSecondary, fontSize = 12.sp,
                    modifier = Modifier.align(Alignment.CenterVertically).clickable { agreed = !agreed },
                )
                Text(
                    text = stringResource(R.string.login_agree_privacy),
                    color = BrandPurple, fontSize = 12.sp, fontWeight = FontWeight.Medium,
                    modifier = Modifier.align(Alignment.CenterVertically).clickable { legalDoc = LegalDoc.PRIVACY }.padding(horizontal = 1.dp),
                )
            }
            // A persistent inline reminder appears for as long as the agreement is unchecked.
            if (!agreed) {
                Text(
                    stringResource(R.string.login_agree_before_login),
                    color = Color(0xFFF44336), fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp),
                )
            }
            Spacer(Modifier.height(18.dp))
            Text(
                stringResource(R.string.login_privacy_note),
                color = TextTertiary, fontSize = 11.sp,
                textAlign = TextAlign.Center,
            )
        }

        // Drawn after the Column inside the same Box, so it covers the form. Back clears legalDoc
        // to return. The text language follows LocaleManager.isEnglish. Since legalDoc uses plain
        // remember, an open document closes on recreation.
        legalDoc?.let { doc ->
            LegalDocScreen(
                title = stringResource(doc.titleRes),
                content = doc.content(LocaleManager.isEnglish(ctx)),
                onBack = { legalDoc = null },
            )
        }
    }
}

/**
 * Pill-shaped selectable label at least 36dp tall; when selected it fills with the brand gradient
 * and switches to white bold text, otherwise it has no background and uses secondary text.
 */
@Composable
private fun ModeChip(
    label: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .heightIn(min = 36.dp)
            .clip(RoundedCornerShape(9.dp))
            .then(
                if (selected) Modifier.background(BrandGradient)
                else Modifier
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            modifier = Modifier.padding(vertical = 8.dp),
            color = if (selected) Color.White else TextSecondary,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        )
    }
}

/**
 * Fixed 110x56dp outlined button, so its size does not change as the label switches between the
 * get-code text and a countdown. Border and text colors follow enabled, and disabling it also
 * stops clicks.
 */
@Composable
private fun CodeButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .height(56.dp)
            .width(110.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, if (enabled) BrandPurple else TextTertiary.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = if (enabled) BrandPurple else TextTertiary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}
