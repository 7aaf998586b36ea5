/*
 * Holds an immutable record of three strings: phone, name and bio.
 */
package com.lorrino.flutter_study.ui.screens

/**
 * Private, so only this file can use it; equality compares all three fields.
 */
internal data class SUser(val phone: String, val name: String, val bio: String)
