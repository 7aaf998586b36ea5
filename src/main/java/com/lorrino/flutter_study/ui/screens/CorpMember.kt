/*
 * Private member record, visible only inside this file's declarations.
 */
package com.lorrino.flutter_study.ui.screens

internal data class CorpMember(
    val phone: String,
    val phoneMasked: String,
    val name: String,
    val role: String,
    val roleLabel: String,
    val joinedAt: Long,
)
