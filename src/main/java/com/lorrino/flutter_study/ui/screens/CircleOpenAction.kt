/*
 * A no-argument callback that passes the held circle's key to onOpenCircle when invoked.
 */
package com.lorrino.flutter_study.ui.screens

internal class CircleOpenAction(
    private val onOpenCircle: (String) -> Unit,
    private val circle: CircleItem,
) : () -> Unit {
    override fun invoke() = onOpenCircle(circle.key)
}
