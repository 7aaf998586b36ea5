/*
 * The activities I host (Api.myHosted), drawn as the other activity lists draw them; a tap opens
 * the activity.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.parseActivityList
import com.lorrino.flutter_study.ui.components.ActivityCard
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.TextSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 我发起的活动。 */
@Composable
fun MyHostedScreen(onBack: () -> Unit, onOpenActivity: (String) -> Unit) {
    // list stays null until the first fetch returns, and that null is what picks the loading text
    // over the empty text below.
    var list by remember { mutableStateOf<List<Activity>?>(null) }
    // Keyed on Unit, the fetch runs once when the screen enters composition and not on
    // recomposition; the request and parsing run on the IO dispatcher, and only the assignment to
    // list happens back in the composition's context.
    LaunchedEffect(Unit) { list = withContext(Dispatchers.IO) { parseActivityList(Api.myHosted()) } }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.menu_my_hosted), onBack)
        // Copying the state into a local lets the null check below smart-cast l to a non-null list
        // in the LazyColumn branch.
        val l = list
        if (l.isNullOrEmpty()) Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // null means still loading; an empty list means the load finished with nothing, so the
            // empty-state text shows.
            Text(stringResource(if (l == null) R.string.loading else R.string.myact_empty_mine), color = TextSecondary)
        } else LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Rows are keyed by activity id so each row's state follows its activity when the list
            // changes; both card callbacks send the id to onOpenActivity.
            items(l, key = { it.id }) { a ->
                ActivityCard(activity = a, onSignUp = { onOpenActivity(a.id) }, onOpen = { onOpenActivity(a.id) })
            }
        }
    }
}
