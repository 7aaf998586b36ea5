/*
 * UI tests run MainActivity under Robolectric against a BackendStub whose base URL is passed to
 * the app through the backend.base system property. Each test seeds stub.state directly with
 * activities, promotions, signups or orders, then calls start() to give consent, log in, refresh
 * ActivityStore and recreate the activity so the UI is rebuilt with that session. The tests drive
 * the screens by text and content description, waiting up to ten seconds for each step. They then
 * check both what is shown and what the stub recorded, always reading stub.state under its own
 * lock because the app writes to it from other threads. tearDown logs out and stops the stub.
 */
package com.lorrino.flutter_study

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.SignupStore
import com.lorrino.flutter_study.data.remote.ActivityStore
import com.lorrino.flutter_study.legal.Consent
import com.lorrino.flutter_study.ui.screens.MyHostedScreen
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/**
 * NATIVE graphics mode makes Robolectric run real Bitmap drawing and PNG encoding. The poster
 * share and the 8×8 proof image in the host test rely on this.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActivitiesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub
    private val me = "13800138000"
    private val host = "13900139000"
    /**
     * 86_400_000 ms is one day, so every seeded activity starts three days after this test
     * instance was created.
     */
    private val soon = System.currentTimeMillis() + 3 * 86_400_000L

    @Before fun setUp() {
        // The base URL must be in place before start() recreates the activity, since the app reads
        // it from the system property.
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
        // SignupStore keeps records by activity id for the whole process: ids unique to this test.
        synchronized(stub.state) { stub.state.seq = System.nanoTime() % 1_000_000_000L }
    }

    @After fun tearDown() {
        // Session is shared across tests in the process. Logging out here keeps the next test from
        // starting with this test's phone already logged in.
        Session.logout()
        System.clearProperty("backend.base")
        stub.stop()
    }

    /**
     * Strings come from the running activity's resources, so they match the language the UI is
     * showing. Format arguments pass straight through.
     */
    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    /**
     * The match is by substring, so a title also matches longer texts that contain it. If nothing
     * appears within ten seconds, waitUntil throws and the test fails.
     */
    private fun waitText(t: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(t, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun tap(t: String) {
        waitText(t)
        // performScrollTo throws for a node outside any scrollable container, so its failure is
        // ignored and the click still happens. onNodeWithText needs exactly one match; two nodes
        // containing the text fail here.
        rule.onNodeWithText(t, substring = true).apply { runCatching { performScrollTo() } }.performClick()
    }
    /**
     * addActivity's return value is used as the activity id everywhere else. The desc "About
     * <title>" gives openDetail a text that only the detail screen shows. The coordinates are the
     * reference point for the GPS check-in tests.
     */
    private fun act(title: String, hostPhone: String = host, price: Int = 0, capacity: Int = 8, category: String = "运动") =
        stub.addActivity(JSONObject().put("title", title).put("category", category).put("startTime", soon).put("price", price)
            .put("capacity", capacity).put("location", "City gym").put("lat", 31.23).put("lng", 121.47).put("desc", "About $title"), hostPhone)
    // Toasts from Dispatchers.Main continuations wait on the main looper.
    private fun waitToast(t: String) = rule.waitUntil(10_000) { Shadows.shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == t }
    /**
     * This returns the live JSONObject from stub.state, so put calls on it change what the stub
     * serves. first throws if no activity has that id.
     */
    private fun state(id: String) = synchronized(stub.state) { stub.state.activities.first { it.optString("id") == id } }
    /**
     * firstOrNull gives null when no signup exists for the activity, which the refusal test
     * asserts for the unpaid order.
     */
    private fun signupOf(id: String) = synchronized(stub.state) { stub.state.signups.firstOrNull { it.optString("activityId") == id } }

    private fun start() {
        // Consent is set before login, and ActivityStore is refreshed after backend.base points at
        // the stub. Recreating last makes the activity rebuild past the privacy gate with the
        // session in place.
        Consent.setAgreed()
        Session.login(me)
        ActivityStore.refresh()
        rule.activityRule.scenario.recreate()
    }

    private fun openDetail(title: String) {
        waitText(title)
        // The exact-title click needs a single node with that text. The wait for "About <title>"
        // confirms the detail screen opened.
        rule.onNodeWithText(title).performClick()
        waitText("About $title")
    }

    private fun setLocation(lat: Double, lng: Double) {
        // The permission is granted before the fix is simulated so the app can read it. Each
        // caller passes points about 0.0001° (roughly 11 m) from the activity's 31.23, 121.47,
        // which counts as at the place.
        Shadows.shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Shadows.shadowOf(rule.activity.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
    }

    /** Home: the promo strip, a category chip, a card and its sign-up pill, and the my-signups icon. */
    @Test fun homeFiltersByCategoryShowsPromosAndOpensActivitiesAndMyActivities() {
        act("Dawn badminton")
        act("Pottery class", category = "文体")
        // The promoted activity has its own category, so it appears on the first feed only because
        // of the promotion strip.
        val promoted = act("Promoted climb", category = "休闲")
        // The promotion targets the activity by the id addActivity returned, is active, and ends
        // at the same time the activity starts.
        val promo = JSONObject().put("id", "pr1").put("phone", host).put("targetType", "activity")
            .put("targetId", promoted).put("status", "active").put("endAt", soon)
        synchronized(stub.state) { stub.state.promotions.add(promo) }
        start()
        waitText("Promoted climb")
        rule.onNodeWithText(str(R.string.home_promo_sub)).assertExists()
        rule.onNodeWithText("Promoted climb").performClick()
        waitText("About Promoted climb")
        // The promotion ends; back on Home the strip is gone and the feed follows the chips.
        synchronized(stub.state) { promo.put("status", "ended") }
        rule.activity.onBackPressedDispatcher.onBackPressed()
        tap(str(R.string.cat_parent_arts))
        waitText("Pottery class")
        // After the arts chip, an activity from another category is gone and the strip no longer
        // shows the ended promotion.
        assertTrue(rule.onAllNodesWithText("Dawn badminton").fetchSemanticsNodes().isEmpty())
        assertTrue(rule.onAllNodesWithText(str(R.string.home_promo_sub)).fetchSemanticsNodes().isEmpty())
        tap(str(R.string.home_cat_sports))
        waitText("Dawn badminton")
        // The sign-up pill is triggered through its semantics click action rather than an injected
        // touch. It opens the card's detail screen.
        rule.onNodeWithText(str(R.string.card_signup)).performSemanticsAction(SemanticsActions.OnClick)
        waitText("About Dawn badminton")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.onNodeWithContentDescription(str(R.string.home_cd_my_signups)).performClick()
        waitText(str(R.string.myact_tab_pending))
    }

    /** Detail: a free sign-up raises the count and shows the check-in code; favourite on and off. */
    @Test fun signUpForAFreeActivityShowsTheCheckinCodeAndFavouritesToggle() {
        val id = act("Dawn badminton")
        start()
        openDetail("Dawn badminton")
        tap(str(R.string.activity_detail_signup_free))
        waitText(str(R.string.checkin_code_title))
        // The stub's count goes from 0 to 1 after one free signup.
        assertEquals(1, state(id).optInt("signedCount"))
        // The check-in code is found as any text node whose whole text is exactly six digits.
        val code = SemanticsMatcher("six digits") { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { Regex("\\d{6}").matches(it.text) } == true }
        rule.waitUntil(10_000) { rule.onAllNodes(code).fetchSemanticsNodes().isNotEmpty() }
        // The signup id the app stored locally for this activity must equal the one the stub
        // created.
        assertEquals(signupOf(id)!!.optString("signupId"), SignupStore.get(rule.activity, id)!!.signupId)
        tap(str(R.string.checkin_code_close))
        rule.onNodeWithText(str(R.string.activity_detail_signup_done)).assertExists()

        rule.onNodeWithContentDescription(str(R.string.fav_save)).performClick()
        // Favourites are stored in the stub under the key "activity:<id>". Adding and removing are
        // each checked there before their toast.
        rule.waitUntil(10_000) { synchronized(stub.state) { "activity:$id" in stub.state.users.getValue(me).favorites } }
        waitToast(str(R.string.fav_saved))
        rule.onNodeWithContentDescription(str(R.string.fav_saved)).performClick()
        rule.waitUntil(10_000) { synchronized(stub.state) { "activity:$id" !in stub.state.users.getValue(me).favorites } }
        waitToast(str(R.string.fav_removed))
        rule.onNodeWithContentDescription(str(R.string.fav_save)).assertExists()
    }

    /** Poster: from the more menu, with the QR code of the activity's link; share hands an image to the system. */
    @Test fun posterShowsTheQrCodeAndSharesAnImage() {
        act("Dawn badminton")
        start()
        openDetail("Dawn badminton")
        rule.onNodeWithContentDescription(str(R.string.chat_cd_more)).performClick()
        tap(str(R.string.poster_title))
        // The QR image is found by its content description, which appears once the poster has been
        // built.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(str(R.string.poster_scan_hint)).fetchSemanticsNodes().isNotEmpty() }
        tap(str(R.string.poster_share))
        rule.waitUntil(10_000) { Shadows.shadowOf(rule.activity.application).peekNextStartedActivity() != null }
        // Sharing starts a chooser. The wrapped send intent inside it must carry a PNG image.
        val chooser = Shadows.shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra(String) is deprecated on newer APIs, hence the suppression.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
    }

    /** My activities: a signup is listed as pending, checked in by GPS (finished); another is cancelled. */
    @Test fun myActivitiesListsSignupsChecksInAndCancels() {
        val run = act("Dawn badminton")
        val yoga = act("River yoga", category = "休闲")
        start()
        openDetail("Dawn badminton")
        tap(str(R.string.activity_detail_signup_free))
        waitText(str(R.string.checkin_code_title))
        tap(str(R.string.checkin_code_close))
        rule.activity.onBackPressedDispatcher.onBackPressed()
        // River yoga's category sits under the leisure chip, so the feed must switch there before
        // its title can be found.
        tap(str(R.string.cat_parent_leisure))
        openDetail("River yoga")
        tap(str(R.string.activity_detail_signup_free))
        waitText(str(R.string.checkin_code_title))
        tap(str(R.string.checkin_code_close))
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.onNodeWithContentDescription(str(R.string.home_cd_my_signups)).performClick()
        waitText("River yoga")
        waitText("Dawn badminton")

        // The first cancel button is expected to belong to River yoga; the stub wait below
        // confirms which signup was cancelled.
        rule.onAllNodesWithText(str(R.string.myact_cancel_signup))[0].performClick()
        tap(str(R.string.common_ok))
        rule.waitUntil(10_000) { signupOf(yoga)?.optString("status") == "cancelled" }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("River yoga").fetchSemanticsNodes().isEmpty() }
        // Cancelling returns the stub's signed count for River yoga to 0.
        assertEquals(0, state(yoga).optInt("signedCount"))

        setLocation(31.2301, 121.4702)
        tap(str(R.string.myact_view_checkin))
        tap(str(R.string.checkin_gps_btn))
        waitText(str(R.string.checkin_gps_ok))
        // GPS check-in writes checkedInAt to the run's signup in the stub.
        assertTrue(signupOf(run)!!.has("checkedInAt"))
        tap(str(R.string.checkin_code_close))
        // After check-in, the run is listed under the finished tab, and the cancelled signup is
        // listed under the cancelled tab.
        tap(str(R.string.myact_tab_finished))
        waitText("Dawn badminton")
        tap(str(R.string.myact_tab_cancelled))
        waitText("River yoga")
    }

    /** Host: check-in at the place, the deposit (unpaid), and a cancel with a refund preview and an evidence image. */
    @Test fun hostChecksInPaysDepositUnpaidAndCancelsWithEvidence() {
        val run = act("Evening run", hostPhone = me)
        // This activity is built directly rather than through act, so it can start in the
        // pending_deposit status with an unpaid host deposit of 200.
        val camp = stub.addActivity(JSONObject().put("title", "Tennis camp").put("startTime", soon).put("price", 200)
            .put("capacity", 10).put("status", "pending_deposit").put("hostDeposit", 200).put("hostDepositStatus", "unpaid"), me)
        start()
        rule.onNodeWithContentDescription(str(R.string.home_cd_my_signups)).performClick()
        tap(str(R.string.myact_tab_mine))
        waitText("Tennis camp")

        tap(str(R.string.myact_pay_deposit))
        waitToast(str(R.string.myact_deposit_fail))
        // single requires exactly one pay order for this activity. Its status stays unpaid after
        // the failed payment.
        assertEquals("unpaid", synchronized(stub.state) { stub.state.payOrders.values.single { it.optString("activityId") == camp }.optString("status") })

        setLocation(31.2302, 121.4701)
        tap(str(R.string.myact_host_checkin))
        // The host check-in text appears on more than one node; only one of them is clickable.
        rule.onAllNodesWithText(str(R.string.checkin_gps_host_btn)).filterToOne(hasClickAction()).performClick()
        waitText(str(R.string.checkin_gps_host_ok))
        assertTrue(state(run).has("checkedInAt"))
        rule.onNodeWithText(str(R.string.common_ok)).performClick()

        // The list is newest first, and both were added within the same millisecond or not: take the run's own button.
        val runTop = rule.onNodeWithText("Evening run", substring = true).fetchSemanticsNode().boundsInRoot.top
        val cancels = rule.onAllNodesWithText(str(R.string.myact_host_cancel))
        // This picks the first cancel button lying below the run's title. If none lies below it,
        // indexOfFirst gives -1 and the lookup fails.
        cancels[cancels.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.top > runTop }].performClick()
        waitText(str(R.string.myact_host_cancel_preview_title))
        waitText(str(R.string.myact_host_cancel_tier_free))
        tap(str(R.string.myact_host_cancel_proof_hint))
        // An 8×8 PNG in the cache dir stands as the picked evidence image.
        val png = File(rule.activity.cacheDir, "proof.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // This answers the picker that the app started for a result, with RESULT_OK and the file's
        // Uri. It runs on the UI thread, where activity results are delivered.
        rule.runOnUiThread {
            val shadow = Shadows.shadowOf(rule.activity)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        }
        // A host cancel with evidence moves the activity to cancel_pending. The evidence is stored
        // as a URL under the stub's uploads path.
        rule.waitUntil(10_000) { state(run).optString("status") == "cancel_pending" }
        assertTrue(state(run).optString("cancelEvidence").startsWith(stub.base + "/uploads/"))
        waitText("取消审核中")
    }

    /** MyHosted lists the activities I host; a tap opens one. No screen in the build links to it yet (Profile's menu). */
    @Test fun myHostedListsMyActivitiesAndOpensOne() {
        act("Evening run", hostPhone = me)
        act("Dawn badminton")
        start()
        var opened = ""
        // setContent replaces the app's UI with MyHostedScreen alone. The open callback records
        // the id it receives.
        rule.runOnUiThread { rule.activity.setContent { MyHostedScreen(onBack = {}, onOpenActivity = { opened = it }) } }
        waitText("Evening run")
        // Only activities hosted by the logged-in phone are listed.
        assertTrue(rule.onAllNodesWithText("Dawn badminton").fetchSemanticsNodes().isEmpty())
        rule.onNodeWithText("Evening run").performClick()
        assertTrue(opened.isNotEmpty())
    }

    /** Refusals the detail screen shows: a full activity, a second signup, and a paid signup left unpaid. */
    @Test fun fullAlreadySignedAndUnpaidSignupsAreRefused() {
        val full = act("Full hike", capacity = 1)
        // Setting signedCount equal to the capacity of 1 makes the activity full.
        synchronized(stub.state) { state(full).put("signedCount", 1) }
        val twice = act("Dawn badminton", category = "休闲")
        synchronized(stub.state) {
            // A pending signup for this phone is inserted directly, so the app's signup attempt
            // meets an existing one.
            stub.state.signups.add(JSONObject().put("signupId", "su-x").put("activityId", twice).put("phone", me).put("status", "pending"))
        }
        val paid = act("Pottery class", price = 30, category = "文体")
        start()
        openDetail("Full hike")
        rule.onNodeWithText(str(R.string.activity_detail_full)).assertExists()
        rule.activity.onBackPressedDispatcher.onBackPressed()

        tap(str(R.string.cat_parent_leisure))
        openDetail("Dawn badminton")
        tap(str(R.string.activity_detail_signup_free))
        waitToast("你已报名该活动")
        // After the refusal the free signup button is still shown, and no state change follows it.
        rule.onNodeWithText(str(R.string.activity_detail_signup_free)).assertExists()
        rule.activity.onBackPressedDispatcher.onBackPressed()

        tap(str(R.string.cat_parent_arts))
        openDetail("Pottery class")
        tap(str(R.string.activity_detail_pay_alipay))
        tap(str(R.string.activity_detail_signup_with_price))
        // The paid path first creates a pay order in the stub and then leaves the paying state.
        rule.waitUntil(10_000) { synchronized(stub.state) { stub.state.payOrders.values.any { it.optString("activityId") == paid } } }
        rule.waitUntil(10_000) { rule.onAllNodesWithText(str(R.string.activity_detail_paying)).fetchSemanticsNodes().isEmpty() }
        assertEquals("unpaid", synchronized(stub.state) { stub.state.payOrders.values.single().optString("status") })
        waitToast(str(R.string.activity_detail_pay_incomplete))
        // An order left unpaid creates no signup record.
        assertTrue(signupOf(paid) == null)
        rule.onNodeWithText(str(R.string.activity_detail_signup_with_price), substring = true).assertExists()
    }
}
