/*
 * Tests the circle plaza reached from Me → Invite friends: joining a hometown circle through the
 * region picker, school circle applications and verification, and circles shared in chat. setUp
 * only sets up the stub and logs in, so each test recreates the activity after any seeding. Some
 * tests seed through the app's Api, logged in as other phones, before switching back to phone.
 * Helpers find nodes by text together with a click action. Assertions read the stub's state under
 * its lock.
 */
package com.lorrino.flutter_study

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.background
import com.lorrino.flutter_study.legal.Consent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub
import stubs.backend.circleCorp

@RunWith(RobolectricTestRunner::class)
class CirclesTest {
    /**
     * The rule launches MainActivity before setUp runs, so the tests recreate it after logging in.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A new stub is started for each test and stopped in tearDown.
     */
    private lateinit var stub: BackendStub
    /**
     * The user the tests log in as and whose records they check in the stub.
     */
    private val phone = "13800138000"

    @Before fun setUp() {
        stub = BackendStub.start(0)
        // Points the app's remote calls at this test's stub.
        System.setProperty("backend.base", stub.base)
        Consent.setAgreed()
        Session.login(phone)
    }

    @After fun tearDown() {
        Session.logout()
        System.clearProperty("backend.base")
        stub.stop()
    }

    /**
     * Resolves a string resource, with any format arguments, from the running activity.
     */
    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    /**
     * Passes when any node contains s as a substring, and fails after 10 s.
     */
    private fun waitFor(s: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(s, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun tap(s: String) {
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(s) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        // onNode fails if more than one clickable node carries s, so labels tapped here must be
        // unique on screen.
        rule.onNode(hasText(s) and hasClickAction()).apply { runCatching { performScrollTo() } }.performClick()
    }

    /** Opens the picker row (tappable once its list has loaded) and picks [option]. */
    private fun choose(row: String, option: String) {
        // The row only opens its list after the options have loaded, so the loop taps the row
        // again until an option node appears, then picks it.
        rule.waitUntil(10_000) {
            if (rule.onAllNodes(hasText(option) and hasClickAction()).fetchSemanticsNodes().isEmpty()) tap(row)
            rule.onAllNodes(hasText(option) and hasClickAction()).fetchSemanticsNodes().isNotEmpty()
        }
        tap(option)
    }

    /** Me → Invite friends → the circles scene: the circle plaza. */
    private fun openCirclePlaza() {
        // Recreates the activity so it composes with the login made in setUp and any data seeded
        // before this call.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithContentDescription(str(R.string.nav_me)).performClick()
        tap(str(R.string.invite_entry_title))
        waitFor(str(R.string.invite_scene_circle))
        tap(str(R.string.invite_scene_circle))
        // The Beijing circle's name shows that the plaza list has loaded.
        waitFor("北京市老乡圈")
    }

    @Test fun joinAHometownCircleThroughThePickerAndPostInIt() {
        openCirclePlaza()
        tap(str(R.string.circle_hometown_set))
        waitFor(str(R.string.circle_join_hometown_tip))
        // Province, then city, then district; each list loads after the level above it is chosen.
        choose(str(R.string.mkt_region_prov), "广东省")
        choose(str(R.string.mkt_region_city), "广州市")
        choose(str(R.string.mkt_region_dist), "天河区")
        tap(str(R.string.circle_join_submit))
        waitFor(str(R.string.circle_rules))
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("天河的老乡周末约球")
        tap(str(R.string.send))
        // The draft clears and the message comes back as a bubble.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("天河的老乡周末约球") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        val post = synchronized(stub.state) { stub.state.posts.single() }
        // The post goes to the city-level key hometown-440100, while the hometown stored for phone
        // is district 440106.
        assertEquals("hometown-440100", post.getString("circleKey"))
        assertEquals("440106", synchronized(stub.state) { stub.state.circleCorp.hometowns[phone] })
    }

    @Test fun aSchoolCircleApplicationIsSubmittedAndAKnownSchoolOpensItsCircle() {
        openCirclePlaza()
        tap(str(R.string.circle_create_school_action))
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("星趣大学")
        // The submit button is looked up inside the dialog, since the same label can appear
        // elsewhere on the page.
        rule.onNode(hasText(str(R.string.circle_apply_submit)) and hasAnyAncestor(isDialog())).performClick()
        waitFor(str(R.string.circle_apply_submitted))
        // An unknown school name is kept as an application.
        assertEquals("星趣大学", synchronized(stub.state) { stub.state.circleCorp.schoolApplications.single().getString("name") })

        tap(str(R.string.circle_create_school_action))
        // The dialog opens again with the old text, which is replaced with a school name the plaza
        // already knows; this opens its circle with a join button.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("复旦大学")
        rule.onNode(hasText(str(R.string.circle_apply_submit)) and hasAnyAncestor(isDialog())).performClick()
        waitFor(str(R.string.circle_join_btn))
        waitFor("复旦大学校友圈")
    }

    @Test fun aSchoolCircleTakesAVerifyCodeForReviewAndOutsidersSeeOnlyAPreview() {
        // Four members of the Beijing circle have posted in it.
        for (i in 1..4) {
            Session.login("1390000000$i")
            background {
                Api.circleHometownSet("110105")
                Api.circleVerify("hometown-110100", "hometown")
                Api.circlePost("hometown-110100", "朝阳第${i}条")
            }
        }
        // Switches back to phone, who is not a member of the Beijing circle.
        Session.login(phone)
        openCirclePlaza()
        tap("北京市老乡圈")
        waitFor(str(R.string.circle_preview_hidden))
        // As an outsider, phone must not see post 4, while post 1 is reached by scrolling the list
        // to index 1.
        rule.onNodeWithText("朝阳第4条").assertDoesNotExist()
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
        waitFor("朝阳第1条")

        // Back is pressed on the UI thread, and the test waits until the plaza shows again.
        rule.activity.onBackPressedDispatcher.let { d -> rule.runOnUiThread { d.onBackPressed() } }
        waitFor("上海市老乡圈")
        // Scrolls the lazy list until the Fudan circle is composed, because a node that is not
        // composed cannot be tapped.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("复旦大学校友圈"))
        tap("复旦大学校友圈")
        tap(str(R.string.circle_join_btn))
        waitFor(str(R.string.circle_method_chsi))
        // Enters a verification code, so the school circle records phone as pending, not as a
        // member.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("A1B2C3D4")
        tap(str(R.string.circle_join_submit))
        waitFor("已提交，审核通过后加入")
        // Membership is stored per circle id and then per phone; school-2 is the Fudan circle's
        // key in the stub.
        assertEquals("pending", synchronized(stub.state) { stub.state.circleCorp.circleMembers["school-2"]!![phone] })
    }

    @Test fun aCircleSharedInAChatOpensItsDetailAndAMessageItsPost() {
        // Another user posts in the Guangzhou circle and shares that circle with phone in a chat
        // message.
        val other = "13900000001"
        Session.login(other)
        background {
            Api.circleHometownSet("440103")
            Api.circleVerify("hometown-440100", "hometown")
            Api.circlePost("hometown-440100", "荔湾的老乡周末喝早茶")
            Api.chatSend(phone, "share", share = JSONObject().put("kind", "circle").put("id", "hometown-440100").put("title", "广州市老乡圈"))
        }
        Session.login(phone)
        // phone also joins the same city circle, from a different district, so the post can be
        // opened from the shared circle.
        background { Api.circleHometownSet("440106"); Api.circleVerify("hometown-440100", "hometown") }
        // Recreates after seeding so the Messages tab loads the shared message.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText(str(R.string.nav_messages)).performClick()
        waitFor("[分享]")
        tap("[分享]")
        waitFor("广州市老乡圈")
        tap("广州市老乡圈")
        waitFor("荔湾的老乡周末喝早茶")
        tap("荔湾的老乡周末喝早茶")
        waitFor(str(R.string.post_detail_title))
    }
}
