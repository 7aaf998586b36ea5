/*
 * Derives a six-digit check-in code from a seed and the current 30-second window, so equal seeds
 * and clocks give equal codes.
 */
package com.lorrino.flutter_study.data

/**
 * 动态签到码（TOTP 风格 6 位），由本地时钟派生。
 */
object CheckinCode {
    const val WINDOW_MS = 30_000L

    /** 由 [seed] + 当前时间窗 算出 6 位码。 */
    fun code(seed: String, now: Long = System.currentTimeMillis()): String {
        // An empty seed yields a dash placeholder.
        if (seed.isEmpty()) return "------"
        val w = now / WINDOW_MS
        var h = 5381L
        // Masking each step keeps the hash within 32 bits.
        seed.forEach { c -> h = ((h shl 5) + h + c.code.toLong()) and 0xFFFFFFFFL }
        val mixed = ((w * 2654435761L) and 0xFFFFFFFFL) xor h
        val n = mixed % 1_000_000L
        // Both sides are non-negative, so n=42 pads to 000042.
        return n.toString().padStart(6, '0')
    }

    /** 距下次刷新秒数（向上取整，1–30）。 */
    fun secondsLeft(now: Long = System.currentTimeMillis()): Int =
        ((WINDOW_MS + 999 - (now % WINDOW_MS)) / 1000).toInt().coerceIn(1, 30)

    /** 当前窗口已过比例 [0,1]，倒计时环用。 */
    fun progress(now: Long = System.currentTimeMillis()): Float =
        (now % WINDOW_MS).toFloat() / WINDOW_MS
}
