/*
 * Drives the certification, credit, wallet, invite and order screens of MainActivity under
 * Robolectric, with a fresh BackendStub for every test. setUp points the app at the stub, marks
 * consent, logs in as me and recreates the activity; tearDown undoes these steps in reverse order.
 * Tests seed the stub's state through st, which holds the state's monitor. They then move through
 * the UI by text and by content description. Each test checks both what the screen shows and what
 * the stub recorded.
 */
package com.lorrino.flutter_study

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.background
import com.lorrino.flutter_study.legal.Consent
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
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import stubs.backend.adjustCredit
import stubs.backend.certMoney
import stubs.backend.walletIncome

/** Certification, credit, wallet, invites and my orders, through MainActivity and AppRoot against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CertMoneyTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Assigned in setUp and stopped in tearDown, so each test gets an empty backend.
     */
    private lateinit var stub: BackendStub
    /**
     * me is the logged-in user that every assertion on the stub is keyed by; host owns the
     * activities and services the tests create.
     */
    private val me = "13800138000"
    private val host = "13900139000"

    @Before fun setUp() {
        stub = BackendStub.start(0)
        // Sends the app's remote calls to this test's stub; it must be set before the activity is
        // recreated below.
        System.setProperty("backend.base", stub.base)
        Consent.setAgreed()
        Session.login(me)
        // The activity was launched before consent and login were set, so it is recreated to
        // compose its first screen as a logged-in user.
        rule.activityRule.scenario.recreate()
    }

    /**
     * Logs out before the property is cleared and the stub stopped, so any call the logout makes
     * can still reach the stub.
     */
    @After fun tearDown() {
        Session.logout()
        System.clearProperty("backend.base")
        stub.stop()
    }

    /**
     * Resolves a string resource, with any format arguments, from the running activity so it
     * matches the text on screen.
     */
    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    /**
     * Matches on a substring, so text inside a longer label also counts; if nothing matches within
     * 10 s, waitUntil throws and the test fails.
     */
    private fun waitText(t: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(t, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun tap(t: String) {
        // Waits for an exact text match and clicks the first one; performScrollTo throws for a
        // node that has no scrollable parent, which runCatching ignores.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText(t)[0].apply { runCatching { performScrollTo() } }.performClick()
    }
    /**
     * Fields are counted in semantics order, so an index depends on the order of the editable
     * fields on the current screen.
     */
    private fun type(i: Int, v: String) = rule.onAllNodes(hasSetTextAction())[i].performTextReplacement(v)
    /**
     * Idles the main looper on each poll so that posted toasts appear, then compares the latest
     * toast exactly with t.
     */
    private fun waitToast(t: String) = rule.waitUntil(10_000) { Shadows.shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == t }
    /**
     * Runs the block with the stub as receiver while holding stub.state's monitor, so each read or
     * write from the test thread is made under that lock.
     */
    private fun <T> st(f: BackendStub.() -> T) = synchronized(stub.state) { stub.f() }

    /** The Me tab (by its icon), then one of its rows. */
    private fun me(row: Int) {
        // The Me tab is found by its icon's content description, since this test does not look it
        // up by text.
        rule.onNodeWithContentDescription(str(R.string.nav_me)).performClick()
        tap(str(row))
    }

    /**
     * Presses back only while the Me icon is missing, at most four times, and waits for idle after
     * each press so the next check sees the new screen.
     */
    private fun backToTabs() = repeat(4) {
        if (rule.onAllNodesWithContentDescription(str(R.string.nav_me)).fetchSemanticsNodes().isEmpty()) {
            rule.activity.onBackPressedDispatcher.onBackPressed()
            rule.waitForIdle()
        }
    }

    /** Messages' orders entry. */
    private fun orders() {
        // My orders is reached from the Messages tab, not from Me.
        rule.onNodeWithContentDescription(str(R.string.nav_messages)).performClick()
        tap(str(R.string.msg_orders))
    }

    private fun pickImage() {
        // Writes a real 8×8 PNG into the cache dir, so the app has a readable file to upload.
        val png = File(rule.activity.cacheDir, "proof.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The app must already have started a picker for a result; nextStartedActivityForResult
        // takes that intent and answers it with OK and the file URI on the UI thread.
        rule.runOnUiThread {
            val shadow = Shadows.shadowOf(rule.activity)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        }
    }

    /**
     * Defaults to a start one day ahead (86,400,000 ms) and a price of 0, with capacity 8 and host
     * as owner; returns addActivity's result, which the tests use as the activity id.
     */
    private fun activity(title: String, start: Long = System.currentTimeMillis() + 86_400_000L, price: Int = 0) =
        stub.addActivity(JSONObject().put("title", title).put("category", "运动").put("startTime", start).put("price", price).put("capacity", 8)
            .put("desc", "About $title"), host)

    /** Verify: a personal order is made, the payment sheet opens and ends unpaid; My orders shows it awaiting payment. */
    @Test fun verifySubmitOpensThePaySheetAndTheOrderWaitsForPayment() {
        me(R.string.menu_cert_center)
        tap(str(R.string.cert_center_action_identity))
        waitText(str(R.string.verify_real_name))
        type(0, "张三")
        // The ID is typed with a lower-case x; the stored order below expects an upper-case X, so
        // the app upper-cases the number before sending it.
        type(1, "11010519491231002x")
        // The form's first toggleable node must be switched on, or submitting does not go ahead.
        rule.onAllNodes(isToggleable())[0].performClick()
        tap(str(R.string.verify_submit_personal))
        waitText(str(R.string.cert_pay_confirm))
        // single() fails unless exactly one cert order exists, which shows that submitting created
        // one order.
        val order = st { state.certMoney.certOrders.values.single() }
        assertEquals("11010519491231002X", order.getJSONObject("data").getString("idNumber"))
        tap(str(R.string.cert_pay_confirm))
        // Payment cannot complete in this environment, so the sheet ends with the incomplete toast
        // and the order stays unpaid.
        waitToast(str(R.string.cert_pay_incomplete))
        assertEquals("unpaid", st { order.getString("status") })
        backToTabs()
        orders()
        // The order is found by its Chinese title, and its status chip must read pending payment.
        waitText("个人实名认证")
        rule.onNodeWithText(str(R.string.order_status_pending)).assertExists()
    }

    /** Cert center: the occupation form uploads its proof (picked again), submits it with the last one, and the row shows it under review. */
    @Test fun certCenterListsASubmittedCertUnderReview() {
        me(R.string.menu_cert_center)
        // Index 1 picks the second verify action on the page, which opens the occupation form.
        rule.onAllNodesWithText(str(R.string.cert_center_action_verify))[1].performClick()
        type(0, "Acme Ltd")
        type(1, "91310000MA1FL8XQ30")
        type(2, "Engineer")
        tap(str(R.string.submit))
        // Submitting without a proof image is refused with a toast before anything is sent.
        waitToast(str(R.string.cert_center_work_proof_required))
        tap(str(R.string.cert_center_work_proof_upload))
        pickImage()
        waitText(str(R.string.cert_center_work_proof_uploaded))
        // Tapping the uploaded label opens the picker again, so a second image replaces the first.
        tap(str(R.string.cert_center_work_proof_uploaded))
        pickImage()
        // Waits until the stub holds both uploads and the submit button is enabled again, because
        // submitting earlier would send an unfinished upload.
        rule.waitUntil(10_000) { st { state.uploads.size } == 2 && rule.onAllNodes(hasText(str(R.string.submit)) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        tap(str(R.string.submit))
        waitText(str(R.string.cert_center_pending_chip))
        val s = st { state.certMoney.submissions.single() }
        assertEquals("work", s.getString("certType"))
        // Two uploads were made but only one image is submitted, so the last pick replaced the
        // first.
        assertEquals(1, s.getJSONArray("images").length())
        // The image URL points under the stub's own base at /uploads/, so the app submits the
        // address the upload returned.
        assertTrue(s.getJSONArray("images").getString(0).startsWith(stub.base + "/uploads/"))
    }

    /** IdentityVerify from account security: a bad ID number is refused by the screen; a good one passes and shows verified on return. */
    @Test fun identityVerifyRefusesABadIdAndShowsVerifiedOnReturn() {
        me(R.string.settings_title)
        tap(str(R.string.settings_account_security))
        tap(str(R.string.account_realname_verify))
        type(0, "张三")
        // This number ends in 1 instead of the x used elsewhere; the screen rejects it.
        type(1, "110105194912310021")
        rule.onAllNodes(isToggleable())[0].performClick()
        tap(str(R.string.id_verify_submit))
        waitToast(str(R.string.id_verify_id_invalid))
        // No real-name record exists, so the refusal happened on the device before any request.
        assertTrue(st { state.certMoney.realNames.isEmpty() })
        // The name and the toggle keep their values; only the ID field is replaced.
        type(1, "11010519491231002x")
        tap(str(R.string.id_verify_submit))
        waitText(str(R.string.id_verify_passed))
        assertEquals("张三", st { state.certMoney.realNames[me]!!.getString("name") })
        // Going back returns to account security, which must now show the verified tip.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        waitText(str(R.string.account_realname_tip_verified))
    }

    /** Invite: my code shows, and a friend bound through my link is listed. */
    @Test fun inviteShowsMyCodeAndMyInvitee() {
        me(R.string.invite_entry_title)
        waitText(str(R.string.invite_code_label))
        val code = st { state.user(me).inviteCode }
        rule.onNodeWithText(code).assertExists()
        // Calls the stub's bind handler directly, without HTTP, as another phone using my code.
        st { state.routes["/api/invite/bind"]!!(JSONObject().put("phone", "13700137000").put("code", code)) }
        // Leaving the invite page and opening it again makes it fetch the invitee list afresh.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        tap(str(R.string.invite_entry_title))
        // The invitee's phone is shown masked, with only its first three and last four digits.
        waitText("137****7000")
        rule.onNodeWithText(str(R.string.invite_status_bound)).assertExists()
    }

    /** Credit: the stand-in's score and log show; a low score and then a ban change the status line. */
    @Test fun creditShowsTheStandInsScoreLowAndBannedStates() {
        // Deducts 45 with the cancel_severe reason before the screen opens; the test expects 55 as
        // the resulting score.
        st { state.adjustCredit(me, -45, "cancel_severe", "Missed a hike") }
        me(R.string.menu_credit)
        waitText("Missed a hike")
        rule.onNodeWithText("55").assertExists()
        rule.onNodeWithText(str(R.string.credit_reason_cancel_severe)).assertExists()
        rule.onNodeWithText(str(R.string.credit_status_low)).assertExists()
        // A ban that ends one day from now; the credit page is reopened so it fetches the new
        // status.
        st { state.certMoney.bannedUntil[me] = System.currentTimeMillis() + 86_400_000L }
        rule.activity.onBackPressedDispatcher.onBackPressed()
        tap(str(R.string.menu_credit))
        waitText(str(R.string.credit_status_banned))
    }

    /** Wallet: a withdrawal within the balance is frozen and listed under review; one above it is refused by the screen. */
    @Test fun withdrawWithinTheBalanceAndAboveItIsRefused() {
        // Credits 120.0 of income, so the wallet opens showing ¥120.00.
        st { state.walletIncome(me, 120.0, "活动收入") }
        me(R.string.wallet_title)
        waitText("¥120.00")
        tap(str(R.string.wallet_withdraw))
        // 500 is above the 120 balance; the toast appears and no withdrawal is recorded.
        type(0, "500")
        type(1, "ann@example.com")
        type(2, "Ann")
        tap(str(R.string.submit))
        waitToast(str(R.string.wallet_err_exceed))
        assertTrue(st { state.certMoney.withdrawals[me].isNullOrEmpty() })
        // Only the amount is replaced; the account and name fields keep their values.
        type(0, "50")
        // For 50 the note shows a fee of 4.00 and 46.00 to receive (50 − 4 = 46).
        waitText(str(R.string.wallet_fee_note, "4.00", "46.00"))
        tap(str(R.string.submit))
        waitToast(str(R.string.wallet_submit_ok))
        // The whole 50 is frozen, so the balance drops from 120 to 70, not by the net 46.
        waitText("¥70.00")
        tap(str(R.string.wallet_tab_withdraw))
        waitText(str(R.string.wallet_withdraw_prefix, "50.00"))
        assertEquals("pending", st { state.certMoney.withdrawals[me]!!.single().getString("status") })
    }

    /** My orders: an activity signup is listed; its detail shows the order and opens the activity. */
    @Test fun myOrdersListsASignupAndItsDetailOpensTheActivity() {
        val id = activity("Sunday hike")
        // Adds a pending signup straight into the stub's state, so My orders has something to list
        // without going through signup.
        st { state.signups.add(JSONObject().put("signupId", "su-1").put("activityId", id).put("phone", me).put("status", "pending").put("signedAt", 1L)) }
        me(R.string.menu_orders)
        tap("Sunday hike")
        waitText(str(R.string.order_info_title))
        rule.onNodeWithText("su-1").assertExists()
        // The link to the activity is its title followed by " ›".
        tap(str(R.string.activity_detail_title) + " ›")
        waitText("About Sunday hike")
    }

    /** Order detail: a signup to an activity that has taken place is reviewed once, through Review. */
    @Test fun aDoneOrderIsReviewedFromItsDetail() {
        // Starts one day in the past, so the activity has taken place and the order offers a
        // review.
        val id = activity("Old hike", start = System.currentTimeMillis() - 86_400_000L)
        st { state.signups.add(JSONObject().put("signupId", "su-2").put("activityId", id).put("phone", me).put("status", "pending").put("signedAt", 1L)) }
        me(R.string.menu_orders)
        tap("Old hike")
        tap(str(R.string.review_nav))
        waitText(str(R.string.review_please_rate))
        rule.onNodeWithContentDescription(str(R.string.review_star_4)).performClick()
        tap(str(R.string.review_submit))
        waitToast(str(R.string.review_submitted))
        // Reviews are keyed by signup id and phone joined with "|"; the fourth star gives 4.
        assertEquals(4, st { state.certMoney.reviews["su-2|$me"]!!.getInt("star") })
    }

    /** My orders: a priced service booking left unpaid is listed as a service order awaiting payment. */
    @Test fun anUnpaidServiceBookingWaitsForPaymentInMyOrders() {
        // addService runs with the stub as receiver inside st; the service costs 80 and is owned
        // by host.
        val id = st { addService(JSONObject().put("title", "Tennis coaching").put("price", 80), host) }
        // Creates the booking through the app's own Api as me, off the main thread; it is never
        // paid.
        background { Api.serviceOrderCreate(id, null, "") }
        orders()
        tap(str(R.string.orders_tab_pending))
        waitText("Tennis coaching")
        waitText(str(R.string.orders_type_service))
    }

    /** Paying an unpaid order from My orders goes to the SDK, which can't start here: it stays awaiting payment. */
    @Test fun payingAnOrderEndsUnpaid() {
        val id = activity("Pottery class", price = 30)
        // Seeds an unpaid pay order T1 of 30.0 for me that points at the priced activity.
        st { state.payOrders["T1"] = JSONObject().put("outTradeNo", "T1").put("phone", me).put("amount", 30.0).put("subject", "activity")
            .put("activityId", id).put("status", "unpaid").put("createdAt", 1L) }
        orders()
        tap(str(R.string.orders_tab_pending))
        tap(str(R.string.order_pay_continue))
        // Any toast is accepted, since only the failure to start payment matters here.
        rule.waitUntil(10_000) { Shadows.shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() != null }
        // The continue-payment button is still there, so the order stays under pending.
        waitText(str(R.string.order_pay_continue))
        assertEquals("unpaid", st { state.payOrders["T1"]!!.getString("status") })
    }
}
