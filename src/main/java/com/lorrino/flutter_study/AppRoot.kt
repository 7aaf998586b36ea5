/*
 * The app's root composable, set by MainActivity. Until the user agrees it shows the privacy gate
 * (its links open the legal documents over it), then the login screen until Session holds a login,
 * then the tab shell: a NavHost over ui/nav/Routes with the bottom tab bar drawn over the tab
 * pages and a centre "+" that opens the publish menu.
 */
package com.lorrino.flutter_study

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.lorrino.flutter_study.data.PlacePickBus
import com.lorrino.flutter_study.data.PublishKind
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.ViewHistory
import com.lorrino.flutter_study.data.remote.ActivityStore
import com.lorrino.flutter_study.data.remote.PeopleStore
import com.lorrino.flutter_study.data.remote.PostStore
import com.lorrino.flutter_study.i18n.LocaleManager
import com.lorrino.flutter_study.legal.Consent
import com.lorrino.flutter_study.ui.components.BrandGradient
import com.lorrino.flutter_study.ui.components.MpDimens
import com.lorrino.flutter_study.ui.nav.PublishMenuEntry
import com.lorrino.flutter_study.ui.nav.Routes
import com.lorrino.flutter_study.ui.nav.TabItem
import com.lorrino.flutter_study.ui.screens.ActivityDetailScreen
import com.lorrino.flutter_study.ui.nav.checkPostGone
import com.lorrino.flutter_study.ui.screens.ChatScreen
import com.lorrino.flutter_study.ui.screens.CertCenterScreen
import com.lorrino.flutter_study.ui.screens.CreditScreen
import com.lorrino.flutter_study.ui.screens.FeedScreen
import com.lorrino.flutter_study.ui.screens.HistoryScreen
import com.lorrino.flutter_study.ui.screens.AboutScreen
import com.lorrino.flutter_study.ui.screens.AccountSecurityScreen
import com.lorrino.flutter_study.ui.screens.ContentLogScreen
import com.lorrino.flutter_study.ui.screens.DeleteAccountScreen
import com.lorrino.flutter_study.ui.screens.EditProfileScreen
import com.lorrino.flutter_study.ui.screens.FavoritesScreen
import com.lorrino.flutter_study.ui.screens.HelpScreen
import com.lorrino.flutter_study.ui.screens.BlockListScreen
import com.lorrino.flutter_study.ui.screens.FollowListScreen
import com.lorrino.flutter_study.ui.screens.CardCheckinScreen
import com.lorrino.flutter_study.ui.screens.CardDetailScreen
import com.lorrino.flutter_study.ui.screens.CardManageScreen
import com.lorrino.flutter_study.ui.screens.CardPackScreen
import com.lorrino.flutter_study.ui.screens.CardPublishScreen
import com.lorrino.flutter_study.ui.screens.CardUseScreen
import com.lorrino.flutter_study.ui.screens.CircleDetailScreen
import com.lorrino.flutter_study.ui.screens.CircleJoinScreen
import com.lorrino.flutter_study.ui.screens.CirclePlazaScreen
import com.lorrino.flutter_study.ui.screens.CorpCircleScreen
import com.lorrino.flutter_study.ui.screens.CorpHomeScreen
import com.lorrino.flutter_study.ui.screens.CorpReportScreen
import com.lorrino.flutter_study.ui.screens.CorpServiceScreen
import com.lorrino.flutter_study.ui.screens.HomeScreen
import com.lorrino.flutter_study.ui.screens.IdentityVerifyScreen
import com.lorrino.flutter_study.ui.screens.InviteScreen
import com.lorrino.flutter_study.ui.screens.LegalDoc
import com.lorrino.flutter_study.ui.screens.LegalDocScreen
import com.lorrino.flutter_study.ui.screens.LocationPickerScreen
import com.lorrino.flutter_study.ui.screens.LoginScreen
import com.lorrino.flutter_study.ui.screens.MessagesScreen
import com.lorrino.flutter_study.ui.screens.MyActivitiesScreen
import com.lorrino.flutter_study.ui.screens.MyHostedScreen
import com.lorrino.flutter_study.ui.screens.MyOrdersScreen
import com.lorrino.flutter_study.ui.screens.MyWsScreen
import com.lorrino.flutter_study.ui.screens.NoticesScreen
import com.lorrino.flutter_study.ui.screens.OrderDetailScreen
import com.lorrino.flutter_study.ui.screens.PostDetailScreen
import com.lorrino.flutter_study.ui.screens.PosterScreen
import com.lorrino.flutter_study.ui.screens.PrivacyGate
import com.lorrino.flutter_study.ui.screens.PublishScreen
import com.lorrino.flutter_study.ui.screens.ReviewScreen
import com.lorrino.flutter_study.ui.screens.SearchScreen
import com.lorrino.flutter_study.ui.screens.ServiceDetailScreen
import com.lorrino.flutter_study.ui.screens.ServiceOrderDetailScreen
import com.lorrino.flutter_study.ui.screens.TopicScreen
import com.lorrino.flutter_study.ui.screens.VenueDetailScreen
import com.lorrino.flutter_study.ui.screens.VenueManageScreen
import com.lorrino.flutter_study.ui.screens.VenueMineScreen
import com.lorrino.flutter_study.ui.screens.VenueOrderScreen
import com.lorrino.flutter_study.ui.screens.VerifyScreen
import com.lorrino.flutter_study.ui.screens.WalletScreen
import com.lorrino.flutter_study.ui.screens.WishDetailScreen
import com.lorrino.flutter_study.ui.screens.WishListScreen
import com.lorrino.flutter_study.ui.screens.ProfileScreen
import com.lorrino.flutter_study.ui.screens.SettingsScreen
import com.lorrino.flutter_study.ui.screens.TeenModeScreen
import com.lorrino.flutter_study.ui.screens.ReportScreen
import com.lorrino.flutter_study.ui.screens.UserProfileScreen
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import com.lorrino.flutter_study.ui.theme.XingQuTheme

