/*
 * Starts a host deposit payment; when its callback reports the outcome, shows a long toast with
 * the matching success or failure text.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import com.lorrino.flutter_study.pay.WechatPayManager

private suspend fun payDeposit(
  context: Context,
  id: String,
  no: String,
  textDepositOk: String,
  textDepositFail: String,
  onBack: () -> Unit,
) {
    WechatPayManager.payHostDeposit(context, id, no) { ok ->
        Toast.makeText(context, if (ok) textDepositOk else textDepositFail, Toast.LENGTH_LONG).show()
        // The screen is left only after a successful payment.
        if (ok) onBack()
    }
}
