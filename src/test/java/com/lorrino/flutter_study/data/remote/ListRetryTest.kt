/*
 * Checks that ListRetry's backoff doubles, starting at 1000 ms. It also checks that read repeats
 * only a reply whose _err names an exception: an empty _err is returned after one call, while
 * ConnectException is retried and the second call's success is returned.
 */
package com.lorrino.flutter_study.data.remote

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListRetryTest {
    @Test
    fun retriesOnlyNetworkErrorsWithDoublingBackoff() {
        assertEquals(listOf(1000L, 2000L, 4000L), (1..3).map { ListRetry.backoffMs(it) })
        var calls = 0
        val refused = ListRetry.read { calls++; JSONObject().put("error", "no").put("_err", "") }
        assertEquals(1, calls)
        assertEquals("no", refused.getString("error"))
        calls = 0
        val ok = ListRetry.read {
            calls++
            if (calls == 1) JSONObject().put("error", "net").put("_err", "ConnectException") else JSONObject().put("ok", true)
        }
        assertEquals(2, calls)
        assertEquals(true, ok.optBoolean("ok"))
    }
}
