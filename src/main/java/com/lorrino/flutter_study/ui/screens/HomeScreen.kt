/*
 * Builds the home screen: a title bar, a search entry, a three-way segment switch, and a body that
 * is either the service list, the wish list, or the activity feed. The activity feed takes a
 * chosen category and the user's past signups, ranks ActivityStore's activities through
 * ActivityRanker in SMART mode, drops any activity already shown as a promo, and lists the rest
 * under a horizontal promo strip. Promos are fetched once through Api.corpHomePromotions on the
 * IO dispatcher and parsed from JSON into HomePromo rows. ActivityStore's loading, loadedOnce and
 * failed flags pick between the list, a retry box, an empty state and a loading text.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import coil.compose.AsyncImage
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.ActivityRanker
import com.lorrino.flutter_study.data.RankMode
import com.lorrino.flutter_study.data.SignupStore
import com.lorrino.flutter_study.data.remote.ActivityStore
import com.lorrino.flutter_study.ui.components.ActivityCard
import com.lorrino.flutter_study.ui.components.MpDimens
import com.lorrino.flutter_study.ui.components.BrandGradient
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// tabs：0 活动（默认）、1 服务、2 心愿。顶栏不放 tab。
private val homeCategories = listOf(
    Category("全部", null, R.string.home_cat_all),
    Category("运动", R.drawable.badminton_unselected, R.string.home_cat_sports),
    Category("休闲", R.drawable.tandian_normal, R.string.cat_parent_leisure),
    Category("文体", R.drawable.see_the_exhibition_normal, R.string.cat_parent_arts),
    Category("商务", R.drawable.see_the_exhibition_normal, R.string.cat_parent_business)
)

/**
 * The when has no else branch, so every RankMode value must have a branch here or the code will
 * not compile.
 */
@Composable
private fun rankModeLabel(mode: RankMode): String = when (mode) {
    RankMode.SMART -> stringResource(R.string.home_rank_smart)
    RankMode.HOT -> stringResource(R.string.home_rank_hot)
    RankMode.LATEST -> stringResource(R.string.home_rank_latest)
    RankMode.UPCOMING -> stringResource(R.string.home_rank_upcoming)
}

/**
 * Navigation is left to the caller: every click reports an id, or nothing, through these
 * callbacks. The screen itself holds only the tab index, the selected category and the fetched
 * promos.
 */