/**
 * 底部标签页，按显示顺序：
 * nav_home → Routes.Home，nav_feed → Routes.Feed（R.drawable.ic_tab_dynamic），nav_wish → Routes.WishList，
 * nav_messages → Routes.Messages（MessagesScreen(showBack = false)），nav_me → Routes.Profile。
 * 前一半在「+」左侧，其余在右侧。
 */
private val tabs = listOf<TabItem>(
    TabItem(Routes.Home.route, R.string.nav_home, Icons.Filled.Home),
    TabItem(Routes.Feed.route, R.string.nav_feed, iconRes = R.drawable.ic_tab_dynamic),
    TabItem(Routes.WishList.route, R.string.nav_wish, Icons.Filled.Star),
    TabItem(Routes.Messages.route, R.string.nav_messages, Icons.AutoMirrored.Filled.Chat),
    TabItem(Routes.Profile.route, R.string.nav_me, Icons.Filled.Person),
)

/** 「+」发布菜单：每种 PublishKind 一项，顺序同枚举。 */
private val publishMenu = listOf(
    PublishMenuEntry(PublishKind.Moment.key, PublishKind.Moment.emoji, R.string.publish_kind_moment, R.string.publish_hint_moment),
    PublishMenuEntry(PublishKind.Activity.key, PublishKind.Activity.emoji, R.string.publish_kind_activity, R.string.publish_hint_activity),
    PublishMenuEntry(PublishKind.Service.key, PublishKind.Service.emoji, R.string.publish_kind_service, R.string.publish_hint_service),
    PublishMenuEntry(PublishKind.Wish.key, PublishKind.Wish.emoji, R.string.publish_kind_wish, R.string.publish_hint_wish),
)

/**
 * AppRoot takes no parameters and picks one of three screens from two pieces of state: the
 * remembered agreed flag and Session.isLoggedIn. When either changes, it recomposes straight into
 * the next screen.
 */
@Composable
fun AppRoot() {
    // The context is used only to choose the language of an overlaid legal document, through
    // LocaleManager.isEnglish(context).
    val context = LocalContext.current
    // Consent is read once; PrivacyGate records the agreement itself before calling onAgreed.
    var agreed by remember { mutableStateOf(Consent.hasAgreed()) }
    // The gate and the login page are drawn inside XingQuTheme too, so MaterialTheme colours read
    // anywhere below come from it.
    XingQuTheme {
        // The branches are tested in order. A user who has agreed but is logged out gets the login
        // page, and the login page can never show before agreement.
        when {
            !agreed -> {
                // 与登录页相同：文档全屏盖在告知页之上，返回即关闭。
                var doc by remember { mutableStateOf<LegalDoc?>(null) }
                // A Box stacks its children, so a document composed after PrivacyGate covers the
                // gate completely rather than replacing it.
                Box(Modifier.fillMaxSize()) {
                    // onOpenDoc only sets doc. The gate stays composed underneath, so whatever it
                    // holds is still there after the document closes.
                    PrivacyGate(onAgreed = { agreed = true }, onOpenDoc = { doc = it })
                    // doc is remembered inside this branch, so it is dropped once agreed turns
                    // true. The document's close callback sets doc back to null, which removes the
                    // overlay and shows the gate again.
                    doc?.let { d ->
                        LegalDocScreen(stringResource(d.titleRes), d.content(LocaleManager.isEnglish(context))) { doc = null }
                    }
                }
            }
            // Session.isLoggedIn is Compose state, so Session.login (from LoginScreen) switches to
            // the shell.
            !Session.isLoggedIn -> LoginScreen(onLogin = {})
            else -> TabShell()
        }
    }
}

/**
 * TabShell owns the nav controller and the publish-sheet flag. Every route's callbacks close over
 * the same nav, so all navigation inside the shell, including the tab bar and the "+" menu, runs
 * through one back stack.
 */
