/*
 * File-private immutable record of four strings: id, text, name and cover.
 */
package com.lorrino.flutter_study.ui.screens

internal data class SPost(val id: String, val text: String, val name: String, val cover: String)