@Composable
fun HomeScreen(
    onSignUp: (String) -> Unit,
    onOpenMessages: () -> Unit,
    onOpenActivity: (String) -> Unit,
    onOpenMyActivities: () -> Unit = {},
    onSearch: () -> Unit = {},
    onOpenWish: (String) -> Unit = {},
    onOpenService: (String) -> Unit = {},
    onReportActivity: (String) -> Unit = {},
    onReportWish: (String) -> Unit = {},
    onReportService: (String) -> Unit = {},
    onOpenCardPack: (() -> Unit)? = null
) {
    // Must stay within 0..2, because it indexes the three-entry hint list below directly and also
    // chooses the body in the when further down.
    var tab by remember { mutableStateOf(0) }  // 0 活动 / 1 服务 / 2 心愿
    // Holds the built-in Chinese label, not the localized text. Chip selection compares against
    // cat.label, so the selection still matches after the app language changes. The ranker
    // receives this same string as category.
    var category by remember { mutableStateOf("全部") }
    // promo：合作机构推广
    var promos by remember { mutableStateOf<List<HomePromo>>(emptyList()) }
    // The Unit key runs this fetch once each time HomeScreen enters composition, not on every
    // recomposition. Only the network call moves to IO; the parsing afterwards runs back on the
    // effect's own context.
    LaunchedEffect(Unit) {
        val r = withContext(Dispatchers.IO) { loadCorpHomePromotions() }
        // A null response, or one without a "list" array, leaves out empty, so promos becomes an
        // empty list and the promo strip is hidden.
        val arr = r?.optJSONArray("list")
        val out = mutableListOf<HomePromo>()
        if (arr != null) for (i in 0 until arr.length()) {
            // Entries that are not JSON objects are skipped rather than failing the whole list.
            val o = arr.optJSONObject(i) ?: continue
            val regions = o.optJSONArray("regions")
            // Only the first region is used. For example, regions [{label:"A"},{label:"B"}] gives
            // "A", and a missing or empty array gives "", which the card later replaces with a
            // fallback text.
            val regionLabel = if (regions != null && regions.length() > 0) {
                regions.optJSONObject(0)?.optString("label", "").orEmpty()
            } else ""
            // org.json optString returns "" for a missing key, and price falls back to 0. A promo
            // with no price therefore shows as free on its card.
            out.add(HomePromo(
                targetType = o.optString("targetType"), targetId = o.optString("targetId"),
                title = o.optString("title"), cover = o.optString("cover"),
                category = o.optString("category"), price = o.optInt("price", 0),
                corpName = o.optString("corpName"), regionLabel = regionLabel))
        }
        // Assigned once after the loop finishes, so the UI never sees a half-parsed promo list.
        promos = out
    }
    // The header rows take their natural height; each body below uses weight(1f) to fill whatever
    // space is left.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // ── 顶栏：标题（居中 44pt） ───
        Box(
            modifier = Modifier.fillMaxWidth().statusBarsPadding().height(44.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(stringResource(R.string.home_title), color = TextPrimary,
                fontSize = MpDimens.FsH3, fontWeight = FontWeight.SemiBold)
            // 我的报名入口（onOpenMyActivities）
            IconButton(onClick = onOpenMyActivities, modifier = Modifier.align(Alignment.CenterEnd)) {
                Icon(Icons.Filled.DateRange, stringResource(R.string.home_cd_my_signups), tint = TextSecondary)
            }
        }

        // ── 搜索框（点击进搜索页） ───
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 8.dp)
                .height(36.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.background)
                .clickable(onClick = onSearch)
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("🔍", fontSize = MpDimens.FsSm)
            Spacer(Modifier.width(6.dp))
            // The whole row is clickable and opens search through onSearch; this is a hint label,
            // not a text field.
            Text(stringResource(R.string.home_search_hint), color = TextTertiary,
                fontSize = MpDimens.FsSm)
        }

        // ── Segmented Container ──────────
        // 3 个 tab pill，选中=渐变，未选=透明。活动/服务/心愿切换整个 body。
        HomeSegments(selected = tab, onSelect = { tab = it }, labels = listOf(
            stringResource(R.string.home_tab_activity),
            stringResource(R.string.home_tab_service),
            stringResource(R.string.home_tab_wish)))
        // segment 下的小字提示，帮用户了解当前 tab 用途
        Text(
            listOf(
                stringResource(R.string.home_hint_activity),
                stringResource(R.string.home_hint_service),
                stringResource(R.string.home_hint_wish))[tab],
            modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 2.dp),
            color = TextTertiary, fontSize = MpDimens.FsXs, textAlign = TextAlign.Center)

        // Any tab value other than 1 or 2 falls through to the activity feed, which is why 0 is
        // the default.
        when (tab) {
            // The service and wish bodies manage their own data. This screen only passes them the
            // open and report callbacks.
            1 -> ServiceListBody(onOpenService = onOpenService,
                onReport = onReportService, modifier = Modifier.weight(1f), onOpenCardPack = onOpenCardPack)
            2 -> WishListBody(onOpenWish = onOpenWish,
                onReport = onReportWish, modifier = Modifier.weight(1f))
            else -> Column(Modifier.weight(1f)) {
        // ── 分类条（客户端内置分类） ──
        Row(modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(androidx.compose.foundation.rememberScrollState())
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each chip is selected when its raw label equals category. Tapping a chip stores
            // cat.label, so the ranker always receives the built-in string.
            homeCategories.forEach { cat ->
                val sel = category == cat.label
                // Selected chips use the light brand background with purple text; the others use
                // the theme background with secondary text.
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(if (sel) BrandPurpleLight else MaterialTheme.colorScheme.background)
                        .clickable { category = cat.label }
                        .padding(horizontal = 16.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // 有多语言资源时用资源文案，否则用内置中文标签
                    val catLabel = cat.labelRes?.let { stringResource(it) } ?: cat.label
                    // catLabel uses the localized string when labelRes is present and falls back
                    // to the built-in label only for entries without one.
                    Text(catLabel,
                        color = if (sel) BrandPurple else TextSecondary,
                        fontSize = MpDimens.FsSm,
                        fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal)
                }
            }
        }
        Spacer(Modifier.height(8.dp))  // 分类条下留白

        // ── 智能推荐：客户端加权排序（ActivityRanker） ──
        LaunchedEffect(Unit) { ActivityStore.ensure() }
        // Runs on every resume, but refreshes only when the previous load failed and nothing is
        // cached. Existing data is never reloaded here.
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            if (ActivityStore.failed && ActivityStore.list.isEmpty()) {
                ActivityStore.refresh()
            }
        }
        // The context is only used to read stored signups through SignupStore.
        val context = LocalContext.current
        // remember has no key, so signups are read once each time the activity branch enters
        // composition. Switching to another tab and back re-reads them.
        val signedUpIds = remember {
            SignupStore.all(context).map { it.activityId }.toSet()
        }
        // 用户历史报名的分类：从已报名的活动反推
        val userCategories = remember(signedUpIds, ActivityStore.list.size) {
            signedUpIds.mapNotNull { id ->
                ActivityStore.list.find { it.id == id }?.category
            }.distinct()
        }
        // 首页固定使用「智能」综合加权，不提供排序 pill
        val rankMode = RankMode.SMART
        // Not wrapped in remember, so ranking runs again on every recomposition of this branch,
        // using the current category and signup data.
        val ranked = ActivityRanker.rank(
            list = ActivityStore.list,
            mode = rankMode,
            category = category,
            prefs = userCategories,
            joinedIds = signedUpIds
        )
        // 去重：已在 promo 推荐区展示的活动，不再出现在下方正文流里
        val promoActivityIds = remember(promos) {
            // Every promo whose targetType is not "service" counts as an activity. For example,
            // promos [(activity, A1), (service, S1)] give {A1}, so only A1 is removed from the
            // feed.
            promos.filter { it.targetType != "service" }.map { it.targetId }.toSet()
        }
        // 已报名活动不剔除，仍按智能分排在列表里
        val list = ranked.filter { it.id !in promoActivityIds }
        when {
            // 已加载完成或已有数据：
            //   加载失败 + 无数据      → 可重试
            //   0 条（筛选后为空）      → 空状态
            //   否则显示列表
            // 其余情况                  → 居中加载提示
            !ActivityStore.loading && ActivityStore.loadedOnce ||
                ActivityStore.list.isNotEmpty()
                -> {
                // Because of operator precedence, this branch is reached when (!loading &&
                // loadedOnce) || list.isNotEmpty(). Cached data therefore still shows during a
                // reload, and the retry box appears only when loading failed with no data at all.
                if (ActivityStore.failed && ActivityStore.list.isEmpty()) {
                    // The whole box is clickable, so a tap anywhere in the empty area starts
                    // ActivityStore.refresh().
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .clickable { ActivityStore.refresh() },
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(stringResource(R.string.app_loading_failed),
                                color = TextSecondary, fontSize = 13.sp)
                            Spacer(Modifier.height(6.dp))
                            Text(stringResource(R.string.app_retry),
                                color = BrandPurple, fontSize = 12.sp)
                        }
                    }
                } else if (list.isEmpty()) {
                    // Reached when ranking and promo removal leave nothing. The promo strip lives
                    // only in the list branch below, so it is not shown here either.
                    Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(stringResource(R.string.home_empty_category),
                                color = TextSecondary, fontSize = 13.sp)
                            Spacer(Modifier.height(6.dp))
                            Text(stringResource(R.string.home_empty_tip),
                                color = TextTertiary, fontSize = 11.sp)
                        }
                    }
                } else {
                    // 活动列表
                    // 推广区晚于活动到达时插在首项之上；回到顶部让它露出来。
                    val listState = rememberLazyListState()
                    LaunchedEffect(promos) { if (promos.isNotEmpty()) listState.scrollToItem(0) }
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(
                            start = 16.dp,
                            top = 16.dp,
                            end = 16.dp,
                            bottom = MpDimens.TabBarSpace
                        ),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // 合作机构推广置顶
                        if (promos.isNotEmpty()) {
                            // A fixed string key keeps the promo strip as a stable first item,
                            // separate from the activity keys.
                            item(key = "corp-promo") {
                                // Promos route by targetType: "service" opens the service page and
                                // anything else opens an activity.
                                HomePromoSection(promos) { p ->
                                    if (p.targetType == "service") onOpenService(p.targetId)
                                    else onOpenActivity(p.targetId)
                                }
                            }
                        }
                        // Keys are activity ids, so ids in list must be unique, because LazyColumn
                        // does not accept repeated keys.
                        items(list, key = { it.id }) { item ->
                            ActivityCard(
                                activity = item,
                                onSignUp = { onSignUp(item.id) },
                                onOpen = { onOpenActivity(item.id) },
                                onReport = { onReportActivity(item.id) }
                            )
                        }
                    }
                }
            }
            else -> {
                // 加载中或尚未加载过且无数据：居中文字提示
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // Shown while a load is running, or before the first load completes, and only
                    // when nothing is cached.
                    Text(stringResource(R.string.loading),
                        color = TextTertiary, fontSize = 13.sp)
                }
            }
        }
        }  // end 活动 tab 子列（分类+列表）
        }  // end tab when
    }
}

