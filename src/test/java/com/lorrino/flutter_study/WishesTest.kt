/*
 * Drives the wish screens of MainActivity under Robolectric against a BackendStub that each test
 * starts afresh and stops after. Each test first seeds wishes or accepts through Api calls made
 * while logged in as the poster or helper, then logs in as the viewing user and recreates the
 * activity so the shell is rebuilt for that session. Steps then wait on texts or toasts, since
 * loads finish asynchronously. Session and the "backend.base" property are shared state that
 * tearDown resets for the next test.
 */
package com.lorrino.flutter_study

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.background
import com.lorrino.flutter_study.legal.Consent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** The wish square tab and wish detail against the stand-in: A posts, B accepts, both confirm. */
@RunWith(RobolectricTestRunner::class)
class WishesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub
    private val poster = "13800000001"
    private val helper = "13800000002"

    @Before fun setUp() {
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
        // Set before any recreate in a test, so the shell built then is past the consent.
        Consent.setAgreed()
    }

    /**
     * Logs out first so a session left by one test never carries into the next.
     */
    @After fun tearDown() {
        Session.logout()
        System.clearProperty("backend.base")
        stub.stop()
    }

    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    /**
     * Matches as a substring, so a status inside a longer line still counts.
     */
    private fun waitFor(s: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(s, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun tap(s: String) {
        // Waits for an exact match; onNodeWithText below then fails unless exactly one node shows
        // the text.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(s).fetchSemanticsNodes().isNotEmpty() }
        // The scroll is attempted in runCatching because it throws when the node has no scrollable
        // parent; the click still goes ahead.
        rule.onNodeWithText(s).apply { runCatching { performScrollTo() } }.performClick()
    }

    /** The poster posts a wish on the stand-in; returns its id. */
    private fun postWish(title: String, reward: Double = 0.0): String {
        // The create call runs as whoever is logged in, so the poster is logged in for it and
        // logged out after, leaving the next login to pick the viewer.
        Session.login(poster)
        val id = background { Api.wishCreate(title, "Carry a sofa upstairs", "生活", reward, "", 0.0, 0.0, 0L, "Ann") }.getString("wishId")
        Session.logout()
        return id
    }

    /** Logs in as [phone] and opens the wish square tab. */
    private fun wishSquareAs(phone: String) {
        Session.login(phone)
        // Recreating rebuilds the shell under the session just set; without it the screen keeps
        // the previous user's state.
        rule.activityRule.scenario.recreate()
        // The bottom tab, by its icon: a Home segment may read the same.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(str(R.string.nav_wish)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(str(R.string.nav_wish)).performClick()
    }

    /** Logs in as [phone] and opens the wish square tab, then the wish titled [title]. */
    private fun openWishAs(phone: String, title: String) {
        wishSquareAs(phone)
        waitFor(title)
        tap(title)
        waitFor(str(R.string.wish_detail_desc_title))
    }

    @Test fun wishSquareListsAWishAndOpensIt() {
        postWish("Move a sofa")
        openWishAs(helper, "Move a sofa")
        waitFor("待接单")
        rule.onNodeWithText(str(R.string.wish_detail_accept)).assertExists()
    }

    @Test fun acceptedWishCompletesWhenBothSidesConfirm() {
        // The helper confirms through the UI and the poster through the Api, so completion needs
        // both sides.
        val id = postWish("Move a sofa")
        openWishAs(helper, "Move a sofa")
        tap(str(R.string.wish_detail_accept))
        // The acceptor's deposit is asked for and stays unpaid: the app's incomplete-payment branch.
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == str(R.string.service_detail_pay_incomplete) }
        waitFor("已接单·待确认")
        tap(str(R.string.svc_order_confirm_done, str(R.string.wish_detail_role_acceptor)))
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == str(R.string.svc_order_confirmed_wait) }
        Session.login(poster)
        assertTrue(background { Api.wishConfirm(id) }.getBoolean("completed"))
        Session.login(helper)
        // Rebuilt so the helper's detail reloads and shows the completed state.
        rule.activityRule.scenario.recreate()
        waitFor("已完成")
    }

    @Test fun eitherSideMayAskForArbitrationOnceAccepted() {
        val id = postWish("Fix a bike")
        Session.login(helper)
        background { Api.wishAccept(id, null, "Bo") }
        openWishAs(poster, "Fix a bike")
        tap(str(R.string.svc_order_arbitrate))
        // onNode asserts that exactly one text field is shown, the arbitration reason.
        rule.onNode(hasSetTextAction()).performTextReplacement("Never came")
        tap(str(R.string.submit))
        waitFor("仲裁处理中")
    }

    @Test fun myWishesListTheWishesIAccepted() {
        val id = postWish("Paint a fence")
        Session.login(helper)
        background { Api.wishAccept(id, null, "Bo") }
        // Rebuilt so the shell is logged in as the helper before the Me tab is opened.
        rule.activityRule.scenario.recreate()
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(str(R.string.nav_me)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(str(R.string.nav_me)).performClick()
        tap(str(R.string.menu_wish))
        tap("Paint a fence")
        waitFor("已接单·待确认")
    }

    @Test fun aWishWhoseRewardIsNotInEscrowIsOfferedToNoOneElse() {
        val id = postWish("Move a piano", 50.0)
        postWish("Move a sofa")
        wishSquareAs(helper)
        // Waiting for the unrewarded wish proves the list has loaded, so the piano's absence below
        // is not just an empty list.
        waitFor("Move a sofa")
        assertEquals(0, rule.onAllNodesWithText("Move a piano").fetchSemanticsNodes().size)
        assertEquals("该心愿的赏金尚未托管，暂不能接单", background { Api.wishAccept(id, null, "Bo") }.getString("error"))
    }

    @Test fun oneCannotAcceptOnesOwnWish() {
        val id = postWish("Walk my dog")
        openWishAs(poster, "Walk my dog")
        rule.onNodeWithText(str(R.string.wish_detail_your_posted_wish)).assertExists()
        assertEquals(0, rule.onAllNodesWithText(str(R.string.wish_detail_accept)).fetchSemanticsNodes().size)
        assertEquals("不能接自己发布的心愿", background { Api.wishAccept(id, null, "Ann") }.getString("error"))
    }
}
