/*
 * Holds a phone and a name; as a data class, equality compares both fields.
 */
package com.lorrino.flutter_study.ui.screens

data class MentionUser(val phone: String, val name: String)
