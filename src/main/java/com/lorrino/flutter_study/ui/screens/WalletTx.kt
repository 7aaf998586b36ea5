package com.lorrino.flutter_study.ui.screens

// ─── Data Models ───

internal data class WalletTx(val title: String, val amount: Double, val type: String, val createdAt: Long)
