/*
 * Outcome of a share attempt: a success flag plus reason text for the user.
 */
package com.lorrino.flutter_study.share

data class ShareResult(val ok: Boolean, val reason: String = "")
