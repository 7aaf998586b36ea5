/*
 * Supplies a key function that returns null for every user.
 */
package com.lorrino.flutter_study.ui.screens

private val FollowListNoKey: (FollowUser) -> Any? = { null }