// Segmented Container
// 选中：渐变底 + 白字粗体；未选：透明底 + 灰字。icon + 文字，间距 4dp，内边距 4dp。
// labels 由调用方传入，保证跟随应用语言
@Composable
private fun HomeSegments(selected: Int, onSelect: (Int) -> Unit, labels: List<String>) {
    // There are exactly three icons, indexed by position, so labels must have at most three
    // entries.
    val icons = listOf("📅", "⭐", "🤝")
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.background)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The segment index passed to onSelect is the label's position, matching the tab numbering
        // 0 activity, 1 service, 2 wish.
        labels.forEachIndexed { i, label ->
            val sel = i == selected
            // Only the selected segment paints BrandGradient; the others get a transparent solid
            // brush, so every segment can use the same background call.
            val brush = if (sel) BrandGradient
                        else SolidColor(Color.Transparent)
            // weight(1f) gives each segment an equal share of the row width.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(38.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(brush)
                    .clickable { onSelect(i) },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(icons[i], fontSize = MpDimens.FsSm)
                Spacer(Modifier.width(4.dp))
                Text(label,
                    color = if (sel) Color.White else TextTertiary,
                    fontSize = MpDimens.FsSm,
                    fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal)
            }
        }
    }
}

// ── 首页 promo：合作机构推广区 ───────────

