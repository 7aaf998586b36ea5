package com.lorrino.flutter_study.share

/** 好友 */
internal data class FriendItem(val phone: String, val name: String)
