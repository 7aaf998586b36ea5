/*
 * File-private immutable record of a kind tag plus id, title, owner and meta strings.
 */
package com.lorrino.flutter_study.ui.screens

internal data class SListing(
    val kind: String,
    val id: String, val title: String, val owner: String, val meta: String
)
