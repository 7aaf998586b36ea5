/*
 * Holds one home promotion: its target type and id, display fields and price.
 */
package com.lorrino.flutter_study.ui.screens

internal data class HomePromo(
    val targetType: String,
    val targetId: String,
    val title: String,
    val cover: String,
    val category: String,
    val price: Int,
    val corpName: String,
    val regionText: String
)
