/*
 * Collects a real name and an 18-character ID number, checks them locally, and sends them to
 * Api.identityVerify, showing a passed card once the server accepts them. All state lives in
 * remembered values inside IdentityVerifyScreen. The submit handler checks the agreement flag, the
 * name and the ID (through validIdNumber), sets submitting, calls the API on the IO dispatcher and
 * turns the JSON reply into a toast or into verifiedName. The passed card masks the session phone
 * with the private masked extension.
 */
package com.lorrino.flutter_study.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun IdentityVerifyScreen(onBack: () -> Unit, onOpenDoc: (LegalDoc) -> Unit = {}) {
    // Form state is held with remember, so it survives recomposition but starts empty again
    // whenever the screen re-enters composition.
    var name by remember { mutableStateOf("") }
    var idNumber by remember { mutableStateOf("") }
    // submitting blocks repeat taps and swaps the button label while a request is in flight;
    // verifiedName stays null until a reply with ok true, and a non-null value is what shows the
    // passed card.
    var submitting by remember { mutableStateOf(false) }
    var verifiedName by remember { mutableStateOf<String?>(null) }
    var agreed by remember { mutableStateOf(false) }
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so a
    // reply arriving after that is dropped.
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // The whole page, top bar included, scrolls as one column, so the form and button stay
    // reachable on short screens.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).verticalScroll(rememberScrollState())) {
        NavTopBar(stringResource(R.string.account_realname_verify), onBack)
        Column(Modifier.padding(20.dp)) {
            Text(stringResource(R.string.id_verify_intro), color = TextSecondary, fontSize = 13.sp, lineHeight = 21.sp)
            if (verifiedName != null) {
                Spacer(Modifier.height(16.dp))
                Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = BrandPurpleLight) {
                    Column(Modifier.padding(16.dp)) {
                        Text(stringResource(R.string.id_verify_passed), color = BrandPurplePressed, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.height(4.dp))
                        // The elvis fallback only satisfies the type checker, since a delegated
                        // var cannot be smart-cast; the enclosing check already rules out null
                        // here.
                        Text(stringResource(R.string.id_verify_passed_detail, verifiedName ?: "", Session.phone.masked()), color = TextSecondary, fontSize = 12.sp)
                    }
                }
            }
            Spacer(Modifier.height(20.dp))
            // Input longer than 20 characters is cut off, not rejected.
            OutlinedTextField(name, { name = it.take(20) }, modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.verify_real_name)) }, singleLine = true)
            Spacer(Modifier.height(12.dp))
            // Capped at 18 characters and uppercased as typed, so a lowercase x check character
            // already matches the X that validIdNumber expects.
            OutlinedTextField(idNumber, { idNumber = it.take(18).uppercase() }, modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.id_verify_id_label)) }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii), colors = OutlinedTextFieldDefaults.colors(cursorColor = BrandPurple, focusedBorderColor = BrandPurple))
            Spacer(Modifier.height(24.dp))
            // Agreement checkbox; submit requires it.
            FlowRow(verticalArrangement = Arrangement.Center) {
                Checkbox(agreed, { agreed = it }, colors = CheckboxDefaults.colors(checkedColor = BrandPurple, uncheckedColor = TextTertiary))
                // The plain text pieces toggle the checkbox like the box itself, while the two
                // highlighted pieces only open the documents and leave agreed unchanged.
                Text(stringResource(R.string.verify_agree_prefix), Modifier.align(Alignment.CenterVertically).clickable { agreed = !agreed }, color = TextSecondary, fontSize = 12.sp)
                Text(stringResource(R.string.verify_agree_user), Modifier.align(Alignment.CenterVertically).clickable { onOpenDoc(LegalDoc.AGREEMENT) }, color = BrandPurple, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                Text(stringResource(R.string.verify_agree_and), Modifier.align(Alignment.CenterVertically).clickable { agreed = !agreed }, color = TextSecondary, fontSize = 12.sp)
                Text(stringResource(R.string.verify_agree_privacy), Modifier.align(Alignment.CenterVertically).clickable { onOpenDoc(LegalDoc.PRIVACY) }, color = BrandPurple, fontSize = 12.sp, fontWeight = FontWeight.Medium)
            }
            Text(stringResource(R.string.verify_agree_auth_tip), Modifier.padding(start = 4.dp, bottom = 10.dp), color = TextTertiary, fontSize = 11.sp, lineHeight = 16.sp)
            // Checks run in order: agreed, then a trimmed name of at least two characters, then
            // the ID format and checksum; each failure shows its own toast and returns before
            // submitting is set, so no request is sent.
            GradientButton(
                text = if (submitting) stringResource(R.string.id_verify_submitting) else stringResource(R.string.id_verify_submit),
                enabled = !submitting,
                onClick = {
                    if (submitting) return@GradientButton
                    if (!agreed) { Toast.makeText(ctx, ctx.getString(R.string.verify_agree_required), Toast.LENGTH_SHORT).show(); return@GradientButton }
                    if (name.trim().length < 2) { Toast.makeText(ctx, ctx.getString(R.string.id_verify_name_required), Toast.LENGTH_SHORT).show(); return@GradientButton }
                    if (!validIdNumber(idNumber)) { Toast.makeText(ctx, ctx.getString(R.string.id_verify_id_invalid), Toast.LENGTH_SHORT).show(); return@GradientButton }
                    submitting = true
                    scope.launch {
                        // The network call runs on the IO dispatcher; after it returns, the state
                        // writes and toasts run back on the scope's main-thread dispatcher.
                        val res = withContext(Dispatchers.IO) { Api.identityVerify(name.trim(), idNumber.trim()) }
                        // Cleared before the reply is inspected, so the button comes back for
                        // success, error and refusal alike.
                        submitting = false
                        // An error key wins over ok; a reply with neither falls back to its
                        // message field or, if that is absent, to the generic failure string.
                        when {
                            res.has("error") -> Toast.makeText(ctx, res.getString("error"), Toast.LENGTH_LONG).show()
                            res.optBoolean("ok") -> {
                                verifiedName = name.trim()
                                // 刷新认证状态，返回上一页（账号与安全等）即显示已认证。
                                Session.loadCert()
                                Toast.makeText(ctx, ctx.getString(R.string.id_verify_passed_toast), Toast.LENGTH_SHORT).show()
                            }
                            else -> Toast.makeText(ctx, res.optString("message", ctx.getString(R.string.id_verify_failed)), Toast.LENGTH_LONG).show()
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                height = 46.dp
            )
            Spacer(Modifier.height(16.dp))
            Text(stringResource(R.string.id_verify_tips), color = TextTertiary, fontSize = 11.sp, lineHeight = 18.sp)
        }
    }
}

/** 18-character ID number check: format plus weighted checksum. */
private fun validIdNumber(id: String): Boolean {
    // The anchored regex demands exactly 18 characters, 17 digits then a digit or uppercase X, so
    // any space or lowercase letter fails here.
    if (!Regex("^\\d{17}[\\dX]$").matches(id)) return false
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    val codes = "10X98765432"
    // Each of the first 17 digits is multiplied by the weight at the same index and the products
    // are summed; the regex guarantees digits, so id[it] - '0' is always 0 to 9.
    val sum = (0 until 17).sumOf { (id[it] - '0') * weights[it] }
    // sum % 11 is 0 to 10, always a valid index into the 11-character codes string; for example a
    // sum of 100 gives 100 % 11 = 1, so the last character must be '0'.
    return codes[sum % 11] == id[17]
}

/** Hides the middle four digits of an 11-digit phone number. */
private fun String.masked(): String =
    if (length == 11) slice(0..2) + "****" + slice(7..10) else this
