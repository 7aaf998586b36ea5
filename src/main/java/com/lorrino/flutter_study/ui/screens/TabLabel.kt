/*
 * Draws a small caption holding the selected tab's title, which it reads from tabs at the index
 * stored in tab.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.TextSecondary

// Shows the title of the selected tab; highlighted only while the second tab is selected.
@Composable
private fun TabLabel(tabs: List<String>, tab: MutableState<Int>) {
    // tab.value must be a valid index into tabs, or the lookup throws IndexOutOfBoundsException;
    // any index other than 1 uses the secondary text color.
    Text(
        text = tabs[tab.value],
        fontSize = 10.sp,
        color = if (tab.value == 1) BrandPurplePressed else TextSecondary,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
    )
}
