/*
 * Exercises the Me tab and what it opens against a BackendStub server: profile editing and photos,
 * settings, language, updates, account security, teen mode, account deletion, help, content log
 * and favorites. setUp resets the process-wide Session to logged out, activity notices on, teen
 * mode off and no PIN, so an earlier test's state cannot leak in. Teardown sets the language back
 * to system before stopping the stub. Tests act through the UI, then read the stub's record for
 * the one phone.
 */
package com.lorrino.flutter_study

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.background
import com.lorrino.flutter_study.i18n.LocaleManager
import com.lorrino.flutter_study.legal.Consent
import com.lorrino.flutter_study.legal.LegalContentEn
import com.lorrino.flutter_study.legal.Moderation
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** The Me tab and what it opens, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {
    /**
     * The activity is launched before setUp, so openMe recreates it once the session is set.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub
    /**
     * The only phone these tests log in as, apart from the author in the favorites test; user()
     * looks up its record.
     */
    private val phone = "13800138000"

    @Before fun setUp() {
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
        Session.logout()
        Session.updateNotifyActivity(true)
        Session.updateTeenMode(false)
        Session.clearTeenPin()
    }

    @After fun tearDown() {
        // This needs the activity, so it runs first; without it the Chinese setting from
        // languageSwitchesToChinese would stay for later tests.
        LocaleManager.setLanguage(rule.activity, LocaleManager.SYSTEM)
        System.clearProperty("backend.base")
        stub.stop()
    }

    private fun str(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    /**
     * Substring match, so a label containing s counts, e.g. a version inside a dialog title.
     */
    private fun has(s: String) = rule.onAllNodesWithText(s, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(s: String) = rule.waitUntil(10_000) { has(s) }
    private fun tap(id: Int) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(str(id)).fetchSemanticsNodes().isNotEmpty() }
        // Scrolls the row into view when it sits in a scrollable container; runCatching lets the
        // click go ahead when scrolling is not possible.
        rule.onNodeWithText(str(id)).apply { runCatching { performScrollTo() } }.performClick()
    }
    /**
     * Reads under a lock on stub.state; yields null when the stub holds no record, which the
     * deletion test relies on.
     */
    private fun user() = synchronized(stub.state) { stub.state.users[phone] }

    /** Logged in (named [name] on the stand-in), on the Me tab. */
    private fun openMe(name: String? = null) {
        Consent.setAgreed()
        Session.login(phone)
        // The nickname is stored before recreate, so the rebuilt Me tab can load it.
        if (name != null) background { Api.userProfile(nickName = name) }
        rule.activityRule.scenario.recreate()
        // Unlike the other test classes, the Me tab is reached here by its text, not by content
        // description.
        rule.onNodeWithText(str(R.string.nav_me)).performClick()
    }

    private fun openSettings() {
        openMe()
        tap(R.string.settings_title)
        // Returns only once a settings row is visible, so callers start on a loaded page.
        waitFor(str(R.string.settings_notify_activity))
    }

    @Test fun meTabShowsMyNameAndOpensFavorites() {
        openMe("Ann")
        waitFor("Ann")
        tap(R.string.menu_favorites)
        waitFor(str(R.string.fav_tab_listing))
    }

    @Test fun editedNameIsSavedAndShownOnMe() {
        openMe()
        tap(R.string.settings_edit_profile)
        val save = str(R.string.edit_profile_save)
        // The save button is waited for until it is enabled, not just present, before the first
        // field is edited.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(save) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        // The first editable field is taken to be the nickname.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("Bea")
        rule.onNodeWithText(save).performClick()
        waitFor(str(R.string.menu_favorites))
        rule.onNodeWithText("Bea").assertExists()
        // Besides the Me tab, the stub's record must carry the new name.
        assertEquals("Bea", user()!!.nickName)
    }

    /** With 8 photos, two picks of one photo each before the first uploads: the second finds no room left. */
    @Test fun photosPickedWhileOthersUploadKeepToNine() {
        openMe()
        // Eight photo URLs under the stub's uploads path, p0 to p7, leave room for one more under
        // a limit of nine.
        background { Api.userProfile(photos = List(8) { "${stub.base}/uploads/p$it.png" }) }
        tap(R.string.settings_edit_profile)
        val delete = str(R.string.edit_profile_delete_photo)
        // One delete icon per photo, so eight icons means the saved photos are all shown.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(delete).fetchSemanticsNodes().size == 8 }
        // Two clicks in a row launch two picker requests before either returns.
        rule.onNodeWithContentDescription(str(R.string.edit_profile_photos_add)).performScrollTo().performClick().performClick()
        val png = File(rule.activity.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val shadow = Shadows.shadowOf(rule.activity)
        // Takes the two started-for-result intents in launch order; each call consumes one.
        val picks = listOf(shadow.nextStartedActivityForResult, shadow.nextStartedActivityForResult)
        // Both results go in within one UI-thread run, so the second pick arrives while the first
        // is still uploading.
        rule.runOnUiThread { picks.forEach { shadow.receiveResult(it.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png))) } }
        // 8 saved plus 1 accepted pick gives 9 icons; the second pick found no room.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(delete).fetchSemanticsNodes().size == 9 }
        // Gives a second upload up to two seconds to show up; the timeout is the expected outcome,
        // and runCatching swallows it.
        runCatching { rule.waitUntil(2_000) { synchronized(stub.state) { stub.state.uploads.size } > 1 } }
        // Exactly one file reached the stub, so the rejected pick was never uploaded.
        assertEquals(1, synchronized(stub.state) { stub.state.uploads.size })
    }

    @Test fun notifySwitchReachesStandInAndLogoutShowsLogin() {
        openSettings()
        tap(R.string.settings_notify_activity)
        // setUp turned notices on, so the tap switches them off both on the stub and in Session.
        rule.waitUntil(5_000) { user()?.notifyActivity == false }
        assertFalse(Session.notifyActivity)
        tap(R.string.settings_logout)
        // The dialog's confirm button reads as the page's button.
        rule.onAllNodesWithText(str(R.string.settings_logout_confirm)).onLast().performClick()
        waitFor(str(R.string.login_login_register))
        // Confirming logout lands on the login screen and clears Session.
        assertFalse(Session.isLoggedIn)
    }

    @Test fun languageSwitchesToChinese() {
        openSettings()
        tap(R.string.language_switch_title)
        tap(R.string.language_zh)
        rule.waitForIdle()
        assertEquals(LocaleManager.ZH, LocaleManager.language(rule.activity))
        // Checks both the stored choice and the locale the activity now runs with.
        assertEquals("zh", rule.activity.resources.configuration.locales[0].language)
    }

    @Test fun updateCheckSaysLatestThenOffersANewerVersion() {
        openSettings()
        tap(R.string.settings_check_update)
        // At first the stub has no newer version, so the check says this is the latest.
        rule.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == str(R.string.settings_update_latest) }
        stub.publishAppVersion("9.0.0")
        tap(R.string.settings_check_update)
        // After 9.0.0 is published, the second check shows a dialog titled with that version.
        waitFor(str(R.string.update_title) + " 9.0.0")
        rule.onNodeWithText(str(R.string.update_now)).assertExists()
    }

    @Test fun accountSecurityMasksThePhoneAndOpensDocs() {
        openSettings()
        tap(R.string.settings_account_security)
        // The phone shows masked: first three and last four digits with four stars between.
        waitFor("138****8000")
        tap(R.string.account_privacy_policy)
        // The policy page is matched by the first line of the English text.
        waitFor(LegalContentEn.PRIVACY_POLICY.lines().first())
    }

    @Test fun teenModeOnWithPinAndOffOnlyWithTheRightPin() {
        openSettings()
        tap(R.string.settings_teen_mode)
        tap(R.string.teen_enable)
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("1234")
        // Both fields get the same PIN, so entry and confirmation agree.
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("1234")
        tap(R.string.teen_pin_ok)
        // The stub must hold teen mode on and a non-empty PIN hash; the hash value itself is never
        // compared.
        rule.waitUntil(5_000) { user()?.teenMode == true && user()?.teenPinHash?.isNotEmpty() == true }

        tap(R.string.teen_disable)
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("9999")
        tap(R.string.teen_pin_ok)
        // A wrong PIN gives a toast and leaves teen mode on.
        assertEquals(str(R.string.teen_pin_wrong), ShadowToast.getTextOfLatestToast())
        assertTrue(Session.teenMode)
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("1234")
        tap(R.string.teen_pin_ok)
        // The PIN set earlier turns teen mode off on the stub and in Session.
        rule.waitUntil(5_000) { user()?.teenMode == false }
        assertFalse(Session.teenMode)
    }

    private fun submitDeletion() {
        openSettings()
        tap(R.string.settings_account_security)
        tap(R.string.settings_delete_account)
        tap(R.string.delete_reason_1)
        // The agreement toggle must be the only toggleable node on the page, or onNode fails.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        tap(R.string.delete_submit)
    }

    @Test fun deletedAccountReturnsToLogin() {
        submitDeletion()
        waitFor(str(R.string.delete_done_title))
        tap(R.string.delete_done_ok)
        waitFor(str(R.string.login_login_register))
        // After deletion the stub holds no record for the phone.
        assertNull(user())
    }

    @Test fun deletionIsRefusedWhileAnActivityOfMineIsToCome() {
        // An activity owned by this phone, starting one day ahead, is what blocks deletion.
        stub.addActivity(JSONObject().put("title", "Ride").put("startTime", System.currentTimeMillis() + 86_400_000L), phone)
        submitDeletion()
        waitFor(str(R.string.delete_fail_title))
        assertTrue(Session.isLoggedIn)
        // On refusal the session stays and the stub keeps the user.
        assertNotNull(user())
    }

    @Test fun aboutAndHelpShowTheirTexts() {
        openSettings()
        tap(R.string.settings_about)
        waitFor(LegalContentEn.OPERATOR)
        rule.activity.onBackPressedDispatcher.onBackPressed()
        tap(R.string.settings_help_feedback)
        waitFor(str(R.string.help_q1))
        rule.onNodeWithText(str(R.string.help_a4)).assertExists()
    }

    @Test fun contentLogListsWhatIPublished() {
        // The publish record is written before any screen opens; runBlocking waits for it to
        // finish.
        runBlocking { Moderation.logPublish("post", "My first post", "publish-moment") }
        openSettings()
        tap(R.string.content_log_title)
        waitFor("My first post")
        rule.onNodeWithText(str(R.string.content_log_published)).assertExists()
    }

    @Test fun favoritesListAndUnfavourite() {
        // Another phone authors the post, so the favorite is of someone else's content.
        Session.login("13900000000")
        val postId = background { Api.postCreate("Sunset at the pier") }.getString("id")
        Session.logout()
        Session.login(phone)
        // The favorite is set through Api before the Me tab is opened.
        background { Api.favoriteToggle("post", postId) }
        openMe()
        tap(R.string.menu_favorites)
        waitFor("Sunset at the pier")
        tap(R.string.fav_tab_post)
        // The first saved icon on the post tab toggles that favorite off.
        rule.onAllNodesWithContentDescription(str(R.string.fav_saved))[0].performClick()
        waitFor(str(R.string.fav_empty))
        // The list empties on screen and on the stub.
        assertEquals(0, background { Api.myFavorites() }.getJSONArray("list").length())
    }
}
