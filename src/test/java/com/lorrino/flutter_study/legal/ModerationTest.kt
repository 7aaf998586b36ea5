/*
 * Checks that Moderation.localScan gives a single label for a whole text, reports a phone number
 * under privacy, and returns null for plain or blank text.
 */
package com.lorrino.flutter_study.legal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ModerationTest {
    @Test
    fun localScanNamesTheCategoryOfTheWholeText() {
        assertEquals("赌博博彩", Moderation.localScan("周末一起去博彩吧，加微信")?.label)
        assertEquals("垃圾营销", Moderation.localScan("加微信详聊")?.label)
    }

    @Test
    fun localScanRefusesContactNumbersAndPassesPlainText() {
        assertEquals("privacy", Moderation.localScan("call 13912345678")?.category)
        assertNull(Moderation.localScan("周六上午羽毛球，新手友好"))
        assertNull(Moderation.localScan("   "))
    }
}
