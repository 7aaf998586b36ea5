/*
 * Singleton function that ignores its argument and always returns null.
 */
package com.lorrino.flutter_study.ui.screens

// Default item key: no explicit key for any item.
private object VenueListKeyNull : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
