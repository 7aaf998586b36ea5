/*
 * Binds one place to a callback so a no-argument call reports that place.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.PickedPlace

// 点击列表项：onPicked(place)。
class PlacePickAction(private val onPicked: (PickedPlace) -> Unit, private val place: PickedPlace) : () -> Unit {
    override fun invoke() = onPicked(place)
}
