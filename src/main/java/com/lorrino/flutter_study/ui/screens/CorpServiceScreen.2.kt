/*
 * Composable screen for ordering an enterprise service plan. It loads the available plans and the
 * user's certification state, collects enterprise details and an uploaded license, validates them,
 * then posts an order. All state lives in remembered Compose states. reload fills the plan list
 * and pre-fills some fields, and loadMkt runs only when the service is valid. The document picker
 * stores the license URL that submit requires, and a successful submit sets payOrder while
 * failures surface through toast.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.lorrino.flutter_study.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Composable
fun CorpServiceScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Starts true so the screen is in its loading state until reload finishes.
    var loading by remember { mutableStateOf(true) }
    var loadFail by remember { mutableStateOf(false) }
    var plans by remember { mutableStateOf<List<CorpPlan>>(emptyList()) }
    var entOk by remember { mutableStateOf(false) }
    var svcValid by remember { mutableStateOf(false) }
    var svcName by remember { mutableStateOf("") }

    var level by remember { mutableStateOf("") }
    var entName by remember { mutableStateOf("") }
    var creditCode by remember { mutableStateOf("") }
    var contactName by remember { mutableStateOf("") }
    var contactPhone by remember { mutableStateOf("") }
    var industry by remember { mutableStateOf("") }
    var intro by remember { mutableStateOf("") }
    var licenseUrl by remember { mutableStateOf("") }
    var submitting by remember { mutableStateOf(false) }
    var uploading by remember { mutableStateOf(false) }
    // Holds order id, amount and plan name, and becomes non-null only after an order succeeds.
    var payOrder by remember { mutableStateOf<Triple<String, Double, String>?>(null) }
    var toast by remember { mutableStateOf<String?>(null) }
    var mkt by remember { mutableStateOf<CorpMkt?>(null) }
    // Defaults to 0, and optInt also yields 0 when the marketing payload lacks regionCap.
    var regionCap by remember { mutableStateOf(0) }

    // If the fetch returns null, mkt and regionCap keep their previous values. recommendedPlatform
    // falls back to "ASO" when the array is missing or its first entry is blank.
    fun loadMkt() {
        scope.launch {
            val marketing = fetchMarketingStrategy()
            if (marketing != null) {
                regionCap = marketing.optInt("regionCap")
                mkt = CorpMkt(
                    recommendedOrder = marketing.optJSONObject("recommendedStrategy")?.optString("orderId", "").orEmpty(),
                    recommendedPlatform = marketing.optJSONArray("recommendedPlatforms")?.optString(0, "").orEmpty().ifBlank { "ASO" },
                    active = marketing.optInt("activeCount"),
                    followers = marketing.optInt("followerCount")
                )
            }
        }
    }

    // Plans and the user record are fetched one after the other on the IO dispatcher, and state is
    // then written back on the launching scope.
    fun reload() {
        loading = true
        loadFail = false
        scope.launch {
            val plansRes = withContext(Dispatchers.IO) { fetchPlans() }
            val me = withContext(Dispatchers.IO) { fetchMe() }
            val planArr = plansRes?.optJSONArray("plans")
            // A missing or empty plans array counts as failure even if the user record loaded, and
            // certification state is left as it was.
            if (planArr == null || planArr.length() == 0) {
                loading = false
                loadFail = true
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
                    featureLabels = labels,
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
            val realEntOk =
                cert?.optString("realNameType") == "enterprise" ||
                    (entVerified && (entExpire == 0L || entExpire > System.currentTimeMillis()))
            entOk = realEntOk
            val svc = cert?.optJSONObject("enterpriseService")
            // The service is valid only when the object exists, is verified and is not expired.
            // Missing flags default to unverified and not expired.
            svcValid =
                svc != null &&
                    svc.optBoolean("verified", false) &&
                    !svc.optBoolean("expired", false)
            // A blank planName falls back to levelLabel.
            svcName = if (svcValid) {
                svc?.optString("planName", "")?.ifBlank { svc.optString("levelLabel", "") } ?: ""
            } else {
                ""
            }
            // Only blank fields are pre-filled, so values the user typed survive a repeated
            // reload.
            if (entOk && entName.isBlank()) {
                entName = ent?.optString("enterpriseName", "") ?: ""
            }
            if (entOk && contactName.isBlank()) {
                contactName = ent?.optString("legalName", "") ?: ""
            }
            if (level.isBlank() && svcValid) {
                level = svc?.optString("level", "") ?: ""
            }

            plans = list
            loading = false
            // Marketing data is fetched only for a valid service. Otherwise mkt is cleared so
            // earlier data is not shown.
            if (svcValid) {
                loadMkt()
            } else {
                mkt = null
            }
        }
    }

    // OpenDocument yields null when the user cancels, and then nothing changes. The callbacks let
    // uploadLicense toggle uploading, set licenseUrl and report messages.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        uploading = true
        scope.launch {
            uploadLicense(context, uri, { uploading = it }, { licenseUrl = it }, { toast = it })
        }
    }

    // Checks run in order and stop at the first failure with its own toast. The submitting guard
    // blocks a second submit while one is in flight.
    fun submit() {
        if (submitting) return
        if (level.isBlank()) {
            toast = context.getString(R.string.corp_err_plan)
            return
        }
        // The name needs at least 4 characters after trimming.
        if (entName.trim().length < 4) {
            toast = context.getString(R.string.corp_err_ent_name)
            return
        }
        if (!validCreditCode(creditCode)) {
            toast = context.getString(R.string.corp_err_credit)
            return
        }
        // The contact name must be 2 to 20 characters, each in U+4E00 to U+9FA5 or a middle dot.
        if (!Regex("^[\\u4e00-\\u9fa5·]{2,20}$").matches(contactName.trim())) {
            toast = context.getString(R.string.corp_err_contact)
            return
        }
        // The phone must be 11 digits, starting with 1 followed by a digit from 3 to 9.
        if (!Regex("^1[3-9]\\d{9}$").matches(contactPhone.trim())) {
            toast = context.getString(R.string.corp_err_phone)
            return
        }
        if (licenseUrl.isBlank()) {
            toast = context.getString(R.string.corp_need_license)
            return
        }
        // Set before launching and cleared as soon as postOrder returns, whatever the result.
        submitting = true
        scope.launch {
            val req = JSONObject()
            req.put("enterpriseName", entName.trim())
            // Validation used the raw input, while the value sent is trimmed and uppercased.
            req.put("creditCode", creditCode.trim().uppercase())
            req.put("contactName", contactName.trim())
            req.put("contactPhone", contactPhone.trim())
            req.put("industry", industry.trim())
            req.put("intro", intro.trim())
            req.put("licenseUrl", licenseUrl)
            val res = withContext(Dispatchers.IO) { postOrder(req, level) }
            submitting = false
            // A null response is shown as a generic load failure.
            if (res == null) {
                toast = context.getString(R.string.corp_load_fail)
                return@launch
            }
            // An "already" response shows the server message, or the status title as fallback, and
            // creates no payment.
            if (res.optBoolean("already")) {
                toast = res.optString("message", context.getString(R.string.corp_status_title))
                return@launch
            }
            // Requires both ok and a non-blank orderId. The amount defaults to 0.0, and the plan
            // name falls back to the screen title if no loaded plan matches the level.
            if (res.optBoolean("ok") && res.optString("orderId").isNotBlank()) {
                val plan = plans.firstOrNull { it.level == level }
                payOrder =
                    Triple(
                        res.optString("orderId"),
                        res.optDouble("amount", 0.0),
                        plan?.name ?: context.getString(R.string.corp_title)
                    )
                return@launch
            }
            // Any other response shows the server's error text or the generic failure message.
            toast = res.optString("error", context.getString(R.string.corp_load_fail))
        }
    }

}
