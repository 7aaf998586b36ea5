/*
 * Defines every screen destination as a singleton in a sealed class, each holding the route
 * pattern that identifies it. Parameterized destinations pair a pattern containing placeholders
 * such as {id} or ?type={type} with a go function. That function builds the concrete string, which
 * has to line up with the pattern segment for segment. Because the class is sealed, a when over
 * Routes can cover every destination exhaustively.
 */
package com.lorrino.flutter_study.ui.nav

import android.net.Uri

/**
 * 页面级路由。
 */
sealed class Routes(val route: String) {
    // —— 顶级目的地 ——
    data object Home : Routes("home")
    /**
     * Objects without a go function have no placeholders, so their route string is itself the
     * concrete destination.
     */
    data object Feed : Routes("feed")
    /**
     * The id is inserted as given, without encoding, so it must already be one path segment; for
     * example go("7") gives "chat/7".
     */
    data object Chat : Routes("chat/{chatId}") { fun go(id: String) = "chat/$id" }
    data object Profile : Routes("profile")
    data object EditProfile : Routes("edit-profile")
    data object Settings : Routes("settings")
    data object Favorites : Routes("favorites")
    data object MyActivities : Routes("my-activities")
    data object ContentLog : Routes("content-log")
    data object Help : Routes("help")
    data object History : Routes("history")
    data object Credit : Routes("credit")
    data object AccountSecurity : Routes("account-security")
    data object Verify : Routes("verify")
    data object Invite : Routes("invite")
    data object Wallet : Routes("wallet")
    data object Notices : Routes("notices")
    data object About : Routes("about")
    /**
     * Both values are inserted raw and in placeholder order, so go("post", "9") yields
     * "report/post/9".
     */
    data object Report : Routes("report/{type}/{id}") { fun go(type: String, id: String) = "report/$type/$id" }
    data object Poster : Routes("poster/{id}") { fun go(id: String) = "poster/$id" }
    /** 地点选择器 */
    data object LocationPicker : Routes("place-picker")
    /** 话题页（topic 经 Uri.encode 放入路径） */
    data object Topic : Routes("topic/{topic}") { fun go(topic: String) = "topic/" + android.net.Uri.encode(topic) }
    data object PostDetail : Routes("post/{postId}") { fun go(id: String) = "post/$id" }

    // —— 服务模块 ——
    data object ServiceDetail : Routes("service/{id}") { fun go(id: String) = "service/$id" }
    data object ServiceOrder : Routes("svc-order/{id}") { fun go(id: String) = "svc-order/$id" }
    /** 评价页：type 默认 "service"，peer 默认空串 */
    data object Review : Routes("review/{orderId}?type={type}&peer={peer}") {
        /**
         * Only peer goes through Uri.encode, so a peer containing & or spaces cannot split the
         * query, while orderId and type must already be safe; go("42") gives
         * "review/42?type=service&peer=".
         */
        fun go(orderId: String, type: String = "service", peer: String = "") =
            "review/$orderId?type=$type&peer=" + android.net.Uri.encode(peer)
    }
    /** 服务卡套餐包 */
    data object CardPack : Routes("svc-card-pack")

    /**
     * The card id is passed through Uri.encode, so reserved characters become percent escapes and
     * the id stays one path segment; for example "a/b" becomes "svc-card/a%2Fb".
     */
    data object CardDetail : Routes("svc-card/{cardId}") { fun go(id: String) = "svc-card/${android.net.Uri.encode(id)}" }
    data object CardUse : Routes("svc-card-use/{cardOrderId}") { fun go(id: String) = "svc-card-use/${android.net.Uri.encode(id)}" }
    data object CardManage : Routes("svc-card-manage")
    data object CardPublish : Routes("svc-card-publish")
    data object CardCheckin : Routes("svc-card-checkin/{bookingId}") { fun go(id: String) = "svc-card-checkin/${android.net.Uri.encode(id)}" }

