package com.lorrino.flutter_study.share

/** 好友 */
private data class FriendItem(val phone: String, val name: String)
