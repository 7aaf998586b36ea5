/*
 * Repeats a JSON call while its reply holds an error whose _err name is in the set, waiting longer
 * between tries.
 */
package com.lorrino.flutter_study.data.remote

import org.json.JSONObject

// =========================== ListRetry ===========================

object ListRetry {
    private val RETRYABLE = setOf("UnknownHostException", "ConnectException",
        "NoRouteToHostException", "SocketTimeoutException", "SSLException", "IOException")

    fun isRetryable(netErr: String): Boolean = netErr in RETRYABLE

    fun backoffMs(n: Int): Long = (1 shl (n - 1)) * 1000L

    const val MAX = 3

    /**
     * Makes up to MAX+1 calls, waiting 1000, 2000 and 4000 ms between them. A non-retryable error
     * or an interrupt returns the last reply.
     */
    fun read(call: () -> JSONObject): JSONObject {
        var r = call()
        var n = 0
        while (r.has("error")) {
            val e = r.optString("_err", "")
            if (!isRetryable(e) || n >= MAX) return r
            n += 1
            try { Thread.sleep(backoffMs(n)) } catch (_: InterruptedException) { return r }
            r = call()
        }
        return r
    }
}
