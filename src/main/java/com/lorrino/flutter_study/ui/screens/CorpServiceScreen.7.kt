/*
 * Declares a public screen composable and two private helper composables; their bodies are empty,
 * so calling them emits nothing and never invokes any of the callbacks passed in.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType

@Composable
fun CorpServiceScreen(onBack: () -> Unit, onSubmitted: () -> Unit = {}) {
}

@Composable
private fun RegionChipRow(
    label: String,
    options: List<RegionOption>,
    selected: String,
    onSelect: (RegionOption) -> Unit,
) {
}

@Composable
private fun Field(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    placeholder: String = "",
    minLines: Int = 1,
    singleLine: Boolean = true,
) {
}
