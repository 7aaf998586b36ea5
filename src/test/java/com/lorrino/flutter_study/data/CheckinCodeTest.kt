/*
 * Checks two things under Robolectric: app string resources resolve to their English text, and
 * CheckinCode behaves as expected. For CheckinCode, the same booking id gives the same
 * six-character code within one window and a new code one window later, an empty id gives dashes,
 * and a window's start has 30 seconds left.
 */
package com.lorrino.flutter_study.data

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.lorrino.flutter_study.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckinCodeTest {

    @Test
    fun appStringsResolveThroughCommittedIds() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("Home", ctx.getString(R.string.nav_home))
    }

    @Test
    fun codeIsStableWithinWindowAndChangesAcrossWindows() {
        val t = 1_700_000_010_000L
        val code = CheckinCode.code("booking-1", t)
        assertEquals(6, code.length)
        assertEquals(code, CheckinCode.code("booking-1", t + 5_000))
        assertNotEquals(code, CheckinCode.code("booking-1", t + CheckinCode.WINDOW_MS))
        assertEquals("------", CheckinCode.code("", t))
        // Subtracting the remainder moves t back to the start of its window, where the whole
        // window is still left.
        assertEquals(30, CheckinCode.secondsLeft(t - t % CheckinCode.WINDOW_MS))
    }
}