    // —— 场地模块 ——
    data object VenueDetail : Routes("venue/{venueId}") { fun go(id: String) = "venue/${android.net.Uri.encode(id)}" }
    /**
     * The booking id is encoded here as well, unlike the raw ids used by ServiceOrder and
     * OrderDetail.
     */
    data object VenueOrder : Routes("venue-order/{bookingId}") { fun go(id: String) = "venue-order/${android.net.Uri.encode(id)}" }

    // —— 场地·我的场地 ——
    data object VenueMine : Routes("venue-mine")
    data object VenueManage : Routes("venue-manage")

    // —— 关注/好友/黑名单 ——
    data object FollowList : Routes("follow-list?type={type}") { fun go(type: String = "following") = "follow-list?type=$type" }
    /**
     * Takes no arguments; the route string is used directly.
     */
    data object BlockList : Routes("block-list")
    /**
     * The user id is inserted as given, so it must contain no slash or query characters.
     */
    data object UserProfile : Routes("user/{userId}") { fun go(id: String) = "user/$id" }

    // —— 圈子 ——
    data object CirclePlaza : Routes("circle-plaza")
    data object CircleDetail : Routes("circle/{key}") { fun go(key: String) = "circle/${android.net.Uri.encode(key)}" }
    /**
     * Here the key travels as a query parameter rather than a path segment, and it is encoded the
     * same way as in CircleDetail.
     */
    data object CircleJoin : Routes("circle-join?key={key}") { fun go(key: String) = "circle-join?key=${android.net.Uri.encode(key)}" }

    // —— 活动 ——
    data object ActivityDetail : Routes("activity/{id}") { fun go(id: String) = "activity/$id" }

    // —— 心愿 / 动态 ——
    data object WishDetail : Routes("wish/{id}") { fun go(id: String) = "wish/$id" }
    /**
     * The tab defaults to "wish", so go() gives "wish-list?tab=wish"; the value is not encoded.
     */
    data object WishList : Routes("wish-list?tab={tab}") { fun go(tab: String = "wish") = "wish-list?tab=$tab" }
    data object Search : Routes("search")

    // —— 文档 ——
    data object Doc : Routes("doc/{key}") { fun go(key: String) = "doc/$key" }

    /** 我的心愿 / 我发布的动态 */
    data object MyWs : Routes("myws?type={type}") { fun go(type: String = "wish") = "myws?type=$type" }

    /** 我的订单 */
    data object MyOrders : Routes("my-orders")
    /** 订单详情 */
    data object OrderDetail : Routes("order/{orderId}") { fun go(id: String) = "order/$id" }
    /** 个人服务管理 */
    data object MyHosted : Routes("my-hosted")

    /** 青少年模式 */
    data object TeenMode : Routes("teen-mode")

    /** 注销账户 */
    data object DeleteAccount : Routes("delete-account")

    /** 身份认证 */
    data object IdentityVerify : Routes("identity-verify")

    /** 证件中心 */
    data object CertCenter : Routes("cert-center")

    // —— 消息 / 发布 ——
    data object Messages : Routes("messages")
    /**
     * The kind argument has no default, so every caller must choose one, and it is inserted raw
     * into the query.
     */
    data object Publish : Routes("publish?kind={kind}") { fun go(kind: String) = "publish?kind=$kind" }

    // —— 机构企业模块 ——
    /** 企业端首页 */
    data object CorpHome : Routes("corp-home?circleId={circleId}&providerPhone={providerPhone}") {
        /**
         * Both parameters default to empty and are always encoded, so go("c1") gives
         * "corp-home?circleId=c1&providerPhone=", keeping both query keys present.
         */
        fun go(circleId: String = "", providerPhone: String = "") =
            "corp-home?circleId=" + android.net.Uri.encode(circleId) + "&providerPhone=" + android.net.Uri.encode(providerPhone)
    }

    /** 企业服务圈 */
    data object CorpCircle : Routes("corp-circle")

    /** 企业服务管理 */
    data object CorpService : Routes("corp-service")

    /** 企业举报 */
    data object CorpReport : Routes("corp-report")
}
