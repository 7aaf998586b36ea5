/*
 * Holds a chat location as a name, address and latitude/longitude pair.
 */
package com.lorrino.flutter_study.data

/**
 * Every field has a default, so an empty instance has blank text and 0.0 coordinates.
 */
data class ChatLocation(
    val name: String = "",
    val address: String = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0
)
