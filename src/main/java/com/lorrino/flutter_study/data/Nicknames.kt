/*
 * Decodes percent-encoded nicknames as UTF-8 and keeps the raw text if decoding fails.
 */
package com.lorrino.flutter_study.data

import java.net.URLDecoder

fun decodeNickname(raw: String?): String = if (raw.isNullOrEmpty()) "" else try {
    if (raw.contains('%')) URLDecoder.decode(raw, "UTF-8") else raw
} catch (_: Exception) { raw }
