/*
 * Draws the activity at one lazy-list index as an ActivityCard, passing the activity's id to the
 * sign-up, open and report handlers.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.SignupStore
import com.lorrino.flutter_study.ui.components.ActivityCard

private class HomeScreenActivityItem(
    private val items: List<Activity>,
    private val onSignUp: (String) -> Unit,
    private val onOpenActivity: (String) -> Unit,
    private val onReportActivity: (String) -> Unit,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws here.
        val activity = items[index]
        ActivityCard(
            activity,
            onSignUp = { onSignUp(activity.id) },
            onOpen = { onOpenActivity(activity.id) },
            onReport = { onReportActivity(activity.id) },
            signed = SignupStore.isSignedUp(context, activity.id)
        )
    }
}
