/*
 * Holds one activity signup; an on-site code, derived from signupId and the given time, exists
 * only once the server has returned that id.
 */
package com.lorrino.flutter_study.data

/** 报名记录。status：pending｜finished｜cancelled。 */
data class SignupRecord(
    val activityId: String,
    val signupId: String = "",
    val signedAt: Long = 0L,
    val paid: Boolean = false,
    val status: String = "pending",
) {
    val hasSeed: Boolean get() = signupId.isNotEmpty()

    /** 当前现场码；尚无 signupId 种子时显示「------」。 */
    fun currentCode(now: Long = System.currentTimeMillis()): String =
        if (hasSeed) CheckinCode.code(signupId, now) else "------"
}
