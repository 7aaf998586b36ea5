/*
 * Collects parsed credit data: current values, status, ban text, rules, logs and permissions.
 */
package com.lorrino.flutter_study.ui.screens

data class CreditState(
    val credit: Int,
    val levelRes: Int,
    val init: Int,
    val statusText: String,
    val statusWarn: Boolean,
    val banUntilText: String,
    val rules: List<CreditRule>,
    val logs: List<CreditLog>,
    val perms: List<CreditPerm>,
)
