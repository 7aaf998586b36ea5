/*
 * Renders one navigation destination per instance: the index fixed at construction picks a case in
 * n. That case casts its four arguments, rejects a null scope or route, reads any route arguments
 * from the route's bundle with a fallback, and passes the screen function a set of callback
 * objects before returning rt1.a. A slot whose object captures the owner calls composer.h(owner),
 * then composer.O(), and builds a new object for composer.j0 only when h returned true or O
 * returned qo.a. Slots built from an int alone skip the h call.
 */
package unnamed;

import android.os.BaseBundle;

import java.util.Iterator;

/**
 * Implements the four-argument n of y50. Because index is final, an instance always dispatches to
 * the same case, so each screen needs its own instance.
 */
public final class LambdaDispatcher implements y50 {
    /**
     * Captured by every NavigationActions, MoreNavigationActions, NavigationCallbacks and
     * BoundActions built below, and passed to composer.h before each of those slots is read.
     */
    public final eu0 owner;
    /**
     * Selects the case in n: values 0 to 23 each name one screen, and any other value, including a
     * negative one or 24, goes to the default order-list screen.
     */
    public final int index;

    /**
     * Neither argument is checked here; a null owner is kept and later passed as is to composer.h
     * and to the callback constructors.
     */
    public LambdaDispatcher(eu0 eu, int i) {
        this.index = i;
        this.owner = eu;
    }

