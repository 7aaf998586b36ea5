/*
 * Carries a certification confirmation outcome: success flag, review flag and message.
 */
package com.lorrino.flutter_study.ui.screens

data class CertConfirmResult(val ok: Boolean, val review: Boolean, val message: String)
