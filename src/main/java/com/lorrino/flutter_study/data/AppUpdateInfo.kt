package com.lorrino.flutter_study.data

/**
 * 远程版本信息
 */
data class AppUpdateInfo(
    val version: String,
    val versionCode: Int,
    val apk: String,
    val md5: String,
    val force: Boolean,
    val notes: String,
    val notesEn: String
)