    // Renders the screen selected by index; every callback is cached in the composer
    // and rebuilt only when the owner changes or nothing was cached yet.
    @Override
    public final Object n(Object scopeArg, Object routeArg, Object composerArg, Object flagsArg) {
        int index = this.index;
        // Every case returns this same object, so the result does not tell which screen was
        // rendered.
        rt1 unit = rt1.a;
        // Compared by identity with what composer.O() returns, to spot a slot that holds nothing
        // yet.
        be1 marker = qo.a;
        eu0 owner = this.owner;
        switch (index) {
            case 0: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                // getClass() on a null reference throws NullPointerException, so these two calls
                // make a null scope or route fail before the composer is touched. The values are
                // not otherwise used in this case.
                scope.getClass();
                route.getClass();
                // LocalCallbacks(16) is built from an int alone, so this slot is rebuilt only when
                // O returns the marker and never depends on the owner.
                Object first = composer.O();
                if (first == marker) {
                    first = new LocalCallbacks(16);
                    composer.j0(first);
                }
                s50 firstCallback = (s50) first;
                // h is called again for each slot rather than once per case, so every owner-bound
                // slot does its own h, O and optional j0 sequence in the same order on every pass.
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationActions(owner, 17);
                    composer.j0(second);
                }
                h50 secondAction = (h50) second;
                boolean thirdChanged = composer.h(owner);
                Object third = composer.O();
                if (thirdChanged || third == marker) {
                    third = new NavigationCallbacks(owner, 8);
                    composer.j0(third);
                }
                // The three objects are passed in the order their slots were read.
                ActivityDiscoveryScreenKt.ActivityDiscoveryScreen(firstCallback, secondAction, (s50) third, composer, 6);
                return unit;
            }
            case 1: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // A missing bundle and a bundle without "id" both end in the "a1" fallback, so a
                // route with no arguments renders the signup page for "a1".
                BaseBundle bundle = route.a();
                String id = (bundle != null) ? bundle.getString("id") : null;
                if (id == null) {
                    id = "a1";
                }
                // Unlike case 0, both callbacks here capture the owner, so both slots go through
                // the h check.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new MoreNavigationActions(owner, 6);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationCallbacks(owner, 14);
                    composer.j0(second);
                }
                SettingsPageKt.SignupPage(id, firstAction, (s50) second, composer, 0);
                return unit;
            }
            case 2: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                BaseBundle bundle = route.a();
                // Reads the "chatId" key. If either the bundle or the key is absent, "c1" is used,
                // so the chat page always gets a non-null id.
                String chatId = (bundle != null) ? bundle.getString("chatId") : null;
                if (chatId == null) {
                    chatId = "c1";
                }
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 16);
                    composer.j0(first);
                }
                // The only callback is passed cast to h50.
                DetailPagesKt.ChatPage(chatId, (h50) first, composer, 0);
                return unit;
            }
            case 3: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                BaseBundle bundle = route.a();
                // userId falls back to "me" before the lookup, so a route without arguments looks
                // up "me" in SampleData.users directly.
                String userId = (bundle != null) ? bundle.getString("userId") : null;
                if (userId == null) {
                    userId = "me";
                }
                // A userId that is present in the route but not a key of the map, for example
                // "u9", yields null here and triggers the fallback below.
                User user = (User) SampleData.users.get(userId);
                if (user == null) {
                    // The fallback passes the literal "me" and the same map to on0.V, whatever
                    // userId was requested.
                    user = (User) on0.V("me", SampleData.users);
                }
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 10);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationActions(owner, 11);
                    composer.j0(second);
                }
                h50 secondAction = (h50) second;
                // The non-short-circuit | runs both h and f on every pass, whereas || would skip f
                // whenever h returned true. The BoundActions is rebuilt when either call returns
                // true, and it captures userId as well as the owner.
                boolean thirdChanged = composer.h(owner) | composer.f(userId);
                Object third = composer.O();
                if (thirdChanged || third == marker) {
                    third = new BoundActions(8, owner, userId);
                    composer.j0(third);
                }
                // The page gets the looked-up user, but the third action holds the raw userId.
                // After the fallback these differ: a route asking for "u9" shows the fallback user
                // while the action still carries "u9".
                UserProfileKt.UserProfilePage(user, firstAction, secondAction, (h50) third, composer, 0);
                return unit;
            }
            case 4: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                BaseBundle bundle = route.a();
                // Defaults to "p1" when the bundle or key is missing.
                String postId = (bundle != null) ? bundle.getString("postId") : null;
                if (postId == null) {
                    postId = "p1";
                }
                // Linear scan that stops at the first post whose id equals postId, or sets null
                // after the last element. With duplicate ids, the earliest in list order wins.
                Iterator it = SampleData.posts.iterator();
                Object match;
                while (true) {
                    if (!it.hasNext()) {
                        match = null;
                        break;
                    }
                    Object next = it.next();
                    // The call is made on the post's id, so a post with a null id in
                    // SampleData.posts would throw here.
                    if (((Post) next).id.equals(postId)) {
                        match = next;
                        break;
                    }
                }
                Post post = (Post) match;
                if (post == null) {
                    // When nothing matched, including when a requested id such as "p9" is absent,
                    // the post comes from yk.m0 applied to the whole list.
                    post = (Post) yk.m0(SampleData.posts);
                }
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 25);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationCallbacks(owner, 10);
                    composer.j0(second);
                }
                s50 secondCallback = (s50) second;
                boolean thirdChanged = composer.h(owner);
                Object third = composer.O();
                if (thirdChanged || third == marker) {
                    third = new NavigationCallbacks(owner, 11);
                    composer.j0(third);
                }
                // One h50 and two s50 callbacks, passed in build order.
                PostDetailKt.PostDetailPage(post, firstAction, secondCallback, (s50) third, composer, 0);
                return unit;
            }
            case 5: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // All four slots capture the owner. They are passed to AccountPage in the order
                // built: NavigationActions 7, 8 and 9, then NavigationCallbacks 5.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 7);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationActions(owner, 8);
                    composer.j0(second);
                }
                h50 secondAction = (h50) second;
                boolean thirdChanged = composer.h(owner);
                Object third = composer.O();
                if (thirdChanged || third == marker) {
                    third = new NavigationActions(owner, 9);
                    composer.j0(third);
                }
                h50 thirdAction = (h50) third;
                boolean fourthChanged = composer.h(owner);
                Object fourth = composer.O();
                if (fourthChanged || fourth == marker) {
                    fourth = new NavigationCallbacks(owner, 5);
                    composer.j0(fourth);
                }
                SettingsPageKt.AccountPage(firstAction, secondAction, thirdAction, (s50) fourth, composer, 0);
                return unit;
            }
            case 6: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // A single owner-bound action and no route arguments. The same shape repeats in
                // cases 8, 9, 15 and 19 with different constructor numbers and screens.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 0);
                    composer.j0(first);
                }
                SettingsPageKt.TeenModePage((h50) first, composer, 0);
                return unit;
            }
            case 7: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // Both home-page callbacks are NavigationCallbacks cast to s50. This case has no
                // h50 action.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationCallbacks(owner, 3);
                    composer.j0(first);
                }
                s50 firstCallback = (s50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationCallbacks(owner, 4);
                    composer.j0(second);
                }
                HomePageKt.HomePage(firstCallback, (s50) second, composer, 0);
                return unit;
            }
            case 8: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // Same single-slot shape as case 6, built with NavigationActions 15 for the
                // blacklist page.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 15);
                    composer.j0(first);
                }
                SettingsPageKt.BlacklistPage((h50) first, composer, 0);
                return unit;
            }
            case 9: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // Same single-slot shape, with NavigationActions 6 for the content audit page.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 6);
                    composer.j0(first);
                }
                SettingsPageKt.ContentAuditPage((h50) first, composer, 0);
                return unit;
            }
            case 10: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // One h50 action followed by one s50 callback. The same pairing appears in cases
                // 11, 20, 22, 23 and the default.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 27);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationCallbacks(owner, 12);
                    composer.j0(second);
                }
                SettingsPageKt.AboutPage(firstAction, (s50) second, composer, 0);
                return unit;
            }
            case 11: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // NavigationActions 3 and NavigationCallbacks 2 feed the shop page, in that order.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 3);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationCallbacks(owner, 2);
                    composer.j0(second);
                }
                OrderPagesKt.ShopPage(firstAction, (s50) second, composer, 0);
                return unit;
            }
            case 12: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                BaseBundle bundle = route.a();
                // No fallback string is applied here, so key may stay null. Since equals(null)
                // returns false, the scan then finds nothing and PRIVACY is used; a route with no
                // bundle therefore shows the privacy document.
                String key = (bundle != null) ? bundle.getString("key") : null;
                // getClass on the companion throws NullPointerException if it is null, before
                // PolicyDocument.entries is iterated.
                PolicyDocument.Companion.getClass();
                Iterator it = PolicyDocument.entries.iterator();
                Object match;
                while (true) {
                    if (!it.hasNext()) {
                        match = null;
                        break;
                    }
                    Object next = it.next();
                    // Documents are tried in the order entries yields them, and the first whose
                    // key equals the requested one is taken.
                    if (((PolicyDocument) next).key.equals(key)) {
                        match = next;
                        break;
                    }
                }
                PolicyDocument document = (PolicyDocument) match;
                if (document == null) {
                    document = PolicyDocument.PRIVACY;
                }
                // Title and text both come from the chosen document, so an unknown key gives the
                // PRIVACY title and text together, never a mix.
                String title = document.title;
                // text() is a call, not a field read, so it runs on every pass of n for this
                // screen.
                String text = document.text();
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 5);
                    composer.j0(first);
                }
                DetailPagesKt.DocumentPage(title, text, (h50) first, composer, 0);
                return unit;
            }
            case 13: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                BaseBundle bundle = route.a();
                // Defaults to "o1" when the bundle or the "orderId" key is missing.
                String orderId = (bundle != null) ? bundle.getString("orderId") : null;
                if (orderId == null) {
                    orderId = "o1";
                }
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new MoreNavigationActions(owner, 10);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                // LocalActions(10) takes no owner, so this slot skips h. It is built only once,
                // when O returns the marker, and is kept even after the owner changes.
                Object second = composer.O();
                if (second == marker) {
                    second = new LocalActions(10);
                    composer.j0(second);
                }
                // The order id and both actions go to the order detail page.
                OrderPagesKt.OrderDetailPage(orderId, firstAction, (h50) second, composer, 384);
                return unit;
            }
            case 14: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 1);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                // As in case 13, this owner-free LocalActions(11) slot is built only when empty,
                // while the slot before it follows the owner.
                Object second = composer.O();
                if (second == marker) {
                    second = new LocalActions(11);
                    composer.j0(second);
                }
                // The owner-bound action comes first and the owner-free one second.
                SettingsPageKt.UnregisterPage(firstAction, (h50) second, composer, 48);
                return unit;
            }
            case 15: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // Single owner-bound action for the help page, from NavigationActions 26.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 26);
                    composer.j0(first);
                }
                HelpPagesKt.HelpPage((h50) first, composer, 0);
                return unit;
            }
            case 16: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // Seven owner-bound slots: NavigationActions 29 followed by MoreNavigationActions
                // 0 through 5, passed to ProfilePage in build order.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 29);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new MoreNavigationActions(owner, 0);
                    composer.j0(second);
                }
                h50 secondAction = (h50) second;
                boolean thirdChanged = composer.h(owner);
                Object third = composer.O();
                if (thirdChanged || third == marker) {
                    third = new MoreNavigationActions(owner, 1);
                    composer.j0(third);
                }
                h50 thirdAction = (h50) third;
                boolean fourthChanged = composer.h(owner);
                Object fourth = composer.O();
                if (fourthChanged || fourth == marker) {
                    fourth = new MoreNavigationActions(owner, 2);
                    composer.j0(fourth);
                }
                h50 fourthAction = (h50) fourth;
                boolean fifthChanged = composer.h(owner);
                Object fifth = composer.O();
                if (fifthChanged || fifth == marker) {
                    fifth = new MoreNavigationActions(owner, 3);
                    composer.j0(fifth);
                }
                h50 fifthAction = (h50) fifth;
                boolean sixthChanged = composer.h(owner);
                Object sixth = composer.O();
                if (sixthChanged || sixth == marker) {
                    sixth = new MoreNavigationActions(owner, 4);
                    composer.j0(sixth);
                }
                h50 sixthAction = (h50) sixth;
                boolean seventhChanged = composer.h(owner);
                Object seventh = composer.O();
                if (seventhChanged || seventh == marker) {
                    seventh = new MoreNavigationActions(owner, 5);
                    composer.j0(seventh);
                }
                SettingsPageKt.ProfilePage(firstAction, secondAction, thirdAction, fourthAction, fifthAction, sixthAction, (h50) seventh, composer, 0);
                return unit;
            }
            case 17: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                BaseBundle bundle = route.a();
                // Defaults to "post" when the "type" key is missing.
                String type = (bundle != null) ? bundle.getString("type") : null;
                if (type == null) {
                    type = "post";
                }
                // The bundle is fetched a second time rather than reused from the line above, and
                // each fetch is null-checked on its own.
                BaseBundle idBundle = route.a();
                // A missing id becomes the empty string rather than a sample id, so ReportPage can
                // get "" even when a type was supplied.
                String id = (idBundle != null) ? idBundle.getString("id") : null;
                if (id == null) {
                    id = "";
                }
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 13);
                    composer.j0(first);
                }
                ReportPageKt.ReportPage(type, id, (h50) first, composer, 384);
                return unit;
            }
            case 18: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // Two owner-bound MoreNavigationActions, numbers 8 and 9, for the security page.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new MoreNavigationActions(owner, 8);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new MoreNavigationActions(owner, 9);
                    composer.j0(second);
                }
                SecurityPageKt.SecurityPage(firstAction, (h50) second, composer, 0);
                return unit;
            }
            case 19: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // Single owner-bound action for the feedback page, from NavigationActions 4.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 4);
                    composer.j0(first);
                }
                HelpPagesKt.FeedbackPage((h50) first, composer, 0);
                return unit;
            }
            case 20: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // NavigationActions 28 and NavigationCallbacks 13 feed the messages page, in that
                // order.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 28);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationCallbacks(owner, 13);
                    composer.j0(second);
                }
                MessagesPageKt.MessagesPage(firstAction, (s50) second, composer, 0);
                return unit;
            }
            case 21: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // Nine slots in all: seven NavigationActions numbered 18 to 24, then one
                // NavigationCallbacks, then one owner-free LocalActions, in the order SettingsPage
                // takes them.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 18);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationActions(owner, 19);
                    composer.j0(second);
                }
                h50 secondAction = (h50) second;
                boolean thirdChanged = composer.h(owner);
                Object third = composer.O();
                if (thirdChanged || third == marker) {
                    third = new NavigationActions(owner, 20);
                    composer.j0(third);
                }
                h50 thirdAction = (h50) third;
                boolean fourthChanged = composer.h(owner);
                Object fourth = composer.O();
                if (fourthChanged || fourth == marker) {
                    fourth = new NavigationActions(owner, 21);
                    composer.j0(fourth);
                }
                h50 fourthAction = (h50) fourth;
                boolean fifthChanged = composer.h(owner);
                Object fifth = composer.O();
                if (fifthChanged || fifth == marker) {
                    fifth = new NavigationActions(owner, 22);
                    composer.j0(fifth);
                }
                h50 fifthAction = (h50) fifth;
                boolean sixthChanged = composer.h(owner);
                Object sixth = composer.O();
                if (sixthChanged || sixth == marker) {
                    sixth = new NavigationActions(owner, 23);
                    composer.j0(sixth);
                }
                h50 sixthAction = (h50) sixth;
                boolean seventhChanged = composer.h(owner);
                Object seventh = composer.O();
                if (seventhChanged || seventh == marker) {
                    seventh = new NavigationActions(owner, 24);
                    composer.j0(seventh);
                }
                h50 seventhAction = (h50) seventh;
                // The eighth slot is the only s50 among the owner-bound ones in this case.
                boolean eighthChanged = composer.h(owner);
                Object eighth = composer.O();
                if (eighthChanged || eighth == marker) {
                    eighth = new NavigationCallbacks(owner, 9);
                    composer.j0(eighth);
                }
                s50 eighthCallback = (s50) eighth;
                // Only this last slot skips h: LocalActions(14) is built once and is not rebuilt
                // when the owner changes.
                Object ninth = composer.O();
                if (ninth == marker) {
                    ninth = new LocalActions(14);
                    composer.j0(ninth);
                }
                SettingsPageKt.SettingsPage(firstAction, secondAction, thirdAction, fourthAction, fifthAction, sixthAction, seventhAction, eighthCallback, (h50) ninth, composer, 100663296);
                return unit;
            }
            case 22: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // NavigationActions 12 and NavigationCallbacks 6 feed the cart page.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 12);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationCallbacks(owner, 6);
                    composer.j0(second);
                }
                OrderPagesKt.CartPage(firstAction, (s50) second, composer, 0);
                return unit;
            }
            case 23: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // MoreNavigationActions 7 and NavigationCallbacks 15 feed the address page.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new MoreNavigationActions(owner, 7);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationCallbacks(owner, 15);
                    composer.j0(second);
                }
                OrderPagesKt.AddressPage(firstAction, (s50) second, composer, 0);
                return unit;
            }
            // Handles index 24 and every other value outside 0 to 23, so an unexpected index
            // renders the order list rather than failing.
            default: {
                pa scope = (pa) scopeArg;
                ht0 route = (ht0) routeArg;
                p60 composer = (p60) composerArg;
                scope.getClass();
                route.getClass();
                // Same two-slot shape as case 22, with NavigationActions 14 and
                // NavigationCallbacks 7.
                boolean firstChanged = composer.h(owner);
                Object first = composer.O();
                if (firstChanged || first == marker) {
                    first = new NavigationActions(owner, 14);
                    composer.j0(first);
                }
                h50 firstAction = (h50) first;
                boolean secondChanged = composer.h(owner);
                Object second = composer.O();
                if (secondChanged || second == marker) {
                    second = new NavigationCallbacks(owner, 7);
                    composer.j0(second);
                }
                OrderPagesKt.OrderListPage(firstAction, (s50) second, composer, 0);
                return unit;
            }
        }
    }
}
