/*
 * Robolectric tests cover the app's entry path against a BackendStub: the privacy gate, the legal
 * documents, the phone and SMS-code login, WeChat binding, the language choice and the session
 * across recreation. setUp points backend.base at the stub, logs out and clears
 * ShareManager.inviteCode so every test starts logged out. Most tests pass the gate through
 * toLogin, then use sendCode to tick the agreement, enter the phone and read the code the stub
 * recorded. Text matching is by substring with five-second waits, and restart recreates the
 * activity to check what persists.
 */
package com.lorrino.flutter_study

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.lorrino.flutter_study.auth.WechatAuthBridge
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.i18n.LocaleManager
import com.lorrino.flutter_study.legal.Consent
import com.lorrino.flutter_study.legal.LegalContentEn
import com.lorrino.flutter_study.share.ShareManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class AppRootTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub
    private val phone = "13800138000"

    @Before fun setUp() {
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
        Session.logout()
        // inviteCode is cleared so the last test can see it filled after a restart.
        ShareManager.inviteCode = ""
    }

    @After fun tearDown() {
        System.clearProperty("backend.base")
        stub.stop()
    }

    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    private fun text(s: String) = rule.onNodeWithText(s, substring = true)
    private fun waitFor(s: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(s, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Recreating the activity keeps the process, so Session, Consent and LocaleManager state carry
     * over.
     */
    private fun restart() = rule.activityRule.scenario.recreate()

    private fun toLogin() {
        // Agreeing on the gate moves to the login screen.
        text(str(R.string.privacy_gate_agree_continue)).performScrollTo().performClick()
        text(str(R.string.login_login_register)).assertExists()
    }

    /** Ticks the agreement, types the phone and asks for a code; returns the code the stand-in sent. */
    private fun sendCode(): String {
        // onNode needs exactly one toggleable node; the agreement box is the only one. It is
        // ticked before asking for a code.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        // Text fields are picked by order: index 0 is the phone and index 1 is the code.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(phone)
        text(str(R.string.login_get_code)).performClick()
        // The stub records the SMS code per phone, so the test reads the code without any message
        // being delivered.
        rule.waitUntil(5_000) { stub.smsCode(phone) != null }
        val code = stub.smsCode(phone)!!
        waitFor(str(R.string.login_dev_code_hint, code))
        // The code is shown in a hint and also filled into the code field.
        rule.onAllNodes(hasSetTextAction())[1].assert(hasText(code))
        return code
    }

    @Test fun firstStartShowsGateThenLogin() {
        text(str(R.string.privacy_gate_welcome)).assertExists()
        toLogin()
        assertEquals(true, Consent.hasAgreed())
    }

    @Test fun legalDocOpensFromGateAndFromLogin() {
        text(str(R.string.privacy_gate_link_privacy)).performScrollTo().performClick()
        rule.onNodeWithText(str(R.string.about_privacy)).assertExists()
        // The first line of the English privacy policy shows that the document body, not just its
        // title, is displayed.
        text(LegalContentEn.PRIVACY_POLICY.lines().first()).assertExists()
        rule.onNodeWithContentDescription(str(R.string.back)).performClick()
        toLogin()
        text(str(R.string.login_agree_user)).performScrollTo().performClick()
        rule.onNodeWithText(str(R.string.about_agreement)).assertExists()
    }

    @Test fun smsLoginReachesTabShell() {
        toLogin()
        sendCode()
        text(str(R.string.login_login_register)).performScrollTo().performClick()
        // The publish button's content description marks that the tab shell is showing after
        // login.
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription(str(R.string.publish_title)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(phone, Session.phone)
        rule.onNodeWithContentDescription(str(R.string.publish_title)).performClick()
        text(str(R.string.publish_kind_moment)).assertExists()
    }

    @Test fun wrongCodeShowsError() {
        toLogin()
        val code = sendCode()
        // The replacement is always a different code: 222222 if the sent code was 111111, and
        // 111111 otherwise.
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement(if (code == "111111") "222222" else "111111")
        text(str(R.string.login_login_register)).performScrollTo().performClick()
        waitFor("验证码错误")
        assertEquals(false, Session.isLoggedIn)
    }

    @Test fun badPhoneIsRefusedBeforeAnyRequest() {
        toLogin()
        rule.onNode(isToggleable()).performScrollTo().performClick()
        // A number starting with 2 is refused on the client, and the get-code button is disabled.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("23800138000")
        // Clicking the disabled button must not reach the stub, so no code and no secret are
        // recorded for the number.
        text(str(R.string.login_get_code)).assertIsNotEnabled().performClick()
        rule.waitForIdle()
        assertNull(stub.smsCode("23800138000"))
        assertNull(stub.lastSecret)
    }

    @Test fun wechatNotInstalledKeepsPhoneLogin() {
        toLogin()
        rule.onNode(isToggleable()).performScrollTo().performClick()
        rule.onNodeWithText(str(R.string.login_wechat)).performScrollTo().performClick()
        // This toast is expected when the WeChat check fails under Robolectric, and the login
        // screen stays on the phone form.
        assertEquals("未检测到微信，请使用手机号登录", ShadowToast.getTextOfLatestToast())
        text(str(R.string.login_login_register)).assertExists()
    }

    /** WeChat's reply (as WXEntryActivity hands it on) for an unbound WeChat: bind the phone, then logged in. */
    @Test fun wechatAuthorizationBindsThePhoneAndLogsIn() {
        toLogin()
        WechatAuthBridge.emit(WechatAuthBridge.Result("wx-auth-code", 0, null))
        waitFor(str(R.string.login_wx_bind_banner))
        // The bind flow reuses the same phone and code steps, then logs in with that phone.
        sendCode()
        text(str(R.string.login_wx_bind_button)).performScrollTo().performClick()
        rule.waitUntil(5_000) { Session.phone == phone }
    }

    @Test fun gateAndLoginFollowTheChosenLanguageAcrossRestart() {
        LocaleManager.setLanguage(rule.activity, LocaleManager.ZH)
        // The language chosen before recreation decides the gate and login texts afterwards. The
        // EN switch is also read back through LocaleManager.language.
        restart()
        text("运营主体：示例应用工作室").assertExists()
        text("同意并继续").performScrollTo().performClick()
        text("登录 / 注册").assertExists()
        LocaleManager.setLanguage(rule.activity, LocaleManager.EN)
        restart()
        assertEquals(LocaleManager.EN, LocaleManager.language(rule.activity))
        text("Log in / Sign up").assertExists()
    }

    @Test fun sessionSurvivesRestartAndHeartbeatReachesStandIn() {
        toLogin()
        // Logging in directly, then restarting, must land on the tab shell with no login button
        // shown.
        Session.login(phone)
        restart()
        rule.onNodeWithContentDescription(str(R.string.publish_title)).assertExists()
        assertEquals(0, rule.onAllNodesWithText(str(R.string.login_login_register)).fetchSemanticsNodes().size)
        // After the restart, the app fills ShareManager.inviteCode, which setUp cleared.
        rule.waitUntil(5_000) { ShareManager.inviteCode.isNotEmpty() }
    }
}
