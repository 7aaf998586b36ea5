/*
 * Shows a short no-network toast, but only when the check was asked to report its result.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import com.lorrino.flutter_study.R

internal fun showNoNetworkToast(showResult: Boolean, context: Context) {
    if (showResult) {
        android.widget.Toast.makeText(
            context, R.string.update_no_network, android.widget.Toast.LENGTH_SHORT
        ).show()
    }
}