internal data class HomePromo(
    val targetType: String, val targetId: String, val title: String,
    val cover: String, val category: String, val price: Int,
    val corpName: String, val regionLabel: String)

/** 「合作机构推广」横滑区：每条 = 一张推广卡 + 机构名角标 */
@Composable
private fun HomePromoSection(promos: List<HomePromo>, onOpen: (HomePromo) -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.home_promo_title), color = TextPrimary,
                fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(6.dp))
            Text(stringResource(R.string.home_promo_sub),
                color = TextTertiary, fontSize = 11.sp)
        }
        Spacer(Modifier.height(8.dp))
        // Scrolls horizontally inside the vertical feed, one fixed 220dp card per promo.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The key joins targetId and targetType, so one id can appear once as a service and
            // once as an activity. Each pair must be unique within promos.
            items(promos, key = { it.targetId + it.targetType }) { p ->
                Column(
                    Modifier.width(220.dp).clickable { onOpen(p) }
                        .clip(RoundedCornerShape(MpDimens.RMd))
                        .background(MaterialTheme.colorScheme.surface)) {
                    // A fixed 124dp cover area. The image fills it with Crop; when there is no
                    // image, a centered emoji is shown instead.
                    Box(Modifier.fillMaxWidth().height(124.dp)
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                        contentAlignment = Alignment.Center) {
                        // A blank cover URL skips image loading entirely and shows a placeholder
                        // emoji chosen by targetType.
                        if (p.cover.isNotBlank()) {
                            AsyncImage(model = p.cover, contentDescription = p.title,
                                modifier = Modifier.matchParentSize(),
                                contentScale = ContentScale.Crop)
                        } else {
                            Text(if (p.targetType == "service") "🔧" else "🎯", fontSize = 26.sp)
                        }
                        // The organization badge in the top-left corner appears only when corpName
                        // is not blank.
                        if (p.corpName.isNotBlank()) Box(Modifier.align(Alignment.TopStart).padding(8.dp)
                            .clip(RoundedCornerShape(5.dp))
                            .background(androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.45f))
                            .padding(horizontal = 6.dp, vertical = 2.dp)) {
                            Text(p.corpName, color = androidx.compose.ui.graphics.Color.White, fontSize = 10.sp)
                        }
                        // The promo tag in the top-right corner is always drawn, whatever the
                        // promo data holds.
                        Box(Modifier.align(Alignment.TopEnd).padding(8.dp)
                            .clip(RoundedCornerShape(5.dp))
                            .background(androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.35f))
                            .padding(horizontal = 6.dp, vertical = 2.dp)) {
                            Text(stringResource(R.string.home_promo_title), color = androidx.compose.ui.graphics.Color.White, fontSize = 10.sp)
                        }
                    }
                    Column(Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) {
                        val titleText = p.title
                        // Titles are capped at two lines and ellipsized, so every card keeps a
                        // similar height.
                        Text(titleText, color = TextPrimary, fontSize = 13.sp,
                            fontWeight = FontWeight.Medium, maxLines = 2,
                            overflow = TextOverflow.Ellipsis)
                        Spacer(Modifier.height(4.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Only a positive price shows the formatted amount in red. A price of
                            // 0, including the default from a missing field, shows the green free
                            // label.
                            if (p.price > 0) Text(
                                stringResource(R.string.card_price, p.price),
                                color = androidx.compose.ui.graphics.Color(0xFFFE4757), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            else Text(stringResource(R.string.card_free),
                                color = androidx.compose.ui.graphics.Color(0xFF22C55E), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.width(6.dp))
                            // A blank regionLabel, which is what the parser produces when no
                            // regions are given, falls back to a generic region string.
                            Text(p.regionLabel.ifBlank { stringResource(R.string.mkt_region_none) },
                                color = TextTertiary, fontSize = 10.sp)
                        }
                    }
                }
            }
        }
    }
}
