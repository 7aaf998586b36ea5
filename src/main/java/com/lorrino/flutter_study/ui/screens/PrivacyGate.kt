/*
 * Shows the first-launch consent screen, a scrollable column with a welcome heading, an intro, a
 * card of four bulleted notices built by GateItem, links to the two legal documents, an agree
 * button and an exit option. Tapping a link only hands the chosen LegalDoc to onOpenDoc, and the
 * caller decides how to show it. Agreeing records consent, then warms the token store and
 * initializes the install source, and only after that calls onAgreed. Refusing closes the activity
 * stack and calls neither callback.
 */
package com.lorrino.flutter_study.ui.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.InstallSource
import com.lorrino.flutter_study.data.remote.BridgeTokenStore
import com.lorrino.flutter_study.i18n.LocaleManager
import com.lorrino.flutter_study.legal.Consent
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

/** 首次启动 — 隐私政策 / 用户协议告知；同意后继续使用，不同意则退出。 */
@Composable
fun PrivacyGate(onAgreed: () -> Unit, onOpenDoc: (LegalDoc) -> Unit) {
    // The context is captured once here and reused by both the agree handler and the locale check
    // near the bottom.
    val context = LocalContext.current
    // as? yields null instead of throwing when the context is not an Activity, and the exit box
    // then ignores taps because of its ?. call.
    val activity = context as? Activity

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // verticalScroll is applied after the horizontal padding, so the side margins stay fixed
        // while the content scrolls. On short screens the agree and exit controls at the bottom
        // stay reachable by scrolling.
        Column(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 28.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(Modifier.height(72.dp))
            Text(
                stringResource(R.string.privacy_gate_welcome),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(8.dp))
            Text(
                stringResource(R.string.privacy_gate_intro),
                color = TextSecondary,
                fontSize = 13.sp,
                lineHeight = 21.sp
            )
            Spacer(Modifier.height(24.dp))

            // The four notice items share one rounded card and appear in the order they are listed
            // here.
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surface
            ) {
                Column(Modifier.padding(horizontal = 18.dp, vertical = 18.dp)) {
                    GateItem(
                        title = stringResource(R.string.privacy_gate_item_activity_title),
                        desc = stringResource(R.string.privacy_gate_item_activity_desc)
                    )
                    GateItem(
                        title = stringResource(R.string.privacy_gate_item_identity_title),
                        desc = stringResource(R.string.privacy_gate_item_identity_desc)
                    )
                    GateItem(
                        title = stringResource(R.string.privacy_gate_item_rights_title),
                        desc = stringResource(R.string.privacy_gate_item_rights_desc)
                    )
                    GateItem(
                        title = stringResource(R.string.privacy_gate_item_content_title),
                        desc = stringResource(R.string.privacy_gate_item_content_desc)
                    )
                }
            }

            Spacer(Modifier.height(20.dp))
            // Only the two link texts are clickable, and each passes its own LegalDoc value. The
            // joining word between them is plain text.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.privacy_gate_link_privacy),
                    modifier = Modifier.clickable { onOpenDoc(LegalDoc.PRIVACY) },
                    color = BrandPurplePressed,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(stringResource(R.string.privacy_gate_and), color = TextTertiary, fontSize = 13.sp)
                Text(
                    stringResource(R.string.privacy_gate_link_agreement),
                    modifier = Modifier.clickable { onOpenDoc(LegalDoc.AGREEMENT) },
                    color = BrandPurplePressed,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(Modifier.height(28.dp))
            // The steps in onClick run in order. Consent is recorded first, so the token warm-up
            // and install-source setup happen only after it. onAgreed comes last, so the caller
            // moves on only once those calls have returned.
            GradientButton(
                text = stringResource(R.string.privacy_gate_agree_continue),
                onClick = {
                    Consent.setAgreed()
                    // 同意后再预热 token、初始化安装来源
                    BridgeTokenStore.warmUp()
                    InstallSource.init(context)
                    onAgreed()
                },
                modifier = Modifier.fillMaxWidth(),
                height = 48.dp
            )
            Spacer(Modifier.height(14.dp))
            // finishAffinity ends this activity and the ones below it in the task that share its
            // affinity, so refusing closes the app instead of navigating back.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .clickable { activity?.finishAffinity() },
                contentAlignment = Alignment.Center
            ) {
                Text(stringResource(R.string.privacy_gate_disagree_exit), color = TextTertiary, fontSize = 14.sp)
            }

            // The operator name is picked in code instead of from resources and passed as a format
            // argument to privacy_gate_operator. It therefore depends on LocaleManager.isEnglish
            // rather than on which resource locale was loaded.
            Spacer(Modifier.height(16.dp))
            // 运营主体名称随 App 语言切换
            val operatorName = if (LocaleManager.isEnglish(context)) {
                "Sample Apps Studio"
            } else {
                "示例应用工作室"
            }
            // This align is the Column scope's, so it centers only this line while the rest of the
            // column stays start-aligned.
            Text(
                text = stringResource(R.string.privacy_gate_operator, operatorName),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = TextTertiary,
                fontSize = 11.sp
            )
            Spacer(Modifier.height(32.dp))
        }
    }
}

/**
 * Draws one notice row, with a small dot marker beside a title stacked over a description.
 */
@Composable
private fun GateItem(title: String, desc: String) {
    Row(Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.Top) {
        // A 6dp square with a 3dp corner radius renders as a circle. Because the Row aligns to the
        // top, the 5dp top padding lowers the dot toward the middle of the title's first line.
        Box(
            Modifier
                .padding(top = 5.dp)
                .width(6.dp)
                .height(6.dp)
                .background(BrandPurplePressed, RoundedCornerShape(3.dp))
        )
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column all the width left after the dot and spacer, so long
        // descriptions wrap inside the row.
        Column(Modifier.weight(1f)) {
            Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(2.dp))
            Text(desc, color = TextSecondary, fontSize = 12.sp, lineHeight = 19.sp)
        }
    }
}
