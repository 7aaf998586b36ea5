/*
 * A function that returns null for any item passed to it.
 */
package com.lorrino.flutter_study.ui.screens

internal object CirclePlazaNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
