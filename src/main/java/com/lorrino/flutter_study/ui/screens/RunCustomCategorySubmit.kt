/*
 * Submits a custom category on the IO dispatcher, clears ccBusy and writes the outcome to ccMsg,
 * then on success refetches categories to update RuntimeCatalog and catalogVersion.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.PublishKind
import com.lorrino.flutter_study.data.RuntimeCatalog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runCustomCategorySubmit(
  context: Context,
  kind: MutableState<PublishKind>,
  cat: String,
  sub: String,
  reason: String,
  ccScope: MutableState<String>,
  ccBusy: MutableState<Boolean>,
  ccMsg: MutableState<String>,
  catalogVersion: MutableState<Int>,
) {
    try {
        // Any kind other than Wish is sent as "activity".
        val kindStr = if (kind.value == PublishKind.Wish) "wish" else "activity"
        val resp = withContext(Dispatchers.IO) { submitCustomCategory(kindStr, cat, sub, reason, ccScope) }
        ccBusy.value = false
        if (!resp.optBoolean("ok", false)) {
            // The server's error text is shown first; a blank or missing error falls back to the
            // generic failure string.
            ccMsg.value = resp.optString("error").ifBlank { context.getString(R.string.publish_cc_fail) }
            return
        }
        ccMsg.value = context.getString(R.string.publish_cc_done)
    } catch (_: Exception) {
        ccBusy.value = false
        ccMsg.value = context.getString(R.string.publish_cc_fail)
        // A failure skips the catalog refresh below.
        return
    }
    // 成功提交后重新拉取目录以更新版本号
    try {
        val resp2 = withContext(Dispatchers.IO) { fetchCategoriesAgain() }
        val tables = resp2.optJSONObject("tables")
        // The catalog is applied only for an ok reply that has tables; the version defaults to 1.
        if (resp2.optBoolean("ok", false) && tables != null) {
            RuntimeCatalog.apply(tables, resp2.optInt("version", 1))
            catalogVersion.value = RuntimeCatalog.version
        }
    } catch (_: Exception) {}
}