@Composable
private fun TabShell() {
    // The context is needed by the service lookup in ViewHistory for report names, by
    // checkPostGone, and for the language of legal documents.
    val context = LocalContext.current
    // rememberNavController keeps the same controller, and so the same back stack, across
    // recompositions of TabShell.
    val nav = rememberNavController()
    // current is the route pattern of the top back-stack entry, read as Compose state, so the tab
    // bar recomposes on every navigation. It is null until the NavHost has placed its first entry.
    val current = nav.currentBackStackEntryAsState().value?.destination?.route
    // The flag lives at shell level so the "+" sheet can be opened from whichever tab page is
    // showing.
    var publishOpen by remember { mutableStateOf(false) }
    // The Box lets the tab bar be aligned to the bottom over the NavHost instead of taking layout
    // height away from the pages.
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // The first tab is the start destination.
        NavHost(nav, startDestination = tabs.first().route) {
            // Opening Messages from Home pushes it onto Home's stack with launchSingleTop. It does
            // not pop to the start destination or save state the way a tab-bar tap does. Signing
            // up and opening an activity both push the same detail route.
            composable(Routes.Home.route) {
                HomeScreen(onSignUp = { nav.navigate(Routes.ActivityDetail.go(it)) }, onOpenMessages = { nav.navigate(Routes.Messages.route) { launchSingleTop = true } }, onOpenActivity = { nav.navigate(Routes.ActivityDetail.go(it)) },
                    onOpenMyActivities = { nav.navigate(Routes.MyActivities.route) }, onSearch = { nav.navigate(Routes.Search.route) },
                    onOpenWish = { nav.navigate(Routes.WishDetail.go(it)) }, onOpenService = { nav.navigate(Routes.ServiceDetail.go(it)) },
                    onOpenCardPack = { nav.navigate(Routes.CardPack.route) },
                    onReportActivity = { nav.navigate(Routes.Report.go("activity", it)) },
                    onReportWish = { nav.navigate(Routes.Report.go("wish", it)) },
                    onReportService = { nav.navigate(Routes.Report.go("service", it)) })
            }
            // showBack = false suits the tab role. onBack still pops if the screen calls it.
            // Friends opens the follow list with the "mutual" type, and creating a group goes to
            // CorpCircle.
            composable(Routes.Messages.route) {
                MessagesScreen(
                    showBack = false, onBack = { nav.popBackStack() }, onOpenChat = { nav.navigate(Routes.Chat.go(it)) }, onOpenCert = { nav.navigate(Routes.Verify.route) },
                    onOpenOrders = { nav.navigate(Routes.MyOrders.route) },
                    onOpenNotices = { nav.navigate(Routes.Notices.route) },
                    onOpenFriends = { nav.navigate(Routes.FollowList.go("mutual")) },
                    onOpenUser = { nav.navigate(Routes.UserProfile.go(it)) },
                    onCreateGroup = { nav.navigate(Routes.CorpCircle.route) },
                )
            }
            // —— People: user profile, follow lists, block list, report ——
            composable(Routes.UserProfile.route) { entry ->
                UserProfileScreen(
                    userId = entry.arguments?.getString("userId").orEmpty(),
                    onBack = { nav.popBackStack() },
                    onOpenPost = { nav.navigate(Routes.PostDetail.go(it)) },
                    onOpenActivity = { nav.navigate(Routes.ActivityDetail.go(it)) },
                    onOpenService = { nav.navigate(Routes.ServiceDetail.go(it)) },
                    onOpenWish = { nav.navigate(Routes.WishDetail.go(it)) },
                    onMessage = { nav.navigate(Routes.Chat.go(it)) },
                    onReport = { nav.navigate(Routes.Report.go("user", it)) },
                    onOpenFollowList = { nav.navigate(Routes.FollowList.go(it)) },
                    onEditProfile = { nav.navigate(Routes.EditProfile.route) },
                    onSettings = { nav.navigate(Routes.Settings.route) },
                    onDeleteAccount = { nav.navigate(Routes.DeleteAccount.route) },
                )
            }
            // When no type argument arrives, the list opens on "following". The Messages friends
            // entry passes "mutual", and UserProfile passes whatever type its callback gives.
            composable(Routes.FollowList.route) { entry ->
                FollowListScreen(
                    initialType = entry.arguments?.getString("type") ?: "following",
                    onBack = { nav.popBackStack() },
                    onOpenUser = { nav.navigate(Routes.UserProfile.go(it)) },
                )
            }
            // The block list has no outgoing links; Settings is the screen that pushes it.
            composable(Routes.BlockList.route) { BlockListScreen(onBack = { nav.popBackStack() }) }
            // The report routes pushed in this shell send the types "activity", "wish", "service",
            // "post", "comment" and "user". The type decides both the name lookup below and what
            // ReportScreen receives.
            composable(Routes.Report.route) { entry ->
                val type = entry.arguments?.getString("type").orEmpty()
                // A missing argument becomes an empty string, so the store lookups below run with
                // id "" rather than failing on null.
                val id = entry.arguments?.getString("id").orEmpty()
                // The route carries no name: take what the stores hold for the target.
                val name = when (type) {
                    "activity" -> ActivityStore.find(id)?.title
                    "post" -> PostStore.find(id)?.text?.take(30)
                    "user" -> PeopleStore.nameOf(id)
                    "service" -> ViewHistory.list(context).firstOrNull { it.kind == "service" && it.id == id }?.title
                    else -> null
                }.orEmpty().ifBlank { stringResource(R.string.report_target_default) }
                // Worked cases for targetName. "wish" and "comment" have no lookup and fall to
                // else, so both show the report_target_default string. A post whose text is 50
                // characters gives its first 30. A service the user never viewed is absent from
                // ViewHistory and also gets the default.
                ReportScreen(targetType = type, targetId = id, targetName = name, onBack = { nav.popBackStack() })
            }
            // —— 心愿 / 我的心愿与服务 ——
            composable(Routes.WishList.route, listOf(navArgument("tab") { defaultValue = "wish" })) { entry ->
                WishListScreen(entry.arguments?.getString("tab").orEmpty(), onOpenWish = { nav.navigate(Routes.WishDetail.go(it)) },
                    onOpenService = { nav.navigate(Routes.ServiceDetail.go(it)) }, onReportWish = { nav.navigate(Routes.Report.go("wish", it)) },
                    onReportService = { nav.navigate(Routes.Report.go("service", it)) })
            }
            // The id is read once here. onReport reuses it, so the report always targets the wish
            // this entry was opened for.
            composable(Routes.WishDetail.route) { entry ->
                val id = entry.arguments?.getString("id").orEmpty()
                WishDetailScreen(id, onBack = { nav.popBackStack() }, onReport = { nav.navigate(Routes.Report.go("wish", id)) })
            }
            // The type defaults to "wish" when the route omits it. Profile opens this route with
            // "service" or "wish". Orders reached from here go to the service order route, not the
            // general order detail.
            composable(Routes.MyWs.route, listOf(navArgument("type") { defaultValue = "wish" })) { entry ->
                MyWsScreen(entry.arguments?.getString("type").orEmpty(), onBack = { nav.popBackStack() },
                    onOpenWish = { nav.navigate(Routes.WishDetail.go(it)) },
                    onOpenService = { nav.navigate(Routes.ServiceDetail.go(it)) }, onOpenOrder = { nav.navigate(Routes.ServiceOrder.go(it)) })
            }
            // —— 活动：详情、海报、我的活动、我发起的 ——
            composable(Routes.ActivityDetail.route) { entry ->
                val id = entry.arguments?.getString("id").orEmpty()
                // The poster route gets its id from the screen's callback. The report, by
                // contrast, takes the id the screen hands back, with type "activity".
                ActivityDetailScreen(id, onBack = { nav.popBackStack() }, onOpenPoster = { nav.navigate(Routes.Poster.go(it)) },
                    onReport = { nav.navigate(Routes.Report.go("activity", it)) })
            }
            // The poster reads the "id" argument that ActivityDetail's onOpenPoster put into the
            // route.
            composable(Routes.Poster.route) { entry ->
                PosterScreen(entry.arguments?.getString("id").orEmpty(), onBack = { nav.popBackStack() })
            }
            // onBrowse pops back to Home and keeps it. Home is the start destination, and tab taps
            // pop only up to it, never including it, so Home stays at the bottom of the stack and
            // the pop lands there.
            composable(Routes.MyActivities.route) {
                MyActivitiesScreen(onBack = { nav.popBackStack() }, onOpenActivity = { nav.navigate(Routes.ActivityDetail.go(it)) },
                    onBrowse = { nav.popBackStack(Routes.Home.route, inclusive = false) })
            }
            // Only activity details lead out of this list. Each one is pushed, so Back returns
            // here.
            composable(Routes.MyHosted.route) {
                MyHostedScreen(onBack = { nav.popBackStack() }, onOpenActivity = { nav.navigate(Routes.ActivityDetail.go(it)) })
            }
            // —— Publish ——
            composable(Routes.Publish.route) { entry ->
                PublishScreen(
                    kind = entry.arguments?.getString("kind").orEmpty(),
                    onBack = { nav.popBackStack() },
                    onPublished = { nav.popBackStack() },
                    onPickPlace = { nav.navigate(Routes.LocationPicker.route) },
                    onOpenCert = { nav.navigate(Routes.CertCenter.route) },
                )
            }
            // —— 动态 / 帖子详情 / 话题 / 浏览历史 / 搜索 ——
            composable(Routes.Feed.route) {
                // The Feed tab page pushes posts, topics and history as ordinary routes. The tab
                // bar hides on all of them, since none is a tab route.
                FeedScreen(onOpenPost = { nav.navigate(Routes.PostDetail.go(it)) }, onOpenTopic = { nav.navigate(Routes.Topic.go(it)) },
                    onOpenHistory = { nav.navigate(Routes.History.route) })
            }
            // This route's argument is named "postId", unlike the "id" used by the activity, wish
            // and service detail routes.
            composable(Routes.PostDetail.route) { entry ->
                val postId = entry.arguments?.getString("postId").orEmpty()
                // The post is looked up again on each recomposition of this entry. The
                // LaunchedEffect key post == null restarts the check whenever the result flips
                // between found and missing.
                val post = PostStore.find(postId)
                // 帖子不在（已删除或隐藏）：checkPostGone 拉一次后仍找不到就提示并返回。
                LaunchedEffect(postId, post == null) { checkPostGone(post, postId, context, nav) }
                // While post is null, nothing is drawn for this route. The page stays blank until
                // checkPostGone acts or a later lookup finds the post.
                post?.let {
                    // Reporting the post sends type "post", and reporting a comment sends
                    // "comment". The Report route has no name lookup for "comment", so its target
                    // shows the default name.
                    PostDetailScreen(it, onBack = { nav.popBackStack() }, onOpenUser = { u -> nav.navigate(Routes.UserProfile.go(u)) },
                        onReport = { p -> nav.navigate(Routes.Report.go("post", p)) }, onReportComment = { c -> nav.navigate(Routes.Report.go("comment", c)) },
                        onOpenTopic = { t -> nav.navigate(Routes.Topic.go(t)) })
                }
            }
            // A topic page can open another topic. Each opens as a new entry, so Back walks
            // through them in reverse order.
            composable(Routes.Topic.route) { entry ->
                TopicScreen(entry.arguments?.getString("topic").orEmpty(), onBack = { nav.popBackStack() },
                    onOpenPost = { nav.navigate(Routes.PostDetail.go(it)) }, onOpenTopic = { nav.navigate(Routes.Topic.go(it)) })
            }
            // Each history kind maps to its detail route. Any kind other than activity, service or
            // wish, including an empty one, is treated as a post id.
            composable(Routes.History.route) {
                HistoryScreen(onBack = { nav.popBackStack() }) { kind, id ->
                    when (kind) {
                        "activity" -> nav.navigate(Routes.ActivityDetail.go(id))
                        "service" -> nav.navigate(Routes.ServiceDetail.go(id))
                        "wish" -> nav.navigate(Routes.WishDetail.go(id))
                        else -> nav.navigate(Routes.PostDetail.go(id))
                    }
                }
            }
            // Every result is pushed on top of the search screen, so Back from a detail returns to
            // search.
            composable(Routes.Search.route) {
                SearchScreen(onBack = { nav.popBackStack() }, onOpenActivity = { nav.navigate(Routes.ActivityDetail.go(it)) }, onOpenService = { nav.navigate(Routes.ServiceDetail.go(it)) },
                    onOpenWish = { nav.navigate(Routes.WishDetail.go(it)) }, onOpenPost = { nav.navigate(Routes.PostDetail.go(it)) }, onOpenUser = { nav.navigate(Routes.UserProfile.go(it)) })
            }
            // —— me ——
            composable(Routes.Profile.route) {
                // My page opens the user profile route with Session.phone as the user id. The wish
                // and service squares push the WishList route with a tab argument on top of
                // Profile, instead of switching tabs, so the bar still shows there.
                ProfileScreen(
                    onOpenMyPage = { nav.navigate(Routes.UserProfile.go(Session.phone)) },
                    onEditProfile = { nav.navigate(Routes.EditProfile.route) },
                    onOpenMyActivities = { nav.navigate(Routes.MyActivities.route) },
                    onOpenFavorites = { nav.navigate(Routes.Favorites.route) },
                    onOpenMyHosted = { nav.navigate(Routes.MyHosted.route) },
                    onOpenOrders = { nav.navigate(Routes.MyOrders.route) },
                    onOpenSvcOrders = { nav.navigate(Routes.MyWs.go("service")) },
                    onOpenMyServices = { nav.navigate(Routes.MyWs.go("service")) },
                    onOpenServiceSquare = { nav.navigate(Routes.WishList.go("service")) },
                    onOpenMyWishes = { nav.navigate(Routes.MyWs.go("wish")) },
                    onOpenWishSquare = { nav.navigate(Routes.WishList.go("wish")) },
                    onOpenCredit = { nav.navigate(Routes.Credit.route) },
                    onOpenCertCenter = { nav.navigate(Routes.CertCenter.route) },
                    onOpenSettings = { nav.navigate(Routes.Settings.route) },
                    onOpenWallet = { nav.navigate(Routes.Wallet.route) },
                    onOpenInvite = { nav.navigate(Routes.Invite.route) },
                )
            }
            // EditProfile is pushed from Profile, UserProfile and Settings. Its verify entry uses
            // the same Verify route that Settings and Messages use.
            composable(Routes.EditProfile.route) {
                EditProfileScreen(onBack = { nav.popBackStack() }, onVerify = { nav.navigate(Routes.Verify.route) })
            }
            composable(Routes.Settings.route) {
                // Each settings entry pushes its own sub-page, so Back from any of them returns to
                // Settings.
                SettingsScreen(
                    onBack = { nav.popBackStack() },
                    onEditProfile = { nav.navigate(Routes.EditProfile.route) },
                    onAccountSecurity = { nav.navigate(Routes.AccountSecurity.route) },
                    onVerify = { nav.navigate(Routes.Verify.route) },
                    onBlockList = { nav.navigate(Routes.BlockList.route) },
                    onTeenMode = { nav.navigate(Routes.TeenMode.route) },
                    onContentLog = { nav.navigate(Routes.ContentLog.route) },
                    onHelp = { nav.navigate(Routes.Help.route) },
                    onAbout = { nav.navigate(Routes.About.route) },
                )
            }
            composable(Routes.AccountSecurity.route) {
                // Account security pushes IdentityVerify, a different route from the Verify route
                // Settings uses. Legal documents open through the Doc route, with the document's
                // key as the argument.
                AccountSecurityScreen(
                    onBack = { nav.popBackStack() },
                    onVerify = { nav.navigate(Routes.IdentityVerify.route) },
                    onOpenDoc = { nav.navigate(Routes.Doc.go(it.key)) },
                    onDeleteAccount = { nav.navigate(Routes.DeleteAccount.route) },
                )
            }
            composable(Routes.TeenMode.route) { TeenModeScreen(onBack = { nav.popBackStack() }) }
            // Deleting an account can be reached from both UserProfile and AccountSecurity. Both
            // push this same route.
            composable(Routes.DeleteAccount.route) {
                DeleteAccountScreen(onBack = { nav.popBackStack() }, onOpenDoc = { nav.navigate(Routes.Doc.go(it.key)) })
            }
            composable(Routes.About.route) {
                // About, DeleteAccount, AccountSecurity, Verify and IdentityVerify all hand over a
                // LegalDoc. Only its key travels in the route, and the Doc entry turns it back
                // into a document with LegalDoc.from.
                AboutScreen(onBack = { nav.popBackStack() }, onOpenDoc = { nav.navigate(Routes.Doc.go(it.key)) })
            }
            composable(Routes.Help.route) { HelpScreen(onBack = { nav.popBackStack() }) }
            composable(Routes.ContentLog.route) { ContentLogScreen(onBack = { nav.popBackStack() }) }
            composable(Routes.Favorites.route) {
                // Favorites span four kinds, and each kind opens the same detail route that search
                // and history use for it.
                FavoritesScreen(
                    onBack = { nav.popBackStack() },
                    onOpenPost = { nav.navigate(Routes.PostDetail.go(it)) },
                    onOpenActivity = { nav.navigate(Routes.ActivityDetail.go(it)) },
                    onOpenService = { nav.navigate(Routes.ServiceDetail.go(it)) },
                    onOpenWish = { nav.navigate(Routes.WishDetail.go(it)) },
                )
            }
            // —— 场地 ——
            composable(Routes.VenueDetail.route) { entry ->
                VenueDetailScreen(entry.arguments?.getString("venueId").orEmpty(), onBack = { nav.popBackStack() },
                    onBooked = { nav.navigate(Routes.VenueOrder.go(it)) }, onOpenMine = { nav.navigate(Routes.VenueMine.route) })
            }
            // The order page reads "bookingId". VenueDetail pushes it after a booking, using the
            // id its onBooked callback supplies.
            composable(Routes.VenueOrder.route) { entry ->
                VenueOrderScreen(entry.arguments?.getString("bookingId").orEmpty(), onBack = { nav.popBackStack() })
            }
            composable(Routes.VenueMine.route) {
                // onOpenCorp fills only providerPhone, so CorpHome gets circleId "" from its
                // declared default.
                VenueMineScreen(onBack = { nav.popBackStack() }, onOpenOrder = { nav.navigate(Routes.VenueOrder.go(it)) },
                    onOpenVenue = { nav.navigate(Routes.VenueDetail.go(it)) }, onOpenCorp = { nav.navigate(Routes.CorpHome.go(providerPhone = it)) })
            }
            composable(Routes.VenueManage.route) {
                // The manage screen opens the public venue detail for a venue. Back from it
                // returns to management.
                VenueManageScreen(onBack = { nav.popBackStack() }, onOpenDetail = { nav.navigate(Routes.VenueDetail.go(it)) })
            }
            // —— services and service cards ——
            composable(Routes.ServiceDetail.route) { entry ->
                val id = entry.arguments?.getString("id").orEmpty()
                // The report here uses the route's id rather than a callback value, with type
                // "service". Orders go to the service order route.
                ServiceDetailScreen(id, onBack = { nav.popBackStack() },
                    onOpenOrder = { nav.navigate(Routes.ServiceOrder.go(it)) }, onReport = { nav.navigate(Routes.Report.go("service", id)) })
            }
            composable(Routes.ServiceOrder.route) { entry ->
                val id = entry.arguments?.getString("id").orEmpty()
                // A review from a service order sends this order's id, the fixed type "service",
                // and the peer the screen reports.
                ServiceOrderDetailScreen(id, onBack = { nav.popBackStack() }, onReview = { peer -> nav.navigate(Routes.Review.go(id, "service", peer)) })
            }
            // These defaults let a review route leave out type and peer. The screen then receives
            // "service" and "".
            composable(Routes.Review.route, arguments = listOf(
                navArgument("type") { defaultValue = "service" }, navArgument("peer") { defaultValue = "" },
            )) { entry ->
                val args = entry.arguments
                // If entry.arguments is null, each getString yields null and orEmpty turns it into
                // "". The screen always gets three strings.
                ReviewScreen(args?.getString("orderId").orEmpty(), args?.getString("type").orEmpty(), args?.getString("peer").orEmpty(), onBack = { nav.popBackStack() })
            }
            composable(Routes.CardPack.route) {
                // Tapping a card opens CardUse with the screen's id, the details link opens
                // CardDetail, and manage opens the merchant side.
                CardPackScreen(onBack = { nav.popBackStack() }, onOpenCard = { nav.navigate(Routes.CardUse.go(it)) },
                    onOpenDetail = { nav.navigate(Routes.CardDetail.go(it)) }, onManage = { nav.navigate(Routes.CardManage.route) })
            }
            // With launchSingleTop, returning to the pack does not stack a second copy only when
            // CardPack is already on top. From the detail page, a new CardPack entry is pushed
            // above it.
            composable(Routes.CardDetail.route) { entry ->
                CardDetailScreen(entry.arguments?.getString("cardId").orEmpty(), onBack = { nav.popBackStack() },
                    onGoPack = { nav.navigate(Routes.CardPack.route) { launchSingleTop = true } })
            }
            composable(Routes.CardUse.route) { entry ->
                CardUseScreen(entry.arguments?.getString("cardOrderId").orEmpty(), onBack = { nav.popBackStack() })
            }
            composable(Routes.CardManage.route) {
                // Publishing and check-in both start from card management. Check-in is given the
                // booking id chosen on this screen.
                CardManageScreen(onBack = { nav.popBackStack() }, onPublish = { nav.navigate(Routes.CardPublish.route) },
                    onCheckin = { nav.navigate(Routes.CardCheckin.go(it)) })
            }
            composable(Routes.CardPublish.route) {
                // onPublished just pops, exactly like Back, and returns to the screen that opened
                // card publishing.
                CardPublishScreen(onBack = { nav.popBackStack() }, onPublished = { nav.popBackStack() })
            }
            composable(Routes.CardCheckin.route) { entry ->
                CardCheckinScreen(entry.arguments?.getString("bookingId").orEmpty(), onBack = { nav.popBackStack() })
            }
            // —— 消息：聊天、通知、选点 ——
            composable(Routes.Chat.route) { entry ->
                ChatScreen(entry.arguments?.getString("chatId").orEmpty(), onBack = { nav.popBackStack() },
                    onOpenActivity = { nav.navigate(Routes.ActivityDetail.go(it)) },
                    onOpenShare = { kind, id ->
                        when (kind) {
                            "activity" -> nav.navigate(Routes.ActivityDetail.go(id))
                            "wish" -> nav.navigate(Routes.WishDetail.go(id))
                            "post" -> nav.navigate(Routes.PostDetail.go(id))
                            "user" -> nav.navigate(Routes.UserProfile.go(id))
                            "service" -> nav.navigate(Routes.ServiceDetail.go(id))
                            "circle" -> nav.navigate(Routes.CircleDetail.go(id))
                        }
                    },
                    onPickPlace = { nav.navigate(Routes.LocationPicker.route) })
            }
            // Notices link out to users, posts and activities. Each is pushed on top, so Back
            // returns to the list.
            composable(Routes.Notices.route) {
                NoticesScreen(onBack = { nav.popBackStack() }, onOpenUser = { nav.navigate(Routes.UserProfile.go(it)) },
                    onOpenPost = { nav.navigate(Routes.PostDetail.go(it)) }, onOpenActivity = { nav.navigate(Routes.ActivityDetail.go(it)) })
            }
            composable(Routes.LocationPicker.route) {
                // The chosen place goes to PlacePickBus before the pop, not as a navigation
                // result. Publish and Chat are the routes here that open the picker.
                LocationPickerScreen(onBack = { nav.popBackStack() }, onPicked = { PlacePickBus.offer(it); nav.popBackStack() })
            }
            // —— 认证与钱：实名/企业认证、身份核验、证书中心、信用分、钱包、邀请、我的订单、订单详情 ——
            composable(Routes.Verify.route) {
                // Verify and IdentityVerify both open legal documents through the Doc route with
                // the document's key.
                VerifyScreen(onBack = { nav.popBackStack() }, onOpenDoc = { nav.navigate(Routes.Doc.go(it.key)) })
            }
            composable(Routes.IdentityVerify.route) {
                IdentityVerifyScreen(onBack = { nav.popBackStack() }, onOpenDoc = { nav.navigate(Routes.Doc.go(it.key)) })
            }
            composable(Routes.CertCenter.route) {
                // The cert centre leads to the same Verify route that Settings, EditProfile and
                // CorpCircle push.
                CertCenterScreen(onBack = { nav.popBackStack() }, onOpenVerify = { nav.navigate(Routes.Verify.route) })
            }
            composable(Routes.Credit.route) { CreditScreen(onBack = { nav.popBackStack() }) }
            composable(Routes.Wallet.route) { WalletScreen(onBack = { nav.popBackStack() }) }
            composable(Routes.Invite.route) {
                // onOpenHome pops back to Home, kept at the stack bottom, the same way onBrowse
                // does in My activities. Circles push the plaza on top.
                InviteScreen(onBack = { nav.popBackStack() }, onOpenHome = { nav.popBackStack(Routes.Home.route, inclusive = false) }, onOpenCircles = { nav.navigate(Routes.CirclePlaza.route) })
            }
            composable(Routes.MyOrders.route) {
                // Browsing pops back to Home. Each order opens OrderDetail with the id the list
                // supplies.
                MyOrdersScreen(onBack = { nav.popBackStack() }, onOpenOrder = { nav.navigate(Routes.OrderDetail.go(it)) },
                    onBrowse = { nav.popBackStack(Routes.Home.route, inclusive = false) })
            }
            // The review from an order passes the order's id, its type, and its sellerName as the
            // peer argument of the Review route.
            composable(Routes.OrderDetail.route) { entry ->
                OrderDetailScreen(entry.arguments?.getString("orderId").orEmpty(), onBack = { nav.popBackStack() },
                    onOpenActivity = { nav.navigate(Routes.ActivityDetail.go(it)) },
                    onReview = { nav.navigate(Routes.Review.go(it.id, it.type, it.sellerName)) })
            }
            // —— circles and corporate ——
            composable(Routes.CirclePlaza.route) {
                // Opening a circle and joining one are separate routes. Both take the circle's key
                // from the plaza.
                CirclePlazaScreen(
                    onBack = { nav.popBackStack() },
                    onOpenCircle = { nav.navigate(Routes.CircleDetail.go(it)) },
                    onJoinCircle = { nav.navigate(Routes.CircleJoin.go(it)) },
                )
            }
            // The detail page reads "key". Joining from it pushes the join route, whose onJoined
            // handling follows below.
            composable(Routes.CircleDetail.route) { entry ->
                CircleDetailScreen(entry.arguments?.getString("key").orEmpty(), onBack = { nav.popBackStack() },
                    onOpenPost = { nav.navigate(Routes.PostDetail.go(it)) }, onJoin = { nav.navigate(Routes.CircleJoin.go(it)) })
            }
            // key defaults to "", so the join route also works when none is given.
            composable(Routes.CircleJoin.route, listOf(navArgument("key") { defaultValue = "" })) { entry ->
                CircleJoinScreen(entry.arguments?.getString("key").orEmpty(), onBack = { nav.popBackStack() }, onJoined = {
                    // Joined from the circle's detail: its pre-join copy goes too, so Back returns to before it.
                    val from = if (nav.previousBackStackEntry?.destination?.route == Routes.CircleDetail.route) Routes.CircleDetail else Routes.CircleJoin
                    nav.navigate(Routes.CircleDetail.go(it)) { popUpTo(from.route) { inclusive = true } }
                })
            }
            // Both arguments are optional. CorpCircle passes only circleId, VenueMine passes only
            // providerPhone, and the one left out is "". A new post opens Publish with the Moment
            // key, the same target as picking Moment in the "+" menu.
            composable(
                Routes.CorpHome.route,
                listOf(navArgument("circleId") { defaultValue = "" }, navArgument("providerPhone") { defaultValue = "" }),
            ) { entry ->
                CorpHomeScreen(
                    entry.arguments?.getString("circleId").orEmpty(), entry.arguments?.getString("providerPhone").orEmpty(),
                    onBack = { nav.popBackStack() }, onOpenPost = { nav.navigate(Routes.PostDetail.go(it)) },
                    onOpenCard = { nav.navigate(Routes.CardDetail.go(it)) }, onOpenCoach = { nav.navigate(Routes.ServiceDetail.go(it)) },
                    onOpenVenue = { nav.navigate(Routes.VenueDetail.go(it)) },
                    onOpenCircle = { nav.navigate(Routes.CorpCircle.route) }, onPublishCard = { nav.navigate(Routes.CardPublish.route) },
                    onManageVenue = { nav.navigate(Routes.VenueManage.route) },
                    onNewPost = { nav.navigate(Routes.Publish.go(PublishKind.Moment.key)) },
                )
            }
            composable(Routes.CorpCircle.route) {
                // Opening a corporate home passes circleId only, so providerPhone stays at its ""
                // default.
                CorpCircleScreen(
                    onBack = { nav.popBackStack() }, onOpenService = { nav.navigate(Routes.CorpService.route) },
                    onOpenHome = { nav.navigate(Routes.CorpHome.go(circleId = it)) }, onOpenVerify = { nav.navigate(Routes.Verify.route) },
                )
            }
            composable(Routes.CorpService.route) {
                // The corporate report page is pushed from the service screen, and Back returns to
                // it.
                CorpServiceScreen(onBack = { nav.popBackStack() }, onOpenReport = { nav.navigate(Routes.CorpReport.route) })
            }
            composable(Routes.CorpReport.route) { CorpReportScreen(onBack = { nav.popBackStack() }) }
            // Inside the shell, documents are back-stack entries. Before agreement they are
            // overlay state on the gate instead.
            composable(Routes.Doc.route) { entry ->
                val doc = LegalDoc.from(entry.arguments?.getString("key"))
                // Closing the document pops this entry, returning to the screen that opened it.
                LegalDocScreen(stringResource(doc.titleRes), doc.content(LocaleManager.isEnglish(context))) { nav.popBackStack() }
            }
        }
        // The bar floats over the tab pages (they keep MpDimens.TabBarSpace free at the bottom)
        // and hides on every other route.
        if (current == null || tabs.any { it.route == current }) {
            // The bar is composed after the NavHost in the Box, so it draws above the page
            // content.
            TabBar(
                current = current,
                onTab = { tab ->
                    nav.navigate(tab.route) {
                        // Pops every entry above the start destination and saves that stack, so
                        // restoreState can bring it back when the tab is tapped again.
                        popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                        // Tapping the tab that is already on top does not push a duplicate entry.
                        launchSingleTop = true
                        // Restores the stack saved for this tab by an earlier tap, instead of
                        // starting it fresh.
                        restoreState = true
                    }
                },
                onPlus = { publishOpen = true },
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
    // The sheet is composed outside the Box and only while publishOpen is true. onPick clears the
    // flag before navigating, so the sheet leaves as Publish opens. Dismissing only clears the
    // flag.
    if (publishOpen) PublishMenu(onDismiss = { publishOpen = false }, onPick = { key ->
        publishOpen = false
        nav.navigate(Routes.Publish.go(key))
    })
}

@Composable
private fun TabBar(current: String?, onTab: (TabItem) -> Unit, onPlus: () -> Unit, modifier: Modifier) {
    // half rounds up. With 5 tabs, (5 + 1) / 2 = 3, so Home, Feed and Wish sit left of "+", and
    // Messages and Profile sit right. With 4 tabs it would be 2 and 2.
    val half = (tabs.size + 1) / 2
    // Background comes before navigationBarsPadding, so the surface colour reaches under the
    // system navigation bar. height comes after the paddings, so it sizes only the content area
    // above them.
    Row(
        modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .navigationBarsPadding()
            .padding(top = MpDimens.TabBarTopPad)
            .height(MpDimens.TabBarHeight),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each cell and the "+" box take weight 1f. Five tabs therefore give six equal slots
        // across the width.
        tabs.take(half).forEach { TabCell(it, it.route == current, { onTab(it) }) }
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            // A circular button filled with BrandGradient. Tapping it only calls onPlus, which
            // opens the publish sheet in TabShell.
            Box(
                Modifier
                    .size(MpDimens.TabBarPlusSize)
                    .clip(CircleShape)
                    .background(BrandGradient)
                    .clickable(onClick = onPlus),
                contentAlignment = Alignment.Center,
            ) {
                // publish_title serves as the icon's content description, so the otherwise
                // unlabeled button has spoken text.
                Icon(Icons.Filled.Add, stringResource(R.string.publish_title), tint = Color.White)
            }
        }
        // drop(half) yields exactly the tabs take(half) left out, so every tab appears once.
        tabs.drop(half).forEach { TabCell(it, it.route == current, { onTab(it) }) }
    }
}

/**
 * TabCell is a RowScope extension so it can use weight inside TabBar's Row.
 */
@Composable
private fun RowScope.TabCell(tab: TabItem, selected: Boolean, onClick: () -> Unit) {
    // selected comes from comparing route patterns, so a tab route reached with arguments, such as
    // WishList with a tab argument, still highlights its tab.
    val color = if (selected) BrandPurple else TextTertiary
    Column(
        Modifier.weight(1f).fillMaxHeight().clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val label = stringResource(tab.labelRes)
        // If both icons are set, the vector wins. If neither is set, only the label is drawn.
        when {
            tab.iconVector != null -> Icon(tab.iconVector, label, Modifier.size(24.dp), tint = color)
            tab.iconRes != null -> Icon(painterResource(tab.iconRes), label, Modifier.size(24.dp), tint = color)
        }
        Text(label, color = color, fontSize = 11.sp)
    }
}

/**
 * ModalBottomSheet is experimental in Material 3, so the opt-in is required to call it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PublishMenu(onDismiss: () -> Unit, onPick: (String) -> Unit) {
    // Swiping the sheet away or tapping the scrim calls onDismiss, which only clears publishOpen.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(horizontal = MpDimens.Sp16).padding(bottom = MpDimens.Sp24)) {
            // One row per entry, in publishMenu order. The whole row is clickable and passes that
            // entry's PublishKind key to onPick.
            publishMenu.forEach { entry ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onPick(entry.key) }
                        .padding(vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The emoji is drawn as text at 28 sp. It is the entry's only icon.
                    Text(entry.emoji, fontSize = 28.sp)
                    Spacer(Modifier.width(MpDimens.Sp16))
                    Column {
                        // The title uses the theme's onSurface colour, and the hint below uses the
                        // fixed TextSecondary colour.
                        Text(stringResource(entry.titleRes), color = MaterialTheme.colorScheme.onSurface, fontSize = MpDimens.FsBody)
                        Text(stringResource(entry.descRes), color = TextSecondary, fontSize = MpDimens.FsXs)
                    }
                }
            }
        }
    }
}
