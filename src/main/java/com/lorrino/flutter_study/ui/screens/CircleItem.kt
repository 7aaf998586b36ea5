package com.lorrino.flutter_study.ui.screens

// Groups
data class CircleItem(val key: String, val kind: String, val kindLabel: String, val level: String, val title: String, val name: String, val intro: String, val memberCount: Int, val postCount: Int, val joined: Boolean, val myCertStatus: String)
