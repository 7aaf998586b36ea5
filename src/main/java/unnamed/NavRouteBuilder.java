/*
 * Handles navigation through one Navigator, with kind choosing what invoke does with its argument.
 * Kind 0 navigates to a given route string using options built from an OptionsBlock. Kind 1
 * registers every destination on a NavGraphScope, each backed by its own LambdaDispatcher index
 * wrapped in a ComposableLambda. Every other kind takes an ID or a DocKey, builds a concrete route
 * filling the placeholder of one pattern registered in kind 1, and navigates there.
 */
package unnamed;

public final class NavRouteBuilder implements ClickHandler {
    public final int kind;
    public final Navigator navigator;

    public NavRouteBuilder(Navigator navigator, int kind) {
        this.kind = kind;
        this.navigator = navigator;
    }

    /**
     * The argument's type depends on kind: String, NavGraphScope or DocKey; a wrong type fails
     * with ClassCastException, and a null string fails in concat with NullPointerException.
     */
    @Override
    public final Object invoke(Object str) {
        Unit unit = Unit.INSTANCE;
        Navigator navigator = this.navigator;
        switch (this.kind) {
            case 0:
                String route = (String) str;
                // OptionsBlock(15) configures the options that the controller receives together
                // with the route.
                OptionsBlock optionsBlock = new OptionsBlock(15);
                RouteController controller = navigator.controller;
                controller.navigate(route, NavOptionsFactory.create(optionsBlock));
                return unit;
            case 1:
                // Routes without arguments pass null and flag 254; routes with placeholders pass
                // one NamedNavArgument per placeholder and flag 252.
                NavGraphScope builder = (NavGraphScope) str;
                // Dispatcher indices do not follow registration order; each route is paired with
                // its index in the call itself, so moving a call keeps its pairing.
                LambdaDispatcher lambdaDispatcher = new LambdaDispatcher(navigator, 0);
                NavGraphBuilders.composable(builder, "home", null, new ComposableLambda(-156859325, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 7);
                NavGraphBuilders.composable(builder, "feed", null, new ComposableLambda(-985147156, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 16);
                NavGraphBuilders.composable(builder, "profile", null, new ComposableLambda(-223265845, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 18);
                NavGraphBuilders.composable(builder, "publish", null, new ComposableLambda(538615466, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 19);
                NavGraphBuilders.composable(builder, "verify", null, new ComposableLambda(1300496777, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 20);
                NavGraphBuilders.composable(builder, "messages", null, new ComposableLambda(2062378088, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 21);
                NavGraphBuilders.composable(builder, "settings", null, new ComposableLambda(-1470707897, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 22);
                NavGraphBuilders.composable(builder, "my-activities", null, new ComposableLambda(-708826586, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 23);
                NavGraphBuilders.composable(builder, "my-orders", null, new ComposableLambda(53054725, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 24);
                NavGraphBuilders.composable(builder, "favorites", null, new ComposableLambda(814936036, lambdaDispatcher, true), 254);
                // Every argument is typed as a string, and each argument name matches the braces
                // in its pattern, as id does in activity/{id}.
                NavType stringType = NavTypes.STRING;
                NamedNavArgument argument = new NamedNavArgument("id", new NavArgumentBuilder(stringType));
                lambdaDispatcher = new LambdaDispatcher(navigator, 1);
                NavGraphBuilders.composable(builder, "activity/{id}", ListUtils.listOf(argument), new ComposableLambda(-917727624, lambdaDispatcher, true), 252);
                NamedNavArgument arg2 = new NamedNavArgument("chatId", new NavArgumentBuilder(stringType));
                lambdaDispatcher = new LambdaDispatcher(navigator, 2);
                NavGraphBuilders.composable(builder, "chat/{chatId}", ListUtils.listOf(arg2), new ComposableLambda(-155846313, lambdaDispatcher, true), 252);
                NamedNavArgument arg3 = new NamedNavArgument("userId", new NavArgumentBuilder(stringType));
                lambdaDispatcher = new LambdaDispatcher(navigator, 3);
                NavGraphBuilders.composable(builder, "user/{userId}", ListUtils.listOf(arg3), new ComposableLambda(606034998, lambdaDispatcher, true), 252);
                NamedNavArgument arg4 = new NamedNavArgument("postId", new NavArgumentBuilder(stringType));
                lambdaDispatcher = new LambdaDispatcher(navigator, 4);
                NavGraphBuilders.composable(builder, "post/{postId}", ListUtils.listOf(arg4), new ComposableLambda(1367916309, lambdaDispatcher, true), 252);
                lambdaDispatcher = new LambdaDispatcher(navigator, 5);
                NavGraphBuilders.composable(builder, "account-security", null, new ComposableLambda(2129797620, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 6);
                NavGraphBuilders.composable(builder, "teen-mode", null, new ComposableLambda(-1403288365, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 8);
                NavGraphBuilders.composable(builder, "block-list", null, new ComposableLambda(-641407054, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 9);
                NavGraphBuilders.composable(builder, "content-log", null, new ComposableLambda(120474257, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 10);
                NavGraphBuilders.composable(builder, "about", null, new ComposableLambda(882355568, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 11);
                NavGraphBuilders.composable(builder, "help", null, new ComposableLambda(1644236879, lambdaDispatcher, true), 254);
                NamedNavArgument arg5 = new NamedNavArgument("key", new NavArgumentBuilder(stringType));
                lambdaDispatcher = new LambdaDispatcher(navigator, 12);
                NavGraphBuilders.composable(builder, "doc/{key}", ListUtils.listOf(arg5), new ComposableLambda(1225756537, lambdaDispatcher, true), 252);
                NamedNavArgument arg6 = new NamedNavArgument("orderId", new NavArgumentBuilder(stringType));
                lambdaDispatcher = new LambdaDispatcher(navigator, 13);
                NavGraphBuilders.composable(builder, "order/{orderId}", ListUtils.listOf(arg6), new ComposableLambda(1987637848, lambdaDispatcher, true), 252);
                lambdaDispatcher = new LambdaDispatcher(navigator, 14);
                NavGraphBuilders.composable(builder, "delete-account", null, new ComposableLambda(-1545448137, lambdaDispatcher, true), 254);
                lambdaDispatcher = new LambdaDispatcher(navigator, 15);
                NavGraphBuilders.composable(builder, "identity-verify", null, new ComposableLambda(-783566826, lambdaDispatcher, true), 254);
                NamedNavArgument arg7 = new NamedNavArgument("type", new NavArgumentBuilder(stringType));
                // The report pattern has two placeholders, so both arguments go in one list in
                // pattern order.
                NamedNavArgument arg8 = new NamedNavArgument("id", new NavArgumentBuilder(stringType));
                lambdaDispatcher = new LambdaDispatcher(navigator, 17);
                NavGraphBuilders.composable(builder, "report/{type}/{id}", ListUtils.listOfArray(new NamedNavArgument[]{arg7, arg8}), new ComposableLambda(-21685515, lambdaDispatcher, true), 252);
                return unit;
            case 2:
                // Kinds 2, 5, 9 and 12 all fill doc/{key} with the DocKey's value, so a value of
                // abc gives doc/abc.
                DocKey key = (DocKey) str;
                Navigator.navigate(navigator, "doc/".concat(key.value));
                return unit;
            case 3:
                // Kinds 3 and 10 fill user/{userId}.
                Navigator.navigate(navigator, "user/".concat((String) str));
                return unit;
            case 4:
                // Kinds 4 and 7 fill post/{postId}.
                Navigator.navigate(navigator, "post/".concat((String) str));
                return unit;
            case 5:
                DocKey key2 = (DocKey) str;
                Navigator.navigate(navigator, "doc/".concat(key2.value));
                return unit;
            case 6:
                // Kinds 6 and 8 fill activity/{id}.
                Navigator.navigate(navigator, "activity/".concat((String) str));
                return unit;
            case 7:
                Navigator.navigate(navigator, "post/".concat((String) str));
                return unit;
            case 8:
                Navigator.navigate(navigator, "activity/".concat((String) str));
                return unit;
            case 9:
                DocKey key3 = (DocKey) str;
                Navigator.navigate(navigator, "doc/".concat(key3.value));
                return unit;
            case 10:
                Navigator.navigate(navigator, "user/".concat((String) str));
                return unit;
            case 11:
                // Fixes type to post in report/{type}/{id}, so ID 42 gives report/post/42.
                Navigator.navigate(navigator, "report/post/".concat((String) str));
                return unit;
            case 12:
                DocKey key4 = (DocKey) str;
                Navigator.navigate(navigator, "doc/".concat(key4.value));
                return unit;
            case 13:
                // Fills chat/{chatId}.
                Navigator.navigate(navigator, "chat/".concat((String) str));
                return unit;
            case 14:
                // Same report pattern with type activity.
                Navigator.navigate(navigator, "report/activity/".concat((String) str));
                return unit;
            default:
                // Any other kind, including 15 and above or a negative one, fills order/{orderId}.
                Navigator.navigate(navigator, "order/".concat((String) str));
                return unit;
        }
    }
}
