/*
 * The stores' hand-off to the main thread, where their Compose state is written.
 */
package com.lorrino.flutter_study.data.remote

/** Runs [block] later on the main thread. */
internal fun onMain(block: () -> Unit) {
    android.os.Handler(android.os.Looper.getMainLooper()).post { block() }
}
