/*
 * Holds in-memory demo data for activities, wishes, posts, conversations, notices, chat messages
 * and user profiles, built once when the object is first initialized. Property initializers run in
 * declaration order, so `posts` must stay above `userProfiles`, whose `postCount` values count
 * posts by author name. Timestamps are offsets from `now`, captured once at that initialization,
 * so relative times stay consistent within one process. Conversation state is split three ways:
 * the fixed `conversations` list, the snapshot list `dynamicConversations` that
 * `conversationIdFor` appends to, and the snapshot list `readConversations` that `markRead` fills
 * and `unreadOf` checks. `allConversations` joins the first two on every read. Profiles are
 * matched to conversations and authors by display name rather than id, so names act as join keys.
 */
package com.lorrino.flutter_study.data

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.AccentPink
import com.lorrino.flutter_study.ui.theme.AvatarColors
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.CoverGreenDeep
import com.lorrino.flutter_study.ui.theme.CoverOrangeDeep
import com.lorrino.flutter_study.ui.theme.CoverPinkDeep
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.WarningOrange

/**
 * 本地 mock 数据源：活动、心愿、动态、会话、提醒、聊天与用户主页的演示数据。
 */
object MockData {

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000). It is used as a multiplier against `now`:
     * `now + 2 * DAY` is a start two days ahead, and `now - 3 * DAY` is a creation three days
     * back. Shorter offsets are written inline, as in `6 * 60 * 60 * 1000L`. The `L` suffix keeps
     * those products in Long arithmetic.
     */
    private const val DAY = 86400000L

    // 所有相对时间都以加载时刻为基准
    private val now = System.currentTimeMillis()

    // 固定演示昵称池，活动参与者按偏移从中截取。
    private val DEMO_PEOPLE = listOf(
        "林清欢", "陈默", "苏晚", "周野", "阿楠", "MENG", "顾辞", "江月",
        "沈逸", "白露", "韩烁", "叶蓁", "罗砚", "宋澜", "温言", "柯岚",
        "柳成", "贺州", "倪朵", "裴度", "邵远", "安然", "纪舟", "唐悠",
        "楚河", "许清", "钟离", "慕白", "秦霜", "方圆",
    )
    /**
     * Returns up to `n` names starting at index `offset` by dropping first and then taking. For
     * example, `people(4, 4)` yields indices 4–7, and `people(18, 2)` yields indices 2–19. It
     * never throws: if `offset + n` runs past the 30 names the result is shorter, and an offset
     * beyond the end gives an empty list. Ranges for different activities overlap, so the same
     * name can appear in several participant lists. In each activity here, `n` equals
     * `signedCount`: 16, 4, 9, 10 and 18. Keep them in step when editing counts.
     */
    private fun people(n: Int, offset: Int = 0): List<String> =
        DEMO_PEOPLE.drop(offset).take(n)

    /** 演示活动列表。 */
    val activities: List<Activity> = listOf(
        Activity(
            id = "a1",
            title = "周末城市骑行 · 沿江绿道 20km 慢骑，配速自由",
            coverStart = BrandPurple, coverEnd = BrandPurplePressed,
            coverIconRes = R.drawable.cycling_selected,
            badge = "周末场",
            category = "运动",
            timeText = "周六 09:00 - 12:00", placeText = "滨江绿道 · 南风驿站集合",
            priceText = "免费", isFree = true,
            depositText = "押金 ¥20 · 到场即退",
            signedCount = 16, totalCount = 20,
            orgName = "骑遇骑行俱乐部",
            organizerType = "enterprise",
            realNameType = "legal",
            realNameVerified = true,
            realNameName = "王*",
            companyName = "骑遇文化传播有限公司",
            creditCode = "91330106MA2B3C4D5E",
            participants = people(16),
            startAtMs = now + DAY, createdAtMs = now - 2 * DAY, viewCount = 820,
            lat = 30.2084, lng = 120.2108,
            desc = "沿滨江绿道慢骑 20km，配速自由、新手友好。领队带路，中途设两个补给点，骑完可组队就近午餐。车辆自备，也可现场租借；到场签到即退押金。",
        ),
        Activity(
            id = "a2",
            title = "沉浸式剧本杀《雾隐山庄》· 6 人开局，含零食物料",
            coverStart = AccentPink, coverEnd = CoverPinkDeep,
            coverIconRes = R.drawable.the_living_theatre_normal,
            badge = "含物料",
            category = "桌游",
            timeText = "周日 14:00 - 18:00", placeText = "文一西路 · 谜盒推理馆",
            priceText = "¥68", isFree = false,
            depositText = "鸽子押金 ¥10 · 未到场将补偿到场同好",
            signedCount = 4, totalCount = 6,
            orgName = "谜盒推理馆",
            organizerType = "enterprise",
            realNameType = "authorized",
            realNameVerified = true,
            realNameName = "李*",
            companyName = "谜盒文化创意工作室",
            creditCode = "91330106MA2X9Y7Z2K",
            authLetter = "file:///sample/auth_letter_a2.png",
            participants = people(4, 4),
            startAtMs = now + 2 * DAY, createdAtMs = now - DAY, viewCount = 260,
            lat = 30.288, lng = 120.0737,
            desc = "沉浸式剧本杀《雾隐山庄》6 人满开局，含零食物料与主持人。为保证体验，本场限完成认证的用户报名；鸽子押金 ¥10，未到场的押金 70% 将平均补偿给到场同好。预计时长 4 小时，建议提前 15 分钟到场。",
        ),
        Activity(
            id = "a3",
            title = "晨跑打卡 · 湖畔 5km 轻跑，跑后一起豆浆油条",
            coverStart = SuccessGreen, coverEnd = CoverGreenDeep,
            coverIconRes = R.drawable.running_unselected,
            badge = "新手友好",
            category = "运动",
            timeText = "周三 06:30 - 07:30", placeText = "南湖公园 · 北门",
            priceText = "免费", isFree = true,
            depositText = null,
            signedCount = 9, totalCount = 15,
            orgName = "城市晨跑团",
            organizerType = "personal",
            realNameVerified = true,
            realNameName = "张*",
            participants = people(9, 10),
            startAtMs = now + 3 * DAY, createdAtMs = now - 3 * DAY, viewCount = 610,
            lat = 30.411, lng = 119.994,
            desc = "湖畔 5km 轻跑，配速 6 分半左右，跑后一起豆浆油条。收尾组带着慢的同伴，新手别怕。免费参加，无需押金，准时北门集合即可。",
        ),
        Activity(
            id = "a4",
            title = "周末羽毛球双打约战 · 场馆已订，缺 2 位",
            coverStart = WarningOrange, coverEnd = CoverOrangeDeep,
            coverIconRes = R.drawable.badminton_unselected,
            badge = "差 2 人",
            category = "运动",
            timeText = "周六 19:00 - 21:00",
            placeText = "黄龙体育中心 · 3 号场",
            priceText = "¥35", isFree = false,
            depositText = null,
            signedCount = 10, totalCount = 12,
            orgName = "羽你同行俱乐部",
            organizerType = "enterprise",
            realNameType = "legal",
            realNameVerified = true,
            realNameName = "陈*",
            companyName = "羽你同行体育文化有限公司",
            creditCode = "91330106MA2K8L1M3P",
            participants = people(10, 14),
            startAtMs = now + 4 * DAY, createdAtMs = now - 6 * 60 * 60 * 1000L, viewCount = 120,
            lat = 30.2686, lng = 120.1345,
            desc = "周末羽毛球双打约战，场馆已订（3 号场）。人均 ¥35 含场地费，差 2 位即可满场。欢迎水平友好、守时的同好，打完可顺路宵夜。",
        ),
        Activity(
            id = "a5",
            title = "创业 & 职场圈层交流夜 · 互联网人脉拓展局",
            coverStart = BrandPurple, coverEnd = CoverPinkDeep,
            coverIconRes = R.drawable.see_the_exhibition_normal,
            badge = "商务圈层",
            category = "商务",
            timeText = "周五 19:30 - 22:00",
            placeText = "科技园 · DayOne 会客厅",
            priceText = "¥49", isFree = false,
            depositText = "爽约押金 ¥15 · 未到场将补偿到场同好",
            signedCount = 18, totalCount = 30,
            orgName = "Date 职场社交",
            organizerType = "enterprise",
            realNameType = "legal",
            realNameVerified = true,
            realNameName = "赵*",
            companyName = "Date 职场社交科技（杭州）有限公司",
            creditCode = "91330106MA2G6N9Q8W",
            participants = people(18, 2),
            startAtMs = now + 2 * DAY, createdAtMs = now - 12 * 60 * 60 * 1000L, viewCount = 540,
            lat = 22.5446, lng = 113.946,
            desc = "面向创业者、产品/技术/设计从业者的轻松社交夜。现场按行业分区入座，1v1 轮聊 + 自由交流，配有主持人带场。带上你的名片或项目，认识同频的工作伙伴；未到场者押金 70% 将平均分配给到场同好。",
        ),
    )

    /** 心愿：用户发起的互动请求。 */
    val wishes: List<Wish> = listOf(
        Wish(
            id = "w1", title = "陪我练 30 分钟英语口语，明晚 8 点线上",
            coverStart = BrandPurple, coverEnd = BrandPurplePressed, coverIconRes = R.drawable.see_the_exhibition_normal,
            bountyText = "¥30", isFree = false, ownerName = "林清欢", ownerInitial = "林", ownerAvatarColor = AvatarColors[0],
            category = "学习", status = "open", takerName = null,
            placeText = "线上（腾讯会议）", desc = "雅思口语 6.5 目标，想找人每天陪练 30 分钟，腾讯会议线上即可。话题随意，主要练流利度和发音，互相纠正。", createdAtMs = now - DAY, applicants = 4,
        ),
        Wish(
            id = "w2", title = "免费互助：周末帮我搬个小仓库（约 2 小时）",
            coverStart = AccentPink, coverEnd = CoverPinkDeep, coverIconRes = R.drawable.tandian_normal,
            bountyText = "免费互助", isFree = true, ownerName = "陈默", ownerInitial = "陈", ownerAvatarColor = AvatarColors[1],
            category = "生活", status = "open", takerName = null,
            placeText = "深圳 · 白石洲东村 12 栋", lat = 22.5355, lng = 113.9741, desc = "城中村三楼无电梯，几箱书和衣物，约 2 小时。免费互助，请喝奶茶+饭，认识个朋友也好。周末白天均可。", createdAtMs = now - 2 * DAY, applicants = 2,
        ),
        Wish(
            id = "w3", title = "找搭子一起做深夜食堂探店 vlog",
            coverStart = SuccessGreen, coverEnd = CoverGreenDeep, coverIconRes = R.drawable.billiards_normal,
            bountyText = "¥80", isFree = false, ownerName = "苏晚", ownerInitial = "苏", ownerAvatarColor = AvatarColors[2],
            category = "技能", status = "open", takerName = null,
            placeText = "深圳 · 南山海岸城", lat = 22.518, lng = 113.936, desc = "我在做美食账号，想找会拍摄/剪辑的搭子，每周 1-2 次探店，按条结算。有设备优先，新手也带。", createdAtMs = now - 3 * DAY, applicants = 6,
        ),
        Wish(
            id = "w4", title = "代取快递 + 顺路带份晚餐（3 公里内）",
            coverStart = WarningOrange, coverEnd = CoverOrangeDeep, coverIconRes = R.drawable.go_fishing_normal,
            bountyText = "¥15", isFree = false, ownerName = "周野", ownerInitial = "周", ownerAvatarColor = AvatarColors[3],
            category = "跑腿", status = "open", takerName = null,
            placeText = "深圳 · 科技园科兴科学园", lat = 22.5405, lng = 113.951, desc = "今天加班走不开，驿站 18 点前需取，顺便带份轻食。路线顺路的话一并谢过，微信先聊。", createdAtMs = now - 6 * 60 * 60 * 1000L, applicants = 1,
        ),
        Wish(
            id = "w5", title = "教我半小时剪映基础，请喝奶茶",
            coverStart = BrandPurple, coverEnd = CoverPinkDeep, coverIconRes = R.drawable.cycling_selected,
            bountyText = "¥20", isFree = false, ownerName = "阿楠", ownerInitial = "阿", ownerAvatarColor = AvatarColors[4],
            category = "技能", status = "doing", takerName = "顾辞",
            desc = "完全新手，想学剪辑节奏和字幕，半小时入门即可。已有人接单，进行中。", createdAtMs = now - 12 * 60 * 60 * 1000L, applicants = 3,
        ),
        Wish(
            id = "w6", title = "周末爬山搭子，路线我规划（免费）",
            coverStart = SuccessGreen, coverEnd = CoverGreenDeep, coverIconRes = R.drawable.running_unselected,
            bountyText = "免费互助", isFree = true, ownerName = "江月", ownerInitial = "江", ownerAvatarColor = AvatarColors[5],
            category = "生活", status = "open", takerName = null,
            desc = "北高峰环线，约 4 小时，配速友好。我带路和补给清单，免费组队，认识同频的人。", createdAtMs = now - 30 * 60 * 1000L, applicants = 5,
        ),
        Wish(
            id = "w7", title = "帮忙改一份简历（互联网产品岗）",
            coverStart = BrandPurple, coverEnd = BrandPurplePressed, coverIconRes = R.drawable.see_the_exhibition_normal,
            bountyText = "¥50", isFree = false, ownerName = "沈逸", ownerInitial = "沈", ownerAvatarColor = AvatarColors[6],
            category = "学习", status = "done", takerName = "白露",
            desc = "三年经验想跳槽，求产品视角润色和项目包装。已完成，仅作展示。", createdAtMs = now - 5 * DAY, applicants = 8,
        ),
    )

    /** 动态：用户与机构发的分享贴。 */
    val posts: List<Post> = listOf(
        Post(
            id = "p1",
            authorName = "骑遇骑行俱乐部", authorInitial = "骑", avatarColor = BrandPurple,
            isOrg = true, timeText = "2 小时前",
            text = "今早的绿道拉练顺利收官 🚴 新加入 7 位同好，下周六同一时间发车，想跟队的评论区扣 1。",
            imageStart = BrandPurple, imageEnd = BrandPurplePressed,
            imageIconRes = R.drawable.cycling_selected, likes = 56,
        ),
        Post(
            id = "p2",
            authorName = "小牵", authorInitial = "牵", avatarColor = AccentPink,
            isOrg = false, timeText = "4 小时前",
            text = "第一次参加剧本杀就抽到凶手本，全程心跳拉满……下周《雾隐山庄》二刷，有人一起吗？",
            likes = 23,
        ),
        Post(
            id = "p3",
            authorName = "谜盒推理馆", authorInitial = "谜", avatarColor = AccentPink,
            isOrg = true, timeText = "6 小时前",
            text = "新本《雾隐山庄》本周日首测，6 人满开局。为了保证体验，本场限完成认证的用户报名，鸽子押金 ¥10 爽约不退。",
            imageStart = AccentPink, imageEnd = CoverPinkDeep,
            imageIconRes = R.drawable.the_living_theatre_normal,
            likes = 41,
        ),
        Post(
            id = "p4",
            authorName = "豆浆阿姨", authorInitial = "豆", avatarColor = SuccessGreen,
            isOrg = false, timeText = "8 小时前",
            text = "晨跑团今日 11 人打卡，配速 6 分半，跑完的豆浆我请！明早继续，老地方见。",
            likes = 18,
        ),
        Post(
            id = "p5",
            authorName = "城市晨跑团", authorInitial = "晨", avatarColor = SuccessGreen,
            isOrg = true, timeText = "昨天",
            text = "本周跑步数据榜出炉：有人一周跑了 4 次，太强了。新同好别怕慢，跟着收尾组就行。",
            imageStart = SuccessGreen, imageEnd = CoverGreenDeep,
            imageIconRes = R.drawable.running_unselected, likes = 33,
        ),
        Post(
            id = "p6",
            authorName = "阿栗", authorInitial = "栗", avatarColor = WarningOrange,
            isOrg = false, timeText = "昨天",
            text = "羽毛球馆订到了周五晚 7 点，双打缺 2 位，35 一人含场地，来的举手。",
            likes = 12,
        ),
    )

    /** 基础会话列表。新建的会话在 [dynamicConversations]，已读记录在 [readConversations]。 */
    val conversations: List<Conversation> = listOf(
        Conversation(
            id = "c1", name = "骑遇骑行俱乐部", initial = "骑", avatarColor = BrandPurple,
            preview = "好的，那周六 9 点老地方见，记得带水壶", time = "10:24",
            unread = 2, isOrg = true,
        ),
        Conversation(
            id = "c2", name = "小牵", initial = "牵", avatarColor = AccentPink,
            preview = "二刷约吗？我抢到凶手本了哈哈", time = "09:12",
            unread = 1, isOrg = false,
        ),
        Conversation(
            id = "c3", name = "谜盒推理馆", initial = "谜", avatarColor = AccentPink,
            preview = "【系统】您的报名已通过，请按时到场", time = "昨天",
            unread = 0, isOrg = true,
        ),
        Conversation(
            id = "c4", name = "豆浆阿姨", initial = "豆", avatarColor = SuccessGreen,
            preview = "明早 6 点半北门，别迟到", time = "昨天",
            unread = 0, isOrg = false,
        ),
    )

    /** 经 [conversationIdFor] 新建的会话。 */
    val dynamicConversations = mutableStateListOf<Conversation>()

    /** 提醒：赞了 / 评论 / 关注，区别于聊天。 */
    val notices: List<Notice> = listOf(
        Notice("n1", "like", "骑遇骑行俱乐部", "骑", BrandPurple, "赞了你的动态", "10:30"),
        Notice("n2", "comment", "阿栗", "栗", WarningOrange, "评论：这地方看起来不错，下次带我一个", "09:40"),
        Notice("n3", "follow", "城市晨跑团", "晨", SuccessGreen, "关注了你", "昨天"),
    )

    /** 聊天内容：会话 id → 消息列表。 */
    val chatMessages: MutableMap<String, List<ChatMessage>> = mutableMapOf(
        "c1" to listOf(
            ChatMessage("m1", "你好！看到你报名了周六的骑行活动", false, "10:02"),
            ChatMessage("m2", "是的，第一次跟团，需要注意什么吗？", true, "10:05"),
            ChatMessage("m3", "带好水壶和头盔，配速自由不用有压力", false, "10:08"),
            ChatMessage("m4", "好的，那周六 9 点老地方见", false, "10:24"),
        ),
        "c2" to listOf(
            ChatMessage("m1", "二刷约吗？我抢到凶手本了哈哈", false, "09:12"),
            ChatMessage("m2", "冲！周日下午对吧", true, "09:15"),
        ),
        "c3" to listOf(ChatMessage("m1", "【系统】您的报名已通过，请按时到场", false, "昨天 18:00")),
        "c4" to listOf(ChatMessage("m1", "明早 6 点半北门，别迟到", false, "昨天 21:30")),
    )

    /**
     * 用户主页数据。键：用户 id 或 "me"（当前用户）；按名称查 id 见 [profileIdForAuthor]。
     */
    val userProfiles: Map<String, UserProfile> = mapOf(
        "me" to UserProfile(
            id = "me", name = "小牵", initial = "牵", avatarColor = AccentPink,
            isOrg = false, bio = "剧本杀爱好者 / 周末骑行 / 新手跑者",
            following = 12, followers = 36, postCount = posts.count { it.authorName == "小牵" },
        ),
        "org1" to UserProfile(
            id = "org1", name = "骑遇骑行俱乐部", initial = "骑", avatarColor = BrandPurple,
            isOrg = true, bio = "城市骑行活动组织者 · 已认证机构 · 每周固定发车",
            following = 156, followers = 892, postCount = posts.count { it.authorName == "骑遇骑行俱乐部" },
            cert = UserCert(
                realNameVerified = true, realNameType = "enterprise",
                education = CertEducation(true, "本科", true, true),
                work = CertWork(verified = true, company = "骑遇文化传播有限公司", title = "活动运营"),
            ),
            phone = "13800000005",
        ),
        "org2" to UserProfile(
            id = "org2", name = "城市晨跑团", initial = "晨", avatarColor = SuccessGreen,
            isOrg = true, bio = "每天清晨的 5km · 配速友好 · 跑后豆浆油条",
            following = 88, followers = 214, postCount = posts.count { it.authorName == "城市晨跑团" },
            cert = UserCert(
                realNameVerified = true, realNameType = "personal",
                education = CertEducation(true, "本科", true, true),
            ),
            phone = "13800000001",
        ),
        "org3" to UserProfile(
            id = "org3", name = "谜盒推理馆", initial = "谜", avatarColor = AccentPink,
            isOrg = true, bio = "沉浸式剧本杀 · 每周新本首测 · 6 人满开局",
            following = 64, followers = 132, postCount = posts.count { it.authorName == "谜盒推理馆" },
            cert = UserCert(
                realNameVerified = true, realNameType = "enterprise",
                education = CertEducation(true, "本科", true, true),
                skills = listOf(
                    CertSkill("s1", "badminton", "羽毛球", "每周组织约球，能带新手练发球和步伐",
                    category = "运动", name = "李*", status = "verified")
                ),
                work = CertWork(verified = true, company = "谜盒文化创意工作室", title = "主理人"),
            ),
            phone = "13800000002",
        ),
        "u_doujiang" to UserProfile(
            id = "u_doujiang", name = "豆浆阿姨", initial = "豆", avatarColor = SuccessGreen,
            isOrg = false, bio = "晨跑团后勤担当 · 跑完的豆浆我请",
            following = 21, followers = 76, postCount = posts.count { it.authorName == "豆浆阿姨" },
            cert = UserCert(realNameVerified = true, realNameType = "personal"),
            phone = "13800000003",
        ),
        "u_ali" to UserProfile(
            id = "u_ali", name = "阿栗", initial = "栗", avatarColor = WarningOrange,
            isOrg = false, bio = "羽毛球爱好者 · 双打常年缺搭子",
            following = 15, followers = 88, postCount = posts.count { it.authorName == "阿栗" },
            cert = UserCert(
                education = CertEducation(true, "专科", aboveBachelor = false),
            ),
            phone = "13800000004",
        ),
    )

    /** 全部会话 = 基础会话 + 新建的会话（新建的在后）。 */
    val allConversations: List<Conversation>
        get() = conversations + dynamicConversations

    /**
     * 把名称映射到对应用户主页 id：在用户资料里按名匹配，未命中回退到 "me"。
     */
    fun profileIdForAuthor(name: String): String =
        userProfiles.values.firstOrNull { it.name == name }?.id ?: "me"

    /**
     * 会话对方的手机号：按会话名匹配用户主页；会话为空、名称为空、未命中或无号码时返回空串。
     */
    fun peerPhoneOf(conversation: Conversation?): String =
        conversation?.name?.takeIf { it.isNotEmpty() }
            ?.let { name -> userProfiles.values.firstOrNull { it.name == name }?.phone }.orEmpty()

    /**
     * 取/建一个 1v1 聊天会话 id。优先复用同名的已有会话，否则新建一个追加到 [dynamicConversations]，
     * 并为其放入空消息列表，保证聊天页能渲染。
     */
    fun conversationIdFor(profile: UserProfile): String {
        // First tries to reuse a conversation whose name equals the profile's name. Because
        // `allConversations` lists base conversations before dynamic ones, a base match wins. For
        // example, the "org1" profile shares its name with "c1", so this returns "c1" and adds
        // nothing. The `return` inside the inline `let` exits `conversationIdFor` itself, so no
        // conversation is created on a hit. Matching is exact string equality on names; ids are
        // not compared.
        allConversations.firstOrNull { it.name == profile.name }?.let { return it.id }
        // Builds the new id by prefixing the profile id, so "u_ali" becomes "d_u_ali". This keeps
        // it apart from the fixed "c1"–"c4" ids. A second call for the same profile does not
        // create a duplicate: the conversation added below has the same name, so the name lookup
        // above finds it and returns this id.
        val newId = "d_${profile.id}"
        // Appending to the snapshot state list lets Compose readers of `dynamicConversations`, and
        // anything reading `allConversations`, see the new entry and recompose. The new
        // conversation has a placeholder preview, an empty `time` and `unread = 0`. As a result,
        // `unreadOf` reports 0 for it whether or not it is in `readConversations`. Its `isOrg`
        // flag is copied from the profile.
        dynamicConversations.add(
            Conversation(
                id = newId, name = profile.name, initial = profile.initial, avatarColor = profile.avatarColor,
                preview = "你们还没有聊过，打个招呼吧", time = "", unread = 0,
                isOrg = profile.isOrg,
            )
        )
        // Registers an empty message list under the new id so that looking up this conversation in
        // `chatMessages` finds a list rather than nothing. This must happen before the id is
        // returned, because the caller uses it to open the chat. `chatMessages` is a plain mutable
        // map, not snapshot state, so this write does not trigger recomposition on its own. Only
        // the list addition above does.
        chatMessages[newId] = emptyList()
        return newId
    }

    /** 用户看过的会话 id（未读清零）。 */
    val readConversations = mutableStateListOf<String>()

    /** 会话有效未读（看过即 0）。 */
    fun unreadOf(conversation: Conversation): Int =
        if (conversation.id in readConversations) 0 else conversation.unread

    /** 标记某会话已读。 */
    fun markRead(conversationId: String) {
        // The membership guard keeps `readConversations` free of duplicates: marking the same id
        // twice stores it once, and membership is all that `unreadOf` checks. The id does not have
        // to belong to any listed conversation. Adding to the snapshot list causes readers of
        // `unreadOf` to recompose. Nothing here removes ids, so once marked, a conversation
        // reports 0 unread for the rest of the process, whatever its `unread` field holds.
        if (conversationId !in readConversations) readConversations.add(conversationId)
    }
}
