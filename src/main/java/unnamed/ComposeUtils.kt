/*
 * Groups stateless helpers that share no mutable state, since the object holds only constants.
 * Span helpers put color, size and locale spans on a Spannable. The timeout path runs
 * delayDuration, then delayMillis, then awaitFlowResult, which arms the timer before it starts the
 * block. The selection helpers turn raw offsets and packed boundary Longs into SelectionAnchor
 * values. The composable functions emit nodes through a UiComposer, pairing every start call with
 * an end call and storing a restart block. The remaining helpers cover numbers, text ranges, hit
 * tests and weighted row or column measuring.
 */
package unnamed

import android.content.Context
import android.graphics.Path
import android.graphics.RectF
import android.os.LocaleList
import android.text.Spannable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LocaleSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import com.lorrino.flutter_study.R
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.xmlpull.v1.XmlPullParser

/**
 * 文本样式、选区、超时、布局测量与帖子详情界面等公共函数。
 */
object ComposeUtils {

    const val ICON_SIZE_DP = 9
    const val ITEM_SPACING_DP = 6
    const val AVATAR_SIZE_DP = 10
    const val DIVIDER_WIDTH_DP = 5
    const val MAX_LINES = 15

    /** 应用前景色 Span（16L 表示未指定颜色） */
    @JvmStatic
    fun applyForegroundColor(spannable: Spannable, color: Long, start: Int, end: Int) {
        // Any value other than that sentinel goes through CoreHelpers.toArgb. The span is
        // exclusive at both ends, so text typed at either edge of start..end does not pick up the
        // color.
        if (color != 16L) {
            spannable.setSpan(
                ForegroundColorSpan(CoreHelpers.toArgb(color)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /** 应用字号 Span：sp 用绝对大小，em 用相对大小 */
    @JvmStatic
    fun applyFontSizeSpan(spannable: Spannable, color: Long, density: ScreenDensity, start: Int, end: Int) {
        // The color parameter is read here as a packed text unit, so one Long carries both the
        // unit tag and the number. The tag decides which span, if any, is added.
        val fontSize = TextUnits.unitType(color)
        // First unit tag: density converts the value to pixels and the result is rounded. Passing
        // false to AbsoluteSizeSpan means the size is in pixels, not dip. The early return keeps a
        // second span from being added.
        if (TextUnitTypes.isSame(fontSize, 4294967296L)) {
            spannable.setSpan(
                AbsoluteSizeSpan(SharedValues.roundToInt(density.toPx(color)), false),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return
        }
        // Second unit tag: the raw number becomes a multiplier, so a raw 1.5 draws the range at
        // one and a half times the surrounding size. Any other tag adds no span at all.
        if (TextUnitTypes.isSame(fontSize, 8589934592L)) {
            spannable.setSpan(
                RelativeSizeSpan(TextUnits.rawValue(color)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /** 应用 Locale Span */
    @JvmStatic
    fun applyLocaleSpan(spannable: Spannable, locales: LocaleGroup?, start: Int, end: Int) {
        // A null group adds nothing. Otherwise each item's locale is copied in order into one
        // LocaleList, so a single span covers the whole range.
        if (locales != null) {
            val list = ArrayList<Locale>(CollectionHelpers.sizeOrDefault(locales, 10))
            for (item in locales.items as List<LocaleItem>) {
                list.add(item.locale)
            }
            val array = list.toTypedArray()
            // LocaleList throws on null or repeated locales, so a group with duplicate items makes
            // this call throw instead of adding a span.
            spannable.setSpan(
                LocaleSpan(LocaleList(*array)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /** 为超时任务注册到期回调，并以不分派的方式启动代码块 */
    @JvmStatic
    fun awaitFlowResult(job: TimeoutJob, block: BinaryLambda): Any? {
        // The Delay found in the continuation's context arms a timer for job.timeMillis, with the
        // job itself passed as the action to run on job.jobContext.
        val subscription = SharedSupport.delayOf(job.continuation.currentContext())
            .invokeOnTimeout(job.timeMillis, job, job.jobContext)
        // The timer handle is wrapped in DisposingHandler and attached to the job's completion
        // before the block starts, so the registration is in place before the block's first
        // suspension.
        CoreHelpers.invokeOnCompletion(job, true, DisposingHandler(subscription))
        // The block starts without dispatch in the caller's frame. Whatever this returns is what
        // delayMillis receives from suspendCoroutineUninterceptedOrReturn.
        return StartHelpers.startIgnoringTimeout(job, false, job, block)
    }

    /** 以相同首尾构造步长为 ±2 的数列，方向随原步长 */
    @JvmStatic
    fun reverse(span: IntSpan): IntStepSpan {
        val first = span.first
        val last = span.last
        // Only the sign of the old step is kept. A positive step becomes 2, and zero or negative
        // becomes -2. For 1..9 step 1 the result is (1, 9, 2); for 9 downTo 1 it is (9, 1, -2).
        val step = if (span.step > 0) 2 else -2
        return IntStepSpan(first, last, step)
    }

    /** 生成 [start, end) 区间；end 不大于 Int.MIN_VALUE 时返回空区间 */
    @JvmStatic
    fun until(start: Int, end: Int): IntSpan {
        // For end equal to Int.MIN_VALUE, end - 1 would wrap to Int.MAX_VALUE, so that case
        // returns EMPTY instead. Otherwise until(3, 7) gives first 3, last 6, step 1.
        if (end <= Int.MIN_VALUE) return IntSpan.EMPTY
        return IntSpan(start, end - 1, 1)
    }

    /** 获取选区调整后的锚点 */
    @JvmStatic
    fun getAdjustedSelection(selectionLayout: SelectionLayout, info: SelectableInfo, previous: SelectionAnchor): SelectionAnchor {
        val rawEnd = info.rawEnd
        val rawStart = info.rawStart
        val isStartHandle = selectionLayout.isStartHandle
        // The dragged handle decides which raw offset counts as current: the start handle moves
        // rawStart, the end handle moves rawEnd. otherOffset is the end that stays put.
        val currentOffset = if (isStartHandle) rawStart else rawEnd
        val layout = info.layout as TextLayoutData
        val previousOffset = info.previousOffset
        // The line lookup and the adjusted anchor sit in unsynchronized lazies. Each is computed
        // at most once, and only on a branch that reads its value.
        val lineLookup = LineOfOffset(info, currentOffset)
        val currentLine = SupportFunctions.lazyValue(LazyThreadMode.NONE, lineLookup)
        val otherOffset = if (isStartHandle) rawEnd else rawStart
        val adjusted = SupportFunctions.lazyValue(
            LazyThreadMode.NONE,
            AdjustedAnchor(info, currentOffset, otherOffset, selectionLayout, currentLine)
        )
        // The previous anchor is compared only when its selectable id is 1. Any other id returns
        // the adjusted anchor directly.
        if (1L != previous.selectableId) {
            return adjusted.value as SelectionAnchor
        }
        // If the handle has not moved since the last pass, the previous anchor object is returned
        // unchanged.
        if (currentOffset == previousOffset) return previous
        val previousLine = layout.paragraphs.lineForOffset(previousOffset)
        // A move to another line always uses the adjusted anchor. The character-level rules below
        // apply only within the line the handle was already on.
        if ((currentLine.value as Number).toInt() != previousLine) return adjusted.value as SelectionAnchor
        val anchorOffset = previous.offset
        // The word boundary around the previous anchor comes back packed into one Long. The shifts
        // further down read the start from the high 32 bits and the end from the low 32 bits.
        val wordRange = layout.wordBoundary(anchorOffset)
        if (previousOffset != -1) {
            if (currentOffset == previousOffset) {
                return info.anchorFor(currentOffset)
            }
            // rawStart before rawEnd gives NOT_CROSSED, after gives CROSSED, and equal gives
            // COLLAPSED.
            val status = if (rawStart < rawEnd) {
                CrossStatus.NOT_CROSSED
            } else if (rawStart > rawEnd) {
                CrossStatus.CROSSED
            } else {
                CrossStatus.COLLAPSED
            }
            // A move counts as shrinking when it heads toward the other end. Not crossed with the
            // start handle (false xor true) needs current >= previous, e.g. 4 to 6. Not crossed
            // with the end handle needs current <= previous. A crossed selection flips both tests.
            val shrinking = if ((status == CrossStatus.CROSSED) xor isStartHandle) {
                currentOffset >= previousOffset
            } else {
                currentOffset <= previousOffset
            }
            if (shrinking) {
                // A shrinking move anchors at the exact raw offset instead of snapping to a word
                // boundary.
                return info.anchorFor(currentOffset)
            }
        }
        // 锚点不在单词边界上时按字符选择
        if (anchorOffset != (wordRange shr 32).toInt() && anchorOffset != (0xffffffffL and wordRange).toInt()) {
            return info.anchorFor(currentOffset)
        }
        // The anchor sits on a word edge and the move is not shrinking, so the lazily adjusted
        // anchor is returned.
        return adjusted.value as SelectionAnchor
    }

    /** 以 '+' 分隔追加文本 */
    @JvmStatic
    fun appendSeparated(builder: StringBuilder, s: String?) {
        // The separator goes only between pieces: appending "a" and then "b" to an empty builder
        // gives "a+b". A null s is written by StringBuilder as the text null.
        if (builder.length > 0) {
            builder.append('+')
        }
        builder.append(s)
    }

    /** 在限定毫秒内执行代码块，超时返回 null */
    @JvmStatic
    suspend fun delayMillis(timeMillis: Long, block: BinaryLambda): Any? {
        // A zero or negative limit returns null at once, and block never runs.
        if (timeMillis <= 0L) return null
        // job is captured inside the suspend lambda so the catch can tell this call's timeout
        // apart from one raised by a nested timeout inside block.
        var job: TimeoutJob? = null
        try {
            return suspendCoroutineUninterceptedOrReturn { continuation ->
                val timeoutJob = TimeoutJob(timeMillis, continuation)
                job = timeoutJob
                awaitFlowResult(timeoutJob, block)
            }
        } catch (e: TimeoutCancelled) {
            // A TimeoutCancelled that belongs to another job passes through unchanged. Only this
            // job's own expiry becomes a null result.
            if (e.job !== job) {
                throw e
            }
            return null
        }
    }

    /** 将时长向上取整为毫秒后带超时执行 */
    @JvmStatic
    suspend fun delayDuration(timeout: Long, block: BinaryLambda): Any? {
        // millis stays 0 for a zero or negative timeout, which makes delayMillis return null
        // without running block.
        var millis = 0L
        if (timeout > 0L) {
            val nanoseconds = DurationUnitKind.NANOSECONDS
            // Adding 999999 ns before truncating to milliseconds rounds any leftover fraction up.
            // For example, 1500000 ns becomes 2499999 ns, which converts to 2 ms.
            val rounded = DurationMath.plus(timeout, SupportFunctions.toDuration(999999L, nanoseconds))
            val negativeInfinite = DurationMath.NEG_INFINITE
            val infinite = DurationMath.INFINITE
            // 最低位为 1 表示以毫秒存储
            val inMillis = rounded.toInt() and 1
            // A finite millisecond-encoded value needs only the shift. The two infinities map to
            // the Long extremes. The last branch converts the shifted value with TimeUnit, which
            // truncates toward zero.
            millis = if (inMillis == 1 && rounded != infinite && rounded != negativeInfinite) {
                rounded shr 1
            } else if (rounded == infinite) {
                Long.MAX_VALUE
            } else if (rounded == negativeInfinite) {
                Long.MIN_VALUE
            } else {
                val unit = if (inMillis != 0) DurationUnitKind.MILLISECONDS else nanoseconds
                TimeUnit.MILLISECONDS.convert(rounded shr 1, unit.timeUnit)
            }
        }
        return delayMillis(millis, block)
    }

    /** 显示顶栏图标按钮 */
    @JvmStatic
    fun ShowIcon(action: NullaryLambda, composer: UiComposer, changed: Int) {
        composer.startRestartGroup(-1650332818)
        // When bits 1 and 2 of changed say nothing about action, the composer is asked: 4 is added
        // if the lambda instance differs from the last run, 2 if it is the same.
        val dirty = if ((changed and 6) == 0) {
            (if (composer.changedInstance(action)) 4 else 2) or changed
        } else {
            changed
        }
        // The second argument is false only when the low two bits of dirty are exactly 2, meaning
        // action is the same and bit 0 is clear. In that case the body is skipped with
        // skipToGroupEnd.
        if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
            Widgets.iconButton(
                action, null, false, null, null, Widgets.backButtonContent, composer,
                (dirty and 0xe) or 0x180000, 62
            )
        } else {
            composer.skipToGroupEnd()
        }
        // endRestartGroup yields a scope only when the group can restart. Its block captures
        // action and the original changed value, not dirty.
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.updateBlock = RestartLambda(changed, 3, action)
        }
    }

    /** 帖子详情页：顶栏、作者信息、正文、点赞与评论、评论输入及对话框 */
    @JvmStatic
    fun PostDetailContent(
        post: PostItem,
        onBack: NullaryLambda,
        onLike: UnaryLambda,
        onComment: UnaryLambda,
        composer: UiComposer,
        changed: Int
    ) {
        // These layout constants and node setters are read once and reused by every node this
        // function emits.
        val arrangement = LayoutConstants.topArrangement
        val setModifier = LayoutConstants.setModifier
        val setKeyHash = LayoutConstants.setKeyHash
        val setLocals = LayoutConstants.setLocals
        val setPolicy = LayoutConstants.setMeasurePolicy
        val rowArrangement = SharedValues.startArrangement
        val centerVertically = LayoutConstants.centerVertically
        val imageRes = post.imageRes
        val gradientEnd = post.gradientEnd
        val gradientStart = post.gradientStart
        val isOrganization = post.isOrganization
        composer.startRestartGroup(-1885838207)
        // Each parameter gets two bits in dirty: post 2/4, onBack 16/32, onLike 128/256 and
        // onComment 1024/2048. The larger value of each pair means the composer saw a change.
        val dirty = changed or (if (composer.changed(post)) 4 else 2) or
            (if (composer.changedInstance(onBack)) 32 else 16) or
            (if (composer.changedInstance(onLike)) 256 else 128) or
            (if (composer.changedInstance(onComment)) 2048 else 1024)
        // 0x493 masks bit 0 plus the "same" bit of all four parameters. With changed 0 and nothing
        // changed, dirty & 0x493 is 2+16+128+1024 = 1170 and the body may be skipped. Any change
        // clears one of those bits and forces the body to run.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x493) != 1170)) {
            // Each rememberedValue call reads the next stored slot, so these blocks must keep
            // their order. A slot that returns EMPTY means a first composition and gets a fresh
            // value written back.
            var likedValue = composer.rememberedValue()
            val empty = ComposerConstants.EMPTY
            if (likedValue === empty) {
                likedValue = States.newState(false)
                composer.updateRememberedValue(likedValue)
            }
            val liked = likedValue as MutableValue
            var likeCountValue = composer.rememberedValue()
            if (likeCountValue === empty) {
                // likeCount is seeded from post.likeCount only while its slot is empty. A later
                // change to post.likeCount does not reset the stored count.
                likeCountValue = States.newState(post.likeCount)
                composer.updateRememberedValue(likeCountValue)
            }
            val likeCount = likeCountValue as MutableValue
            var draftValue = composer.rememberedValue()
            if (draftValue === empty) {
                // The draft starts as an empty string, which is the condition that shows the input
                // hint further down.
                draftValue = States.newState("")
                composer.updateRememberedValue(draftValue)
            }
            val commentDraft = draftValue as MutableValue
            var menuValue = composer.rememberedValue()
            if (menuValue === empty) {
                menuValue = States.newState(false)
                composer.updateRememberedValue(menuValue)
            }
            val menuOpen = menuValue as MutableValue
            var dialogValue = composer.rememberedValue()
            if (dialogValue === empty) {
                dialogValue = States.newState(false)
                composer.updateRememberedValue(dialogValue)
            }
            val dialogOpen = dialogValue as MutableValue
            var noticeValue = composer.rememberedValue()
            if (noticeValue === empty) {
                // notice holds either a message string or null. A non-null value opens the message
                // dialog at the end of this function.
                noticeValue = States.newState(null)
                composer.updateRememberedValue(noticeValue)
            }
            val notice = noticeValue as MutableValue
            var scopeValue = composer.rememberedValue()
            if (scopeValue === empty) {
                scopeValue = ScopeFactory.scopeFor(composer)
                composer.updateRememberedValue(scopeValue)
            }
            val scope = scopeValue as UiScope
            var commentsValue = composer.rememberedValue()
            if (commentsValue === empty) {
                // The three sample comments are added only when the slot is empty. The same
                // observable list then survives recomposition, keeps any comments added through
                // SendAction, and drives both the count and the rows.
                val samples = arrayOf(
                    CommentItem("cm1", "骑行阿杰", "杰", "上周刚去过，路线路况很好，推荐！", "2 小时前"),
                    CommentItem("cm2", "小鹿", "鹿", "请问新手可以参加吗？", "5 小时前"),
                    CommentItem("cm3", "谜盒推理馆", "谜", "欢迎组队报名，可以私信我们留位。", "1 天前")
                )
                val list = ObservableList<CommentItem>()
                commentsValue = list
                list.addAll(ArrayHelpers.asList(samples))
                composer.updateRememberedValue(commentsValue)
            }
            val comments = commentsValue as ObservableList<CommentItem>
            // authorId is a fixed string chosen by isOrganization. It feeds the profile click, the
            // block check behind the follow label and the confirm dialog.
            val authorId = if (isOrganization) "org1" else "me"
            val base = BaseModifier.EMPTY

            // 根布局
            val rootSize = SizeModifiers.fillSize(base)
            val rootBackground = Widgets.background(SharedSupport.themeColors(composer).background, rootSize)
            val rootPolicy = ColumnPolicies.columnPolicy(arrangement, composer, 0)
            val rootHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val rootLocals = composer.currentLocalMap()
            val rootModifier = SharedSupport.materializeModifier(composer, rootBackground)
            // Every node follows the same sequence: startReusableNode, create on insertion or
            // reuse otherwise, then set the policy, locals, key hash and modifier. Each node needs
            // a matching endNode. This root column closes only after the input bar.
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, rootPolicy)
            NodeUpdates.set(setLocals, composer, rootLocals)
            ComposeSupport.applyKeyHash(rootHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, rootModifier)

            // 顶栏
            val topBarWidth = SizeModifiers.fillWidth(base)
            val topBarPadded = LayoutModifiers.paddingHV(
                SharedValues.insetsPadding(
                    Widgets.background(SharedSupport.themeColors(composer).surface, topBarWidth),
                    SharedValues.statusInsets
                ),
                4.0f,
                4.0f
            )
            val topBarPolicy = RowPolicies.rowPolicy(rowArrangement, centerVertically, composer, 48)
            val topBarHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val topBarLocals = composer.currentLocalMap()
            val topBarModifier = SharedSupport.materializeModifier(composer, topBarPadded)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, topBarPolicy)
            NodeUpdates.set(setLocals, composer, topBarLocals)
            ComposeSupport.applyKeyHash(topBarHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, topBarModifier)
            // (dirty shr 3) and 0xe moves onBack's bits, 16 or 32, down to 2 or 4, which is where
            // ShowIcon reads its action bits.
            ShowIcon(onBack, composer, (dirty shr 3) and 0xe)
            val titleStyle = (composer.consume(TypeLocals.typeScale) as TypeScale).titleStyle
            val strongWeight = Weight.STRONG
            val titleColor = SharedSupport.themeColors(composer).onSurface
            TextViews.text(
                "动态详情", WeightModifier(1.0f, true), titleColor, 0L, strongWeight, 0L, null, 0L, 0, false, 0, 0,
                titleStyle, composer, 1572870, 0, 131000
            )
            val topStart = LayoutConstants.topStart
            val menuBoxPolicy = BoxPolicies.boxPolicy(topStart, false)
            val menuBoxHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val menuBoxLocals = composer.currentLocalMap()
            val menuBoxModifier = SharedSupport.materializeModifier(composer, base)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, menuBoxPolicy)
            NodeUpdates.set(setLocals, composer, menuBoxLocals)
            ComposeSupport.applyKeyHash(menuBoxHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, menuBoxModifier)
            // menuToggle and menuDismiss are remembered once and capture only the menuOpen state
            // object, so they never need rebuilding.
            var menuToggle = composer.rememberedValue()
            if (menuToggle === empty) {
                menuToggle = StateAction(20, menuOpen)
                composer.updateRememberedValue(menuToggle)
            }
            Widgets.iconButton(
                menuToggle as NullaryLambda, null, false, null, null, Widgets.menuButtonContent, composer,
                1572870, 62
            )
            val menuExpanded = menuOpen.value as Boolean
            var menuDismiss = composer.rememberedValue()
            if (menuDismiss === empty) {
                menuDismiss = StateAction(26, menuOpen)
                composer.updateRememberedValue(menuDismiss)
            }
            // The menu opens from menuOpen's current value. Its content lambda captures onComment,
            // post, menuOpen and dialogOpen, so a menu entry can open the confirm dialog.
            Menus.dropdownMenu(
                menuExpanded, menuDismiss as NullaryLambda, null, 0L, null, null, null, 0L, 0.0f,
                ComposeResources.composableLambda(-912006842, MenuContent(onComment, post, menuOpen, dialogOpen), composer),
                composer, 48
            )
            // The first endNode closes the menu box and the second closes the top bar row. The
            // divider below is a sibling in the root column.
            composer.endNode()
            composer.endNode()
            LayoutModifiers.divider(null, 0.5f, SharedSupport.themeColors(composer).divider, composer, 48, 1)

            // 可滚动内容
            val scrollArea = LayoutModifiers.verticalScroll(
                WeightModifier(1.0f, true),
                LayoutModifiers.rememberScroll(composer),
                true
            )
            val scrollPolicy = ColumnPolicies.columnPolicy(arrangement, composer, 0)
            val scrollHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val scrollLocals = composer.currentLocalMap()
            val scrollModifier = SharedSupport.materializeModifier(composer, scrollArea)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, scrollPolicy)
            NodeUpdates.set(setLocals, composer, scrollLocals)
            ComposeSupport.applyKeyHash(scrollHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, scrollModifier)

            // 作者信息行
            val authorWidth = SizeModifiers.fillWidth(base)
            val authorBackground = Widgets.background(SharedSupport.themeColors(composer).surface, authorWidth)
            // The click lambda is rebuilt when onLike's dirty bits (mask 0x380) equal 256, meaning
            // changed, or when authorId differs from the stored value. It captures onLike and
            // authorId.
            val profileChanged = ((dirty and 0x380) == 256) or composer.changed(authorId)
            var profileClick = composer.rememberedValue()
            if (profileChanged || profileClick === empty) {
                profileClick = CallbackAction(29, onLike, authorId)
                composer.updateRememberedValue(profileClick)
            }
            val authorPadded = LayoutModifiers.padding(
                Interactions.clickable(authorBackground, false, null, profileClick as NullaryLambda, 15),
                16.0f
            )
            val authorPolicy = RowPolicies.rowPolicy(rowArrangement, centerVertically, composer, 48)
            val authorHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val authorLocals = composer.currentLocalMap()
            val authorModifier = SharedSupport.materializeModifier(composer, authorPadded)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, authorPolicy)
            NodeUpdates.set(setLocals, composer, authorLocals)
            ComposeSupport.applyKeyHash(authorHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, authorModifier)
            ProfileWidgets.avatar(post.avatarText, post.avatarColor, 44.0f, null, composer, 384, 8)
            LayoutSupport.spacer(composer, SizeModifiers.width(base, 12.0f))
            val authorInfoWeight = WeightModifier(1.0f, true)
            val authorInfoPolicy = ColumnPolicies.columnPolicy(arrangement, composer, 0)
            val authorInfoHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val authorInfoLocals = composer.currentLocalMap()
            val authorInfoModifier = SharedSupport.materializeModifier(composer, authorInfoWeight)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, authorInfoPolicy)
            NodeUpdates.set(setLocals, composer, authorInfoLocals)
            ComposeSupport.applyKeyHash(authorInfoHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, authorInfoModifier)
            val nameRowPolicy = RowPolicies.rowPolicy(rowArrangement, centerVertically, composer, 48)
            val nameRowHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val nameRowLocals = composer.currentLocalMap()
            val nameRowModifier = SharedSupport.materializeModifier(composer, base)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, nameRowPolicy)
            NodeUpdates.set(setLocals, composer, nameRowLocals)
            ComposeSupport.applyKeyHash(nameRowHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, nameRowModifier)
            val authorName = post.authorName
            val nameSize = NodeUpdates.sp(15)
            TextViews.text(
                authorName, null, SharedSupport.themeColors(composer).onSurface, nameSize, strongWeight, 0L, null, 0L,
                0, false, 0, 0, null, composer, 1597440, 0, 262058
            )
            // Both branches open a replace group with its own key, the empty one included, so
            // flipping isOrganization swaps one group for the other cleanly.
            if (isOrganization) {
                composer.startReplaceGroup(940130876)
                LayoutSupport.spacer(composer, SizeModifiers.width(base, 6.0f))
                ProfileWidgets.badge(null, composer, 0, 1)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(940249079)
                composer.endReplaceGroup()
            }
            // Closes the name row. The time text below still belongs to the author info column.
            composer.endNode()
            LayoutSupport.spacer(composer, SizeModifiers.height(base, 3.0f))
            val timeText = post.timeText
            val timeSize = NodeUpdates.sp(11)
            val gray = Palette.gray
            TextViews.text(
                timeText, null, gray, timeSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262122
            )
            // Closes the author info column. The follow button that follows is the last child of
            // the author row.
            composer.endNode()
            // The label is recomputed on every run from BlockList.isBlocked(authorId). The
            // button's click lambda captures only the notice state.
            val followLabel = if (BlockList.isBlocked(authorId)) "已屏蔽" else "关注"
            val followModifier = SizeModifiers.width(base, 72.0f)
            var followClick = composer.rememberedValue()
            if (followClick === empty) {
                followClick = StateAction(21, notice)
                composer.updateRememberedValue(followClick)
            }
            ProfileWidgets.pillButton(followLabel, followClick as NullaryLambda, followModifier, false, 32.0f, composer, 25008, 8)
            // Closes the author row. The cover box below is its sibling in the scroll column.
            composer.endNode()

            // 封面图（需渐变色与图片资源齐全）
            if (gradientStart != null && (gradientEnd != null && imageRes != null)) {
                composer.startReplaceGroup(1935685897)
                val imageSize = SizeModifiers.height(SizeModifiers.fillWidth(base), 220.0f)
                val gradientColors = ComposeHelpers.listOfItems(arrayOf(gradientStart, gradientEnd))
                val imageBackground = Widgets.brushBackground(imageSize, GradientBrush(gradientColors, 9187343241974906880L))
                val imageBoxPolicy = BoxPolicies.boxPolicy(topStart, false)
                val imageBoxHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
                val imageBoxLocals = composer.currentLocalMap()
                val imageBoxModifier = SharedSupport.materializeModifier(composer, imageBackground)
                composer.startReusableNode()
                if (composer.inserting()) composer.createNode() else composer.useNode()
                NodeUpdates.set(setPolicy, composer, imageBoxPolicy)
                NodeUpdates.set(setLocals, composer, imageBoxLocals)
                ComposeSupport.applyKeyHash(imageBoxHash, composer, setKeyHash, composer)
                NodeUpdates.set(setModifier, composer, imageBoxModifier)
                val imagePainter = ComposeResources.painter(imageRes, composer, 0)
                val imageTint = ColorValue.withAlpha(0.92f, ColorValue.BLACK)
                IconViews.iconPainter(
                    imagePainter, null,
                    SizeModifiers.size(LayoutConstants.align(base, LayoutConstants.center), 88.0f),
                    imageTint, composer, 3128, 0
                )
                // Closes the cover box before its replace group ends, keeping node and group
                // nesting aligned.
                composer.endNode()
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1936312469)
                composer.endReplaceGroup()
            }

            // 正文与互动
            val contentWidth = SizeModifiers.fillWidth(base)
            val contentPadded = LayoutModifiers.padding(
                Widgets.background(SharedSupport.themeColors(composer).surface, contentWidth),
                16.0f
            )
            val contentPolicy = ColumnPolicies.columnPolicy(arrangement, composer, 0)
            val contentHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val contentLocals = composer.currentLocalMap()
            val contentModifier = SharedSupport.materializeModifier(composer, contentPadded)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, contentPolicy)
            NodeUpdates.set(setLocals, composer, contentLocals)
            ComposeSupport.applyKeyHash(contentHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, contentModifier)
            val content = post.content
            val contentSize = NodeUpdates.sp(15)
            val contentLineHeight = NodeUpdates.sp(25)
            TextViews.text(
                content, null, SharedSupport.themeColors(composer).onSurface, contentSize, null, 0L, null,
                contentLineHeight, 0, false, 0, 0, null, composer, 24576, 48, 260074
            )
            LayoutSupport.spacer(composer, SizeModifiers.height(base, 14.0f))
            val actionsPolicy = RowPolicies.rowPolicy(rowArrangement, centerVertically, composer, 48)
            val actionsHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val actionsLocals = composer.currentLocalMap()
            val actionsModifier = SharedSupport.materializeModifier(composer, base)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, actionsPolicy)
            NodeUpdates.set(setLocals, composer, actionsLocals)
            ComposeSupport.applyKeyHash(actionsHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, actionsModifier)
            // LikeToggle is remembered once with the liked and likeCount state objects. The icon,
            // tint and number below read those states, so a toggle shows up on the next run.
            var likeClick = composer.rememberedValue()
            if (likeClick === empty) {
                likeClick = LikeToggle(liked, likeCount, 1)
                composer.updateRememberedValue(likeClick)
            }
            val likeClickable = Interactions.clickable(base, false, null, likeClick as NullaryLambda, 15)
            val likePolicy = RowPolicies.rowPolicy(rowArrangement, centerVertically, composer, 48)
            val likeHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val likeLocals = composer.currentLocalMap()
            val likeModifier = SharedSupport.materializeModifier(composer, likeClickable)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, likePolicy)
            NodeUpdates.set(setLocals, composer, likeLocals)
            ComposeSupport.applyKeyHash(likeHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, likeModifier)
            // liked.value is read separately for the icon and the tint, so both always reflect the
            // same stored flag.
            val likeIcon = if (liked.value as Boolean) ComposeResources.likedIcon() else IconSet.likeOutline()
            val likeTint = if (liked.value as Boolean) Palette.accent else gray
            IconViews.iconVector(likeIcon, "点赞", SizeModifiers.size(base, 18.0f), likeTint, composer, 432, 0)
            LayoutSupport.spacer(composer, SizeModifiers.width(base, 5.0f))
            TextViews.text(
                (likeCount.value as Number).toInt().toString(), null, gray, NodeUpdates.sp(13), null, 0L, null, 0L,
                0, false, 0, 0, null, composer, 24576, 0, 262122
            )
            // Closes the like row. The spacer and the comment count row that follow are siblings
            // inside the actions row.
            composer.endNode()
            LayoutSupport.spacer(composer, SizeModifiers.width(base, 22.0f))
            val commentCountPolicy = RowPolicies.rowPolicy(rowArrangement, centerVertically, composer, 48)
            val commentCountHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val commentCountLocals = composer.currentLocalMap()
            val commentCountModifier = SharedSupport.materializeModifier(composer, base)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, commentCountPolicy)
            NodeUpdates.set(setLocals, composer, commentCountLocals)
            ComposeSupport.applyKeyHash(commentCountHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, commentCountModifier)
            IconViews.iconPainter(
                ComposeResources.painter(R.drawable.ic_comment, composer, 0), "评论",
                SizeModifiers.size(base, 17.0f), gray, composer, 440, 0
            )
            LayoutSupport.spacer(composer, SizeModifiers.width(base, 5.0f))
            TextViews.text(
                comments.size.toString(), null, gray, NodeUpdates.sp(13), null, 0L, null, 0L, 0, false, 0, 0, null,
                composer, 24576, 0, 262122
            )
            // Closes, in order, the comment count row, the actions row and the content column.
            composer.endNode()
            composer.endNode()
            composer.endNode()
            LayoutSupport.spacer(composer, SizeModifiers.height(base, 10.0f))

