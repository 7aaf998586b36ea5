/*
 * Checks that an activity added to a BackendStub server appears on the home tab of MainActivity.
 * setUp starts the stub and passes its base URL through the backend.base property, and teardown
 * undoes both after logging out. The one test records consent, logs in and stores the activity
 * before refreshing the cache and recreating the activity, then waits for its title.
 */
package com.lorrino.flutter_study

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.ActivityStore
import com.lorrino.flutter_study.legal.Consent
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub

    @Before fun setUp() {
        // The base URL is read back from the started stub and set before any request the app
        // makes.
        stub = BackendStub.start(0)
        System.setProperty("backend.base", stub.base)
    }

    @After fun tearDown() {
        Session.logout()
        System.clearProperty("backend.base")
        stub.stop()
    }

    @Test fun homeTabListsAnActivityFromTheBackend() {
        Consent.setAgreed()
        Session.login("13800138000")
        // The start time is one day ahead of now, and the activity is owned by a different phone
        // than the logged-in one.
        stub.addActivity(JSONObject().put("title", "Dawn badminton").put("category", "运动").put("subCategory", "羽毛球")
            .put("startTime", System.currentTimeMillis() + 86_400_000L).put("capacity", 8), "13900139000")
        // ActivityStore is a process-wide cache that an earlier test may have filled from its own stand-in.
        ActivityStore.refresh()
        // The activity was launched before login and before the refresh, so it is recreated to
        // build the home tab from the current session and cache.
        rule.activityRule.scenario.recreate()
        // The list loads asynchronously, so the title is waited for up to ten seconds before being
        // checked as displayed.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Dawn badminton").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Dawn badminton").assertIsDisplayed()
    }
}
