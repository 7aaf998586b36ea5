/*
 * The Me tab: my avatar, name and counts at the top (the header opens my own profile page, the
 * edit button EditProfile), then the menu in its groups (content / general / wallet). My
 * activities shows how many signups are still pending (SignupStore). Session, PostStore and
 * FollowStore are refreshed from the server on opening; every value here reads their Compose state.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.EventNote
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Handyman
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.FollowStore
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.SignupStore
import com.lorrino.flutter_study.data.remote.PostStore
import com.lorrino.flutter_study.ui.components.Avatar
import com.lorrino.flutter_study.ui.components.BrandGradient
import com.lorrino.flutter_study.ui.components.MpDimens
import com.lorrino.flutter_study.ui.theme.AccentPink
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.DividerLight
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 「我的」页。 */
@Composable
fun ProfileScreen(
    onOpenMyPage: () -> Unit,
    onEditProfile: () -> Unit,
    onOpenMyActivities: () -> Unit,
    onOpenFavorites: () -> Unit,
    onOpenMyHosted: () -> Unit,
    onOpenOrders: () -> Unit,
    onOpenSvcOrders: () -> Unit,
    onOpenMyServices: () -> Unit,
    onOpenServiceSquare: () -> Unit,
    onOpenMyWishes: () -> Unit,
    onOpenWishSquare: () -> Unit,
    onOpenCredit: () -> Unit,
    onOpenCertCenter: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenWallet: () -> Unit,
    onOpenInvite: () -> Unit = {},
) {
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        // My profile, settings and certificates from the server (each on a thread of its own).
        Session.loadProfile()
        Session.loadRemoteState()
        Session.loadCert()
        PostStore.ensure()
        withContext(Dispatchers.IO) { FollowStore.syncFromServer(context) }
    }
    val pending = remember { SignupStore.byStatus(context, "pending").size }
    val mine = PostStore.mine()

    Column(
        // The tab bar floats over the bottom of the page: the scrolling part ends above it.
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(bottom = MpDimens.TabBarSpace)
            .verticalScroll(rememberScrollState()),
    ) {
        Column(Modifier.fillMaxWidth().background(BrandGradient).statusBarsPadding().padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Avatar(Session.nickname.take(1), AccentPink, 60.dp, Modifier.clickable(onClick = onOpenMyPage), url = Session.avatar)
                Spacer(Modifier.width(14.dp))
                Column(Modifier.weight(1f).clickable(onClick = onOpenMyPage)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(Session.nickname, color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.SemiBold)
                        if (Session.certified) {
                            Spacer(Modifier.width(6.dp))
                            Icon(Icons.Filled.Verified, stringResource(R.string.settings_verified), Modifier.size(16.dp), tint = Color.White)
                        }
                    }
                    Text(stringResource(R.string.profile_open_my_page), color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
                }
                Text(
                    stringResource(R.string.settings_edit_profile),
                    Modifier.background(Color.White.copy(alpha = 0.2f), RoundedCornerShape(14.dp))
                        .clickable(onClick = onEditProfile).padding(horizontal = 12.dp, vertical = 6.dp),
                    color = Color.White, fontSize = 12.sp,
                )
            }
            Spacer(Modifier.height(16.dp))
            Row {
                Stat(mine.size.toString(), R.string.profile_stat_posts)
                Stat(mine.sumOf { it.likes }.toString(), R.string.profile_stat_likes)
                Stat(FollowStore.following.size.toString(), R.string.profile_stat_follow)
                Stat(Session.credit.toString(), R.string.profile_stat_credit)
            }
        }
        MenuGroup(R.string.menu_group_content) {
            MenuRow(Icons.AutoMirrored.Filled.EventNote, R.string.menu_my_activities,
                if (pending > 0) R.string.menu_my_activities_pending else R.string.menu_my_activities_sub, onOpenMyActivities, pending)
            MenuRow(Icons.Filled.Favorite, R.string.menu_favorites, R.string.menu_favorites_sub, onOpenFavorites)
            MenuRow(Icons.Filled.Event, R.string.menu_my_hosted, R.string.menu_my_hosted_sub, onOpenMyHosted)
            MenuRow(Icons.Filled.Receipt, R.string.menu_orders, R.string.menu_orders_sub, onOpenOrders)
            MenuRow(Icons.Filled.ReceiptLong, R.string.menu_svc_orders, R.string.menu_svc_orders_sub, onOpenSvcOrders)
            MenuRow(Icons.Filled.Handyman, R.string.menu_service, R.string.menu_service_sub, onOpenMyServices)
            MenuRow(Icons.Filled.Storefront, R.string.menu_service_square, R.string.menu_service_square_sub, onOpenServiceSquare)
            MenuRow(Icons.Filled.Star, R.string.menu_wish, R.string.menu_wish_sub, onOpenMyWishes)
            MenuRow(Icons.Filled.AutoAwesome, R.string.menu_wish_square, R.string.menu_wish_square_sub, onOpenWishSquare, last = true)
        }
        MenuGroup(R.string.menu_group_general) {
            MenuRow(Icons.Filled.VerifiedUser, R.string.menu_credit, R.string.menu_credit_sub, onOpenCredit)
            MenuRow(Icons.Filled.Verified, R.string.menu_cert_center, R.string.menu_cert_center_sub, onOpenCertCenter)
            MenuRow(Icons.Filled.PersonAdd, R.string.invite_entry_title, R.string.invite_share_tip, onOpenInvite)
            MenuRow(Icons.Filled.Settings, R.string.settings_title, R.string.menu_settings_sub, onOpenSettings, last = true)
        }
        MenuGroup(R.string.menu_group_wallet) {
            MenuRow(Icons.Filled.AccountBalanceWallet, R.string.wallet_title, R.string.menu_wallet_sub, onOpenWallet, last = true)
        }
    }
}

@Composable
private fun androidx.compose.foundation.layout.RowScope.Stat(value: String, @StringRes label: Int) {
    Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Text(stringResource(label), color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
    }
}

@Composable
private fun MenuGroup(@StringRes title: Int, content: @Composable () -> Unit) {
    Text(stringResource(title), Modifier.padding(start = 20.dp, top = 16.dp, bottom = 6.dp), color = TextTertiary, fontSize = 12.sp)
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp).background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))) {
        content()
    }
}

/** A menu row: icon, title over its description, the pending count when there is one, and an arrow. */
@Composable
private fun MenuRow(icon: ImageVector, @StringRes title: Int, @StringRes desc: Int, onClick: () -> Unit, count: Int = 0, last: Boolean = false) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(22.dp), tint = BrandPurple)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(stringResource(title), color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp)
            Text(stringResource(desc), color = TextTertiary, fontSize = 12.sp)
        }
        if (count > 0) {
            Text(
                count.toString(),
                Modifier.background(AccentPink, RoundedCornerShape(10.dp)).padding(horizontal = 7.dp, vertical = 1.dp),
                color = Color.White, fontSize = 11.sp,
            )
            Spacer(Modifier.width(6.dp))
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(20.dp), tint = TextTertiary)
    }
    if (!last) androidx.compose.material3.HorizontalDivider(Modifier.padding(start = 48.dp), thickness = 0.5.dp, color = DividerLight)
}
