/*
 * Shows a full-screen, centered prompt with a lock badge, a title, a description and a pill-shaped
 * button, and calls onOpenCert when the button is tapped. It keeps no state of its own. The caller
 * decides when the card appears and what onOpenCert does. All visible text comes from string
 * resources, so it follows the app's locale, while the brand colors come from the theme package.
 */
package com.lorrino.flutter_study.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight

@Composable
fun CertGateCard(onOpenCert: () -> Unit) {
    // fillMaxSize together with the vertical and horizontal centering keeps the group in the
    // middle of whatever space the caller gives it, and the 48dp padding keeps the wrapped
    // description away from the edges.
    Column(
        modifier = Modifier.fillMaxSize().padding(48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The clip comes before the background, so the light tint fills only the 96dp circle and
        // not its square bounds.
        Box(
            modifier = Modifier.size(96.dp).clip(CircleShape).background(BrandPurpleLight),
            contentAlignment = Alignment.Center
        ) { Text("🔒", fontSize = 48.sp) }
        Spacer(Modifier.height(20.dp))
        // onSurface for the title and onSurfaceVariant for the description let both follow the
        // Material color scheme in light and dark themes.
        Text(stringResource(R.string.chat_cert_gate_title), color = MaterialTheme.colorScheme.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(10.dp))
        Text(stringResource(R.string.chat_cert_gate_desc), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, textAlign = TextAlign.Center, lineHeight = 20.sp)
        Spacer(Modifier.height(28.dp))
        // The modifier order matters here. The clip comes first, so the background and the click
        // ripple follow the rounded shape. The clickable comes before the padding, so the whole
        // pill, including its 40dp and 12dp padding, takes taps. The 999dp radius is larger than
        // half of any real height, so Compose scales it down: a pill about 44dp tall gets 22dp
        // corners and fully round ends.
        Box(
            modifier = Modifier.clip(RoundedCornerShape(999.dp)).background(BrandPurple).clickable(onClick = onOpenCert).padding(horizontal = 40.dp, vertical = 12.dp),
            contentAlignment = Alignment.Center
        ) { Text(stringResource(R.string.chat_cert_gate_btn), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium) }
    }
}