            // 评论列表
            val commentsWidth = SizeModifiers.fillWidth(base)
            val commentsPadded = LayoutModifiers.padding(
                Widgets.background(SharedSupport.themeColors(composer).surface, commentsWidth),
                16.0f
            )
            val commentsPolicy = ColumnPolicies.columnPolicy(arrangement, composer, 0)
            val commentsHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val commentsLocals = composer.currentLocalMap()
            val commentsModifier = SharedSupport.materializeModifier(composer, commentsPadded)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, commentsPolicy)
            NodeUpdates.set(setLocals, composer, commentsLocals)
            ComposeSupport.applyKeyHash(commentsHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, commentsModifier)
            // The title and the count in the actions row both use comments.size, so a sent comment
            // updates both on the next run.
            val commentsTitle = ComposeSupport.prefixed(comments.size, "评论 ")
            val commentsTitleSize = NodeUpdates.sp(14)
            TextViews.text(
                commentsTitle, null, SharedSupport.themeColors(composer).onSurface, commentsTitleSize, strongWeight,
                0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0, 262058
            )
            LayoutSupport.spacer(composer, SizeModifiers.height(base, 12.0f))
            // The loop sits in one replace group, so a changing number of comment rows stays
            // inside that group.
            composer.startReplaceGroup(-2113848874)
            val iterator = comments.iterator()
            while (iterator.hasNext()) {
                val comment = iterator.next() as CommentItem
                val commentPadding = LayoutModifiers.paddingWithDefaults(base, 0.0f, 8.0f, 1)
                val commentRowPolicy = RowPolicies.rowPolicy(rowArrangement, LayoutConstants.alignTop, composer, 0)
                val commentRowHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
                val commentRowLocals = composer.currentLocalMap()
                val commentRowModifier = SharedSupport.materializeModifier(composer, commentPadding)
                composer.startReusableNode()
                if (composer.inserting()) composer.createNode() else composer.useNode()
                NodeUpdates.set(setPolicy, composer, commentRowPolicy)
                NodeUpdates.set(setLocals, composer, commentRowLocals)
                ComposeSupport.applyKeyHash(commentRowHash, composer, setKeyHash, composer)
                NodeUpdates.set(setModifier, composer, commentRowModifier)
                ProfileWidgets.avatar(
                    comment.avatarText, ColorValue.withAlpha(0.8f, Palette.accent), 32.0f, null, composer, 384, 8
                )
                LayoutSupport.spacer(composer, SizeModifiers.width(base, 10.0f))
                val commentBodyWeight = WeightModifier(1.0f, true)
                val commentBodyPolicy = ColumnPolicies.columnPolicy(arrangement, composer, 0)
                val commentBodyHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
                val commentBodyLocals = composer.currentLocalMap()
                val commentBodyModifier = SharedSupport.materializeModifier(composer, commentBodyWeight)
                composer.startReusableNode()
                if (composer.inserting()) composer.createNode() else composer.useNode()
                NodeUpdates.set(setPolicy, composer, commentBodyPolicy)
                NodeUpdates.set(setLocals, composer, commentBodyLocals)
                ComposeSupport.applyKeyHash(commentBodyHash, composer, setKeyHash, composer)
                NodeUpdates.set(setModifier, composer, commentBodyModifier)
                val commentHeaderPolicy = RowPolicies.rowPolicy(rowArrangement, centerVertically, composer, 48)
                val commentHeaderHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
                val commentHeaderLocals = composer.currentLocalMap()
                val commentHeaderModifier = SharedSupport.materializeModifier(composer, base)
                composer.startReusableNode()
                if (composer.inserting()) composer.createNode() else composer.useNode()
                NodeUpdates.set(setPolicy, composer, commentHeaderPolicy)
                NodeUpdates.set(setLocals, composer, commentHeaderLocals)
                ComposeSupport.applyKeyHash(commentHeaderHash, composer, setKeyHash, composer)
                NodeUpdates.set(setModifier, composer, commentHeaderModifier)
                val commenterName = comment.name
                val commenterSize = NodeUpdates.sp(12)
                val mediumWeight = Weight.MEDIUM
                val colorsLocal = ColorLocals.colors
                TextViews.text(
                    commenterName, null, (composer.consume(colorsLocal) as ColorSet).onSurface, commenterSize,
                    mediumWeight, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0, 262058
                )
                LayoutSupport.spacer(composer, SizeModifiers.width(base, 8.0f))
                val commentTime = comment.timeText
                val commentTimeSize = NodeUpdates.sp(10)
                TextViews.text(
                    commentTime, null, Palette.gray, commentTimeSize, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 24576, 0, 262122
                )
                // Closes this comment's header row. The content text below belongs to the body
                // column.
                composer.endNode()
                LayoutSupport.spacer(composer, SizeModifiers.height(base, 3.0f))
                val commentContent = comment.content
                val commentContentSize = NodeUpdates.sp(13)
                val commentLineHeight = NodeUpdates.sp(20)
                TextViews.text(
                    commentContent, null, (composer.consume(colorsLocal) as ColorSet).onSurface, commentContentSize,
                    null, 0L, null, commentLineHeight, 0, false, 0, 0, null, composer, 24576, 48, 260074
                )
                // Closes the body column and then the row opened for this comment. Every comment
                // opens three nodes and closes all three before the divider.
                composer.endNode()
                composer.endNode()
                // A divider follows every comment, the last one included.
                LayoutModifiers.divider(null, 0.5f, (composer.consume(colorsLocal) as ColorSet).divider, composer, 48, 1)
            }
            composer.endReplaceGroup()
            // An empty list emitted no rows above, so a placeholder line takes their place.
            if (comments.isEmpty()) {
                composer.startReplaceGroup(-1103730355)
                val emptySize = NodeUpdates.sp(12)
                TextViews.text(
                    "还没有评论，来说两句吧", null, Palette.gray, emptySize, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 24582, 0, 262122
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1103655800)
                composer.endReplaceGroup()
            }
            // Closes the comments column. After the bottom spacer, the next endNode closes the
            // scroll column.
            composer.endNode()
            LayoutSupport.spacer(composer, SizeModifiers.height(base, 20.0f))
            composer.endNode()

            // 评论输入栏
            val inputWidth = SizeModifiers.fillWidth(base)
            val colorsLocal = ColorLocals.colors
            val inputPadded = LayoutModifiers.paddingHV(
                Widgets.background((composer.consume(colorsLocal) as ColorSet).surface, inputWidth),
                12.0f,
                10.0f
            )
            val inputRowPolicy = RowPolicies.rowPolicy(rowArrangement, centerVertically, composer, 48)
            val inputRowHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val inputRowLocals = composer.currentLocalMap()
            val inputRowModifier = SharedSupport.materializeModifier(composer, inputPadded)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, inputRowPolicy)
            NodeUpdates.set(setLocals, composer, inputRowLocals)
            ComposeSupport.applyKeyHash(inputRowHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, inputRowModifier)
            // The field takes the leftover width of the input row, is at least 40 tall and is
            // clipped to a rounded shape before its background is drawn.
            val inputShape = SupportFunctions.clip(
                SizeModifiers.heightIn(WeightModifier(1.0f, true), 40.0f, Float.NaN),
                Shapes.rounded(20.0f)
            )
            val inputBoxPadded = LayoutModifiers.paddingHV(
                Widgets.background(Palette.inputBackground, inputShape),
                14.0f,
                10.0f
            )
            val inputBoxPolicy = BoxPolicies.boxPolicy(LayoutConstants.centerStart, false)
            val inputBoxHash = ComposeHelpers.compositeKeyHash(composer).hashCode()
            val inputBoxLocals = composer.currentLocalMap()
            val inputBoxModifier = SharedSupport.materializeModifier(composer, inputBoxPadded)
            composer.startReusableNode()
            if (composer.inserting()) composer.createNode() else composer.useNode()
            NodeUpdates.set(setPolicy, composer, inputBoxPolicy)
            NodeUpdates.set(setLocals, composer, inputBoxLocals)
            ComposeSupport.applyKeyHash(inputBoxHash, composer, setKeyHash, composer)
            NodeUpdates.set(setModifier, composer, inputBoxModifier)
            // The hint is drawn only while the draft is empty. It and the text field are both
            // children of this box, so the hint shows in the field's place.
            if ((commentDraft.value as String).length == 0) {
                composer.startReplaceGroup(1864563792)
                val hintSize = NodeUpdates.sp(13)
                TextViews.text(
                    "友善评论，共建社区…", null, Palette.gray, hintSize, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 24582, 0, 262122
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1864637386)
                composer.endReplaceGroup()
            }
            val draftText = commentDraft.value as String
            val inputTextSize = NodeUpdates.sp(13)
            val inputTextColor = (composer.consume(colorsLocal) as ColorSet).onSurface
            val zp = TextStyleSpec(inputTextColor, inputTextSize, null, 0L, 0, 0L, 16777212)
            val si = SolidFill(Palette.cursor)
            val fieldModifier = SizeModifiers.fillWidth(base)
            // draftChange is remembered once and writes into commentDraft. The field reads
            // draftText on each run, so typing flows from the field into commentDraft and back
            // into the next run's draftText.
            var draftChange = composer.rememberedValue()
            if (draftChange === empty) {
                draftChange = StateSetter(10, commentDraft)
                composer.updateRememberedValue(draftChange)
            }
            TextInputs.basicTextField(
                draftText, draftChange as UnaryLambda, fieldModifier, false, zp, null, null, false, 0, 0, null, null,
                null, si, null, composer, 432, 0, 49112
            )
            composer.endNode()
            LayoutSupport.spacer(composer, SizeModifiers.width(base, 10.0f))
            // Send is enabled only when the draft holds non-whitespace text.
            val canSend = !StringChecks.isBlank(commentDraft.value as String)
            val sendModifier = SizeModifiers.width(base, 72.0f)
            // sendClick is rebuilt when the scope instance changes. It captures scope, the draft,
            // the comment list and notice.
            val scopeChanged = composer.changedInstance(scope)
            var sendClick = composer.rememberedValue()
            if (scopeChanged || sendClick === empty) {
                sendClick = SendAction(scope, commentDraft, comments, notice, 1)
                composer.updateRememberedValue(sendClick)
            }
            ProfileWidgets.pillButton("发送", sendClick as NullaryLambda, sendModifier, canSend, 38.0f, composer, 24966, 0)
            composer.endNode()
            // Closes the input row and then the root column. The dialogs below are emitted outside
            // the root node.
            composer.endNode()

            // 确认对话框
            if (dialogOpen.value as Boolean) {
                composer.startReplaceGroup(1472468130)
                var dialogDismiss = composer.rememberedValue()
                if (dialogDismiss === empty) {
                    dialogDismiss = StateAction(22, dialogOpen)
                    composer.updateRememberedValue(dialogDismiss)
                }
                // The confirm button's content captures authorId, dialogOpen and notice, while
                // dismissal captures only dialogOpen. The title slot is built from post.
                Interactions.alertDialog(
                    dialogDismiss as NullaryLambda,
                    ComposeResources.composableLambda(-410700844, ConfirmContent(authorId, dialogOpen, notice, 11), composer),
                    null,
                    ComposeResources.composableLambda(570253970, StateContent(6, dialogOpen), composer),
                    ComposeResources.composableLambda(1551208784, PostContent(19, post), composer),
                    Widgets.dialogTitle,
                    null, 0L, 0L, 0L, 0L, null, composer, 1772598, 16276
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1473051457)
                composer.endReplaceGroup()
            }

            // 提示消息对话框
            val message = notice.value as String?
            if (message == null) {
                composer.startReplaceGroup(1473071420)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1473071421)
                var noticeDismiss = composer.rememberedValue()
                if (noticeDismiss === empty) {
                    noticeDismiss = StateAction(25, notice)
                    composer.updateRememberedValue(noticeDismiss)
                }
                Interactions.alertDialog(
                    noticeDismiss as NullaryLambda,
                    ComposeResources.composableLambda(1774668363, StateContent(7, notice), composer),
                    null, null, null,
                    ComposeResources.composableLambda(337148560, TextContent(2, message), composer),
                    null, 0L, 0L, 0L, 0L, null, composer, 1572918, 16316
                )
                // Dismissal goes through the remembered StateAction on notice. That same state
                // decides on the next run whether this branch is taken.
                composer.endReplaceGroup()
            }
        } else {
            composer.skipToGroupEnd()
        }
        val restartScope = composer.endRestartGroup()
        if (restartScope != null) {
            // The restart block captures all four arguments and the original changed value, not
            // dirty.
            restartScope.updateBlock = PostRestart(post, onBack, onLike, onComment, changed, 4)
        }
    }

    /** 页面骨架：顶栏、底栏、提示条、浮动按钮与内容，外层套用 Surface */
    @JvmStatic
    fun LoadingIndicator(
        modifier: UiModifier,
        topBar: BinaryLambda,
        bottomBar: KeyedLambda,
        snackbarHost: BinaryLambda,
        floatingButton: KeyedLambda,
        containerColor: Long,
        contentColor: Long,
        insets: InsetsSpec,
        content: KeyedLambda,
        composer: UiComposer,
        changed: Int
    ) {
        var resolvedContentColor = contentColor
        composer.startRestartGroup(-1211482744)
        // 0xc36 and 0x2400000 are always set in dirty. Only the changedInt(2) check and
        // containerColor come from the composer, and contentColor is never compared.
        val dirty = changed or 0xc36 or (if (composer.changedInt(2)) 131072 else 65536) or
            (if (composer.changedLong(containerColor)) 1048576 else 524288) or 0x2400000
        val resolvedModifier: UiModifier
        val resolvedInsets: InsetsSpec
        val resolvedTopBar: BinaryLambda
        val resolvedSnackbar: BinaryLambda
        // As in the other composables, a masked compare against one fixed pattern decides together
        // with bit 0 whether the body runs or is skipped.
        if (composer.shouldExecute(dirty and 1, (0x12492493 and dirty) != 306783378)) {
            composer.startDefaults()
            val flags: Int
            // When bit 0 of changed is set and defaults are still valid, the caller's modifier,
            // topBar, snackbarHost and insets are kept. 0xf03fffff clears bits 22 to 27 of dirty
            // into flags.
            if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                composer.skipToGroupEnd()
                resolvedModifier = modifier
                resolvedTopBar = topBar
                resolvedSnackbar = snackbarHost
                flags = dirty and 0xf03fffff.toInt()
                resolvedInsets = insets
            } else {
                // Otherwise these are replaced by defaults: empty top bar and snackbar slots, the
                // EMPTY modifier, a content color derived from containerColor, and the union of
                // system bar and cutout insets.
                val defaultTopBar = DefaultSlots.emptyTopBar
                val defaultSnackbar = DefaultSlots.emptySnackbar
                resolvedContentColor = ColorLocals.contentColorFor(containerColor, composer)
                val barInsets = LayoutSupport.systemInsets(composer).barInsets
                val cutoutInsets = LayoutSupport.systemInsets(composer).cutoutInsets
                val union = UnionInsets(barInsets, cutoutInsets)
                val base = BaseModifier.EMPTY
                resolvedTopBar = defaultTopBar
                resolvedModifier = base
                resolvedSnackbar = defaultSnackbar
                flags = dirty and 0xf03fffff.toInt()
                resolvedInsets = union
            }
            composer.endDefaults()
            // MutableInsets is recreated whenever resolvedInsets compares as changed. The callback
            // is recreated when either the insets or the MutableInsets change, so it never keeps
            // an outdated MutableInsets.
            val insetsChanged = composer.changed(resolvedInsets)
            var insetsValue = composer.rememberedValue()
            val empty = ComposerConstants.EMPTY
            if (insetsChanged || insetsValue === empty) {
                insetsValue = MutableInsets(resolvedInsets)
                composer.updateRememberedValue(insetsValue)
            }
            val mutableInsets = insetsValue as MutableInsets
            val callbackChanged = composer.changed(mutableInsets) or composer.changed(resolvedInsets)
            var callbackValue = composer.rememberedValue()
            if (callbackChanged || callbackValue === empty) {
                callbackValue = InsetsCallback(28, mutableInsets, resolvedInsets)
                composer.updateRememberedValue(callbackValue)
            }
            // (flags shr 12) and 0x380 moves containerColor's bits, 1048576 or 524288, down to 256
            // or 128 for surface. All slots and the shared MutableInsets go to ScaffoldBody inside
            // the surface.
            Surfaces.surface(
                InsetModifiers.onInsetsConsumed(resolvedModifier, callbackValue as UnaryLambda),
                null,
                containerColor,
                resolvedContentColor,
                0.0f,
                0.0f,
                ComposeResources.composableLambda(
                    848889571,
                    ScaffoldBody(resolvedTopBar, content, resolvedSnackbar, floatingButton, mutableInsets, bottomBar),
                    composer
                ),
                composer,
                ((flags shr 12) and 0x380) or 0xc00000,
                114
            )
        } else {
            // A skipped run keeps the arguments as passed, so the restart block sees them
            // unchanged.
            composer.skipToGroupEnd()
            resolvedModifier = modifier
            resolvedTopBar = topBar
            resolvedSnackbar = snackbarHost
            resolvedInsets = insets
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            // The block stores the resolved values, so a restart after the defaults branch passes
            // the defaults back in as explicit arguments.
            scope.updateBlock = ScaffoldRestart(
                resolvedModifier, resolvedTopBar, bottomBar, resolvedSnackbar, floatingButton, containerColor,
                resolvedContentColor, resolvedInsets, content, changed
            )
        }
    }

    /** 骨架的子组合布局：包装各插槽并交给测量策略 */
    @JvmStatic
    fun ScaffoldLayout(
        topBar: BinaryLambda,
        bottomBar: KeyedLambda,
        snackbarHost: BinaryLambda,
        floatingButton: KeyedLambda,
        insets: InsetsSpec,
        content: KeyedLambda,
        composer: UiComposer,
        changed: Int
    ) {
        composer.startRestartGroup(-280287501)
        // Seven two-bit slots: changedInt(2) 2/4, topBar 16/32, bottomBar 128/256, snackbarHost
        // 1024/2048, floatingButton 8192/16384, insets 65536/131072 and content 524288/1048576.
        val dirty = changed or (if (composer.changedInt(2)) 4 else 2) or
            (if (composer.changedInstance(topBar)) 32 else 16) or
            (if (composer.changedInstance(bottomBar)) 256 else 128) or
            (if (composer.changedInstance(snackbarHost)) 2048 else 1024) or
            (if (composer.changedInstance(floatingButton)) 16384 else 8192) or
            (if (composer.changed(insets)) 131072 else 65536) or
            (if (composer.changedInstance(content)) 1048576 else 524288)
        // With changed 0 and every slot reported the same, dirty & 0x92493 equals 599186, which
        // lets the body be skipped.
        if (composer.shouldExecute(dirty and 1, (0x92493 and dirty) != 599186)) {
            var holderValue = composer.rememberedValue()
            val empty = ComposerConstants.EMPTY
            // One SlotHolder is created for the lifetime of this group and shared by the bottom
            // bar wrapper and the measure policy.
            if (holderValue === empty) {
                holderValue = SlotHolder()
                composer.updateRememberedValue(holderValue)
            }
            val holder = holderValue as SlotHolder
            var topBarValue = composer.rememberedValue()
            // Each slot wrapper is rebuilt only on first composition or when its own parameter's
            // upper dirty bit shows a change. For topBar that means mask 0x70 equals 32.
            if ((dirty and 0x70) == 32 || topBarValue === empty) {
                val wrapper = SlotWrapper(3, topBar)
                topBarValue = KeyedLambda(605195056, wrapper, true)
                composer.updateRememberedValue(topBarValue)
            }
            val topBarSlot = topBarValue as BinaryLambda
            var snackbarValue = composer.rememberedValue()
            if ((dirty and 0x1c00) == 2048 || snackbarValue === empty) {
                val wrapper = SlotWrapper(2, snackbarHost)
                snackbarValue = KeyedLambda(418899191, wrapper, true)
                composer.updateRememberedValue(snackbarValue)
            }
            val snackbarSlot = snackbarValue as BinaryLambda
            var floatingValue = composer.rememberedValue()
            if ((0xe000 and dirty) == 16384 || floatingValue === empty) {
                val slotContent = SlotContent(floatingButton, 3)
                floatingValue = KeyedLambda(338600263, slotContent, true)
                composer.updateRememberedValue(floatingValue)
            }
            val floatingSlot = floatingValue as BinaryLambda
            var bottomBarValue = composer.rememberedValue()
            if ((dirty and 0x380) == 256 || bottomBarValue === empty) {
                val barContent = BottomBarContent(bottomBar, holder)
                bottomBarValue = KeyedLambda(-1776388365, barContent, true)
                composer.updateRememberedValue(bottomBarValue)
            }
            val bottomBarSlot = bottomBarValue as BinaryLambda
            var contentValue = composer.rememberedValue()
            if ((0x380000 and dirty) == 1048576 || contentValue === empty) {
                val slotContent = SlotContent(content, 2)
                contentValue = KeyedLambda(-1731662488, slotContent, true)
                composer.updateRememberedValue(contentValue)
            }
            val contentSlot = contentValue as BinaryLambda
            // The policy is rebuilt if insets or the changedInt(2) slot changed, or if any wrapper
            // differs from what the composer last saw. A rebuilt wrapper therefore always yields a
            // new policy.
            val policyChanged = ((0x70000 and dirty) == 131072) or composer.changed(topBarSlot) or
                composer.changed(snackbarSlot) or composer.changed(floatingSlot) or ((dirty and 0xe) == 4) or
                composer.changed(contentSlot) or composer.changed(bottomBarSlot)
            var policyValue = composer.rememberedValue()
            if (policyChanged || policyValue === empty) {
                val policy = ScaffoldMeasurePolicy(insets, topBarSlot, snackbarSlot, floatingSlot, contentSlot, holder, bottomBarSlot)
                composer.updateRememberedValue(policy)
                policyValue = policy
            }
            // Only the policy reaches subcomposeLayout, so every slot's content gets into layout
            // through it.
            Widgets.subcomposeLayout(null, policyValue as BinaryLambda, composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.updateBlock = ScaffoldLayoutRestart(topBar, bottomBar, snackbarHost, floatingButton, insets, content, changed)
        }
    }

    /** 将选区两端扩展到边界 */
    @JvmStatic
    fun adjustToBoundary(selectionLayout: SelectionLayout, finder: BoundaryFinder): SelectionSpan {
        // Both ends use the same crossed flag, so the start and end anchors are expanded in
        // opposite directions consistently.
        val status = selectionLayout.crossStatus()
        val info = selectionLayout.currentInfo as SelectableInfo
        val crossed = status == CrossStatus.CROSSED
        return SelectionSpan(
            anchorAtBoundary(info, crossed, true, finder),
            anchorAtBoundary(info, crossed, false, finder),
            crossed
        )
    }

    /** 取端点所在边界的起点或终点作为锚点 */
    @JvmStatic
    fun anchorAtBoundary(info: SelectableInfo, crossed: Boolean, isStart: Boolean, finder: BoundaryFinder): SelectionAnchor {
        // boundaryAt returns the boundary start in the high 32 bits and its end in the low 32
        // bits.
        val range = finder.boundaryAt(info, if (isStart) info.rawStart else info.rawEnd)
        // Not crossed: the start handle takes the boundary start and the end handle takes the
        // boundary end, widening the selection outward. Crossed swaps them, because rawStart then
        // lies after rawEnd.
        val offset = if (crossed xor isStart) {
            range shr 32
        } else {
            0xffffffffL and range
        }
        return info.anchorFor(offset.toInt())
    }

    /** 在有序数组中二分查找；未找到时返回 -(插入点 + 1) */
    @JvmStatic
    fun binarySearch(values: LongArray, key: Long): Int {
        var high = values.size - 1
        var low = 0
        while (low <= high) {
            // ushr 1 gives the correct midpoint even if low + high overflows Int.
            val mid = (low + high) ushr 1
            val midValue = values[mid]
            if (key > midValue) {
                low = mid + 1
                continue
            }
            if (key >= midValue) {
                return mid
            }
            high = mid - 1
        }
        // Example: searching [10, 20, 30] for 25 moves low to 2 and high to 1, then returns -3. An
        // empty array returns -1.
        low++
        return -low
    }

    /** 向上取整为 Int */
    @JvmStatic
    fun ceilToInt(value: Float): Int {
        // The ceiling is taken in double, then rounded as a float: 2.1f gives 3 and -2.9f gives
        // -2. Math.round turns NaN into 0 and saturates at the Int bounds.
        return Math.round(Math.ceil(value.toDouble()).toFloat())
    }

    /** 以新偏移量构造同一可选对象的锚点 */
    @JvmStatic
    fun anchorWithOffset(anchor: SelectionAnchor, info: SelectableInfo, offset: Int): SelectionAnchor {
        // Only the offset and the text direction at that offset change. The selectable id is
        // carried over from the old anchor.
        val direction = (info.layout as TextLayoutData).directionAt(offset)
        val selectableId = anchor.selectableId
        return SelectionAnchor(direction, offset, selectableId)
    }

    /** 限制 double 范围 */
    @JvmStatic
    fun clampDouble(a: Double, b: Double, c: Double): Double {
        // require throws IllegalArgumentException when the minimum exceeds the maximum. A NaN
        // value fails both comparisons and is returned unchanged. The float and int versions below
        // follow the same rule, e.g. clampInt(15, 0, 10) is 10.
        require(b <= c) { "Cannot coerce value to an empty range: maximum $c is less than minimum $b." }
        if (a < b) return b
        if (a > c) return c
        return a
    }

    /** 限制 float 范围 */
    @JvmStatic
    fun clampFloat(a: Float, b: Float, c: Float): Float {
        require(b <= c) { "Cannot coerce value to an empty range: maximum $c is less than minimum $b." }
        if (a < b) return b
        if (a > c) return c
        return a
    }

    /** 限制 int 范围 */
    @JvmStatic
    fun clampInt(a: Int, b: Int, c: Int): Int {
        require(b <= c) { "Cannot coerce value to an empty range: maximum $c is less than minimum $b." }
        if (a < b) return b
        if (a > c) return c
        return a
    }

    /** 将 long 限制在 ±4611686018427387903 内 */
    @JvmStatic
    fun clampLong(value: Long): Long {
        // Values outside the symmetric bound are replaced by the nearest bound. Everything else
        // passes through unchanged.
        if (value < -4611686018427387903L) return -4611686018427387903L
        if (value > 4611686018427387903L) return 4611686018427387903L
        return value
    }

    /** 比较两个值是否相同 */
    @JvmStatic
    fun sameValue(v1: Long, v2: Long): Boolean {
        return v1 == v2
    }

    /** 从指定位置查找匹配项 */
    @JvmStatic
    fun findMatch(matchEntire: Matcher, start: Int, input: CharSequence): RegexMatch? {
        // Matcher.find(start) resets the matcher and searches from start. It throws if start lies
        // outside the input, and a miss returns null.
        if (!matchEntire.find(start)) return null
        return RegexMatch(matchEntire, input)
    }

    /** 沿父视图向上查找 LifecycleOwner 标签 */
    @JvmStatic
    fun findLifecycleOwner(view: View): LifecycleHolder? {
        // The view itself is checked first, then each ancestor, by looking for a LifecycleHolder
        // tag.
        var current: View? = view
        while (current != null) {
            val tag = current.getTag(R.id.view_tree_lifecycle_owner)
            val owner = tag as? LifecycleHolder
            if (owner != null) {
                return owner
            }
            // A parent that is not a View, such as the root's ViewParent, becomes null and ends
            // the walk with no owner.
            val parent = LayoutSupport.parentOf(current)
            current = parent as? View
        }
        return null
    }

    /** 获取选中文本 */
    @JvmStatic
    fun getSelectedText(value: EditorValue): AnnotatedText {
        val text = value.annotated
        val selection = value.selection
        // The annotated text is cut between the selection's start and end as TextRanges reports
        // them.
        return text.subSequence(TextRanges.start(selection), TextRanges.end(selection))
    }

    /** 获取字符串资源 */
    @JvmStatic
    fun stringResource(id: Int, composer: UiComposer): String {
        // The configuration local is read even though its value is discarded. This makes the
        // caller depend on it, so a configuration change re-runs the string lookup.
        composer.consume(AndroidLocals.configuration)
        return (composer.consume(AndroidLocals.context) as Context).resources.getString(id)
    }

    /** 获取选区后的文本 */
    @JvmStatic
    fun getTextAfterSelection(value: EditorValue, maxChars: Int): AnnotatedText {
        val text = value.annotated
        val selection = value.selection
        val end = TextRanges.end(selection)
        // Example: with end 5, maxChars 3 and length 6, sum is 8 and the cut is 5 to 6. With
        // maxChars Int.MAX_VALUE the sum wraps negative, and the overflow test falls back to the
        // full length.
        val sum = end + maxChars
        // 相加溢出时取全文长度
        val limit = if (((maxChars xor sum) and (end xor sum)) < 0) text.text.length else sum
        return text.subSequence(end, Math.min(limit, text.text.length))
    }

    /** 获取选区前的文本 */
    @JvmStatic
    fun getTextBeforeSelection(value: EditorValue, max: Int): AnnotatedText {
        val text = value.annotated
        val selection = value.selection
        val start = TextRanges.start(selection)
        // Example: with start 4 and max 10, diff is -6, which Math.max raises to 0, giving the
        // text from 0 to 4. A wrapped difference also resolves to 0.
        val diff = start - max
        // 相减溢出时取 0
        return text.subSequence(
            Math.max(0, if (((start xor diff) and (max xor start)) < 0) 0 else diff),
            TextRanges.start(selection)
        )
    }

    /** 检查 XML 是否有属性 */
    @JvmStatic
    fun hasAndroidAttribute(parser: XmlPullParser, name: String): Boolean {
        // Only the attribute's presence in the Android resource namespace is tested.
        // getAttributeValue returns null when the attribute is absent.
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null
    }

    /** 语义配置中是否含可编辑标记 */
    @JvmStatic
    fun isEditable(node: SemanticsNodeData): Boolean {
        val configuration = node.config()
        val key = SemanticKeys.editable
        // Only the key's presence is tested; the value stored under it is ignored.
        return configuration.entries.containsKey(key)
    }

    /** 判断点附近的小方块是否与路径相交 */
    @JvmStatic
    fun overlapsPath(x: Float, y: Float, path: PathWrapper): Boolean {
        // The probe is a square 0.01 wide centred on (x, y).
        val left = x - 0.005f
        val top = y - 0.005f
        val right = x + 0.005f
        val bottom = y + 0.005f
        val probe = PathFactory.create()
        // A NaN in any edge is reported through PathFactory.fail before the rectangle is used.
        if (left.isNaN() || top.isNaN() || right.isNaN() || bottom.isNaN()) {
            PathFactory.fail("Invalid rectangle, make sure no value is NaN")
        }
        // The RectF is created lazily and stored on the probe, so the add below can read
        // probe.rect.
        var rect = probe.rect
        if (rect == null) {
            rect = RectF()
            probe.rect = rect
        }
        rect.set(left, top, right, bottom)
        val probePath = probe.path
        probePath.addRect(probe.rect!!, Path.Direction.CCW)
        val result = PathFactory.create()
        // path and probe are combined with op mode 1 into result. A non-empty result path is
        // reported as an overlap.
        result.op(path, probe, 1)
        val isEmpty = result.path.isEmpty
        // Both temporary paths are reset before returning, and the emptiness was captured first.
        result.reset()
        probe.reset()
        return !isEmpty
    }

    /** 判断点是否在椭圆内（半径以两个 float 的位打包在 long 中） */
    @JvmStatic
    fun isPointInEllipse(x: Float, y: Float, radiusX: Float, radiusY: Float, radiusXY: Long): Boolean {
        // radiusX and radiusY are subtracted from the point, so they act as the reference
        // position, not as radii.
        val dx = x - radiusX
        val dy = y - radiusY
        // The horizontal radius comes from the high 32 bits and the vertical radius from the low
        // 32 bits, each read as raw float bits.
        val f = Float.fromBits((radiusXY shr 32).toInt())
        val f2 = Float.fromBits((radiusXY and 0xffffffffL).toInt())
        // Standard ellipse test. With radii 2 and 1 and an offset of (1, 0.5), 0.25 + 0.25 = 0.5
        // <= 1, so the point counts as inside.
        return (dy * dy) / (f2 * f2) + (dx * dx) / (f * f) <= 1.0f
    }

    /** 测量行/列子项：先测无权重子项，再按权重分配剩余空间 */
    @JvmStatic
    fun measureFlexibleChildren(
        ja: RowColumnMeasure,
        paddingHorizontal: Int,
        paddingVertical: Int,
        minHeight: Int,
        iceHeight: Int,
        spacing: Int,
        bo: MeasureScopeData,
        placeables: List<*>,
        cs: Array<PlaceableItem?>,
        coolMeasurables: Int
    ): MeasureOutcome {
        // spacing is widened to Long so the gap total for many weighted children cannot overflow
        // Int.
        val paddingLong = spacing.toLong()
        val availableList = IntArray(coolMeasurables)
        var maxChildHeight = 0
        var weightCount = 0
        var fixedSpace = 0
        var lastSpacing = 0
        var weightValue = 0.0f
        // First pass: weighted children only add to weightValue and weightCount. Every other child
        // is measured at once, or reused if cs already holds its placeable.
        for (index in 0 until coolMeasurables) {
            val measurable = placeables[index] as MeasurableItem
            val weight = LayoutSupport.weightOf(LayoutSupport.parentData(measurable))
            if (weight > 0.0f) {
                weightValue += weight
                weightCount++
            } else {
                val remaining = minHeight - fixedSpace
                var placeable = cs[index]
                if (placeable == null) {
                    // minHeight serves as the main-axis maximum. If it is unbounded the child is
                    // unbounded too; otherwise it gets whatever fixed space is left, never below
                    // 0.
                    val maxMain = if (minHeight == Int.MAX_VALUE) {
                        Int.MAX_VALUE
                    } else {
                        if (remaining < 0) 0 else remaining
                    }
                    placeable = measurable.measure(ja.createConstraints(0, maxMain, iceHeight, false))
                }
                val childSize = ja.mainAxisSize(placeable)
                val childCross = ja.crossAxisSize(placeable)
                availableList[index] = childSize
                var left = remaining - childSize
                if (left < 0) {
                    left = 0
                }
                // The gap after a child shrinks to the space still left. With spacing 8 and only 5
                // pixels remaining, only 5 is counted.
                lastSpacing = Math.min(spacing, left)
                fixedSpace += childSize + lastSpacing
                maxChildHeight = Math.max(maxChildHeight, childCross)
                cs[index] = placeable
            }
        }
        var weightedSpace: Int
        if (weightCount == 0) {
            // With no weighted children, the gap after the last fixed child is removed, because
            // nothing follows it.
            fixedSpace -= lastSpacing
            weightedSpace = 0
        } else {
            // Only the gaps between weighted children are counted here. paddingHorizontal stands
            // in for the space when minHeight is unbounded.
            val gaps = (weightCount - 1) * paddingLong
            var remainingSpace = ((if (minHeight != Int.MAX_VALUE) minHeight else paddingHorizontal) - fixedSpace) - gaps
            if (remainingSpace < 0L) {
                remainingSpace = 0L
            }
            // perWeight is the share per unit of weight. The next loop subtracts every child's
            // rounded share, with 0 for unweighted children, leaving only the rounding remainder.
            val perWeight = remainingSpace / weightValue
            for (index in 0 until coolMeasurables) {
                remainingSpace -= Math.round(
                    LayoutSupport.weightOf(LayoutSupport.parentData(placeables[index] as MeasurableItem)) * perWeight
                ).toLong()
            }
            var weightedTotal = 0
            for (index in 0 until coolMeasurables) {
                // Any slot still null after the first pass must belong to a weighted child.
                // Otherwise the check fails.
                if (cs[index] == null) {
                    val measurable = placeables[index] as MeasurableItem
                    val data = LayoutSupport.parentData(measurable)
                    val weight = LayoutSupport.weightOf(data)
                    if (!(weight > 0.0f)) {
                        Checks.fail("All weights <= 0 should have placeables")
                    }
                    // 把取整误差逐个分摊给子项
                    val signum = java.lang.Long.signum(remainingSpace)
                    remainingSpace -= signum.toLong()
                    val max = Math.max(0, Math.round(weight * perWeight) + signum)
                    // A child whose parent data is missing or set to fill gets a minimum equal to
                    // its share, unless that share is Int.MAX_VALUE. Otherwise its minimum is 0.
                    val placeable = measurable.measure(
                        ja.createConstraints(
                            if ((data?.fill ?: true) && max != Int.MAX_VALUE) max else 0,
                            max,
                            iceHeight,
                            true
                        )
                    )
                    val childSize = ja.mainAxisSize(placeable)
                    val childCross = ja.crossAxisSize(placeable)
                    availableList[index] = childSize
                    weightedTotal += childSize
                    maxChildHeight = Math.max(maxChildHeight, childCross)
                    cs[index] = placeable
                }
            }
            // The weighted total plus its gaps is clamped to at least 0 and then to at most
            // minHeight minus the fixed space.
            weightedSpace = (weightedTotal + gaps).toInt()
            val limit = minHeight - fixedSpace
            if (weightedSpace < 0) {
                weightedSpace = 0
            }
            if (weightedSpace > limit) {
                weightedSpace = limit
            }
        }
        val total = weightedSpace + fixedSpace
        // The main size is at least paddingHorizontal and the cross size at least paddingVertical.
        // arrange then writes each child's position before placeHelper builds the result.
        val mainSize = Math.max(if (total < 0) 0 else total, paddingHorizontal)
        val crossSize = Math.max(maxChildHeight, Math.max(paddingVertical, 0))
        val positions = IntArray(coolMeasurables)
        ja.arrange(mainSize, availableList, positions, bo)
        return ja.placeHelper(cs, bo, positions, mainSize, crossSize)
    }

    /** 按 sp/em 计算实际字号；sp 在字体缩放大于 1.05 时按比例换算 */
    @JvmStatic
    fun resolveFontSize(textUnit: Long, fontSize: Float, density: ScreenDensity): Float {
        val unit = TextUnits.unitType(textUnit)
        val factor: Float
        // Same unit tags as applyFontSizeSpan. The sp path converts straight to pixels unless
        // fontScale exceeds 1.05.
        if (TextUnitTypes.isSame(unit, 4294967296L)) {
            if (!(density.fontScale() > 1.05)) {
                return density.toPx(textUnit)
            }
            val scaled = density.toTextUnit(fontSize)
            // Above that scale, the ratio of this sp value to fontSize expressed in sp scales
            // fontSize. For example, if 20 px converts to 10 sp, then 14 sp resolves to 1.4 × 20 =
            // 28.
            factor = TextUnits.rawValue(textUnit) / TextUnits.rawValue(scaled)
        } else {
            // Any unit other than the two handled ones yields NaN.
            if (!TextUnitTypes.isSame(unit, 8589934592L)) {
                return Float.NaN
            }
            // For em the raw value is the multiplier, so 1.5 em over a 20 px font gives 30.
            factor = TextUnits.rawValue(textUnit)
        }
        return factor * fontSize
    }
}
