/*
 * Click handler that opens a chat location in the map launcher at its coordinates, labeled by name
 * or, when the name is blank, by address.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import com.lorrino.flutter_study.data.ChatLocation
import com.lorrino.flutter_study.map.MapLauncher

internal class MapOpener(
    private val context: Context,
    private val loc: ChatLocation,
) : () -> Unit {
    override fun invoke() {
        MapLauncher.open(context, loc.lat, loc.lng, loc.name.ifBlank { loc.address })
    }
}
