/*
 * Holds two pieces of the publish screen: a submit routine and the image row of the form. doSubmit
 * reads the form's shared MutableState holders and moderates the draft text off the main thread.
 * It then builds a JSON body, sends it through Api.publish, and writes the reply back into the
 * same holders, which the screen observes. ImagesSection shows thumbnails of the picked local URIs
 * next to an add tile that opens the media picker. That section only reads the uploading and
 * uploadError holders; other code sets them.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.PickedPlace
import com.lorrino.flutter_study.data.PublishDraft
import com.lorrino.flutter_study.data.PublishKind
import com.lorrino.flutter_study.data.remote.ActivityStore
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.PostStore
import com.lorrino.flutter_study.legal.Moderation
import com.lorrino.flutter_study.ui.pay.PayChannels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Checks the draft with moderation, sends it, and updates the screen state from the
 * server reply.
 */
private fun doSubmit(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    draft: PublishDraft,
    context: Context,
    kind: MutableState<PublishKind>,
    resultOk: MutableState<Boolean>,
    resultMsg: MutableState<String>,
    channels: PayChannels,
    picUrls: MutableState<List<String>>,
    topics: MutableState<List<String>>,
    vis: MutableState<String>,
    hostDepActId: MutableState<String>,
    capacity: MutableState<String>,
    hostDepAmount: MutableState<Double>,
    hostDepPer: MutableState<Double>,
    hostDepCap: MutableState<Int>,
    category: MutableState<String>,
    place: MutableState<PickedPlace?>,
    subCategory: MutableState<String>,
    wishTime: MutableState<String>,
    gearTags: MutableState<List<String>>,
    onceWindow: MutableState<String>,
    onceDate: MutableState<String>,
    slots: MutableState<String>,
    gear: MutableState<String>,
    coachScope: MutableState<String>,
    coachName: MutableState<String>,
    onBack: () -> Unit,
    needCert: MutableState<Boolean>,
    needEdu: MutableState<Boolean>,
) {
    // Busy is set before the coroutine starts, so the UI can lock the form at once; both exits
    // below clear it again.
    busy.value = true
    scope.launch {
        // Moments are checked by their full text; other kinds by title and description.
        val text = if (kind.value == PublishKind.Moment) {
            draft.momentText()
        } else {
            // Blank parts are dropped before joining, so a title "Hike" with an empty description
            // gives "Hike", not "Hike ".
            listOf(draft.title, draft.desc).filter { it.isNotBlank() }.joinToString(" ")
        }
        // A failing moderation call does not block publishing.
        val mod: Moderation.CheckResult? = try {
            withContext(Dispatchers.IO) { Moderation.check(text, kind.value.key) }
        } catch (e: Exception) {
            null
        }
        // Only an explicit fail stops here; a null result from a thrown error lets the publish go
        // on.
        if (mod != null && !mod.pass) {
            busy.value = false
            resultOk.value = false
            // A rejection with a blank message still shows text, using the generic moderation
            // string.
            resultMsg.value = mod.message.ifBlank { context.getString(R.string.publish_moderation_failed) }
            return@launch
        }
        // The body is built and sent on the IO dispatcher, and the screen state is only touched
        // again after this returns.
        val out: JSONObject = withContext(Dispatchers.IO) {
            val body = JSONObject().apply {
                put("type", kind.value.key)
                put("title", draft.title)
                // Moments send the same momentText() that was moderated, so the checked text and
                // the stored text match.
                put("desc", if (kind.value == PublishKind.Moment) draft.momentText() else draft.desc)
                put("visibility", vis.value)
                put("category", category.value)
                put("subCategory", subCategory.value)
                // List fields are sent as one comma-joined string, for example ["a","b"] becomes
                // "a,b", and the key is left out when the list is empty.
                if (picUrls.value.isNotEmpty()) put("urls", picUrls.value.joinToString(","))
                if (topics.value.isNotEmpty()) put("tags", topics.value.joinToString(","))
                if (gearTags.value.isNotEmpty()) put("gearTags", gearTags.value.joinToString(","))
                place.value?.let {
                    put("poiName", it.name)
                    put("lat", it.lat)
                    put("lng", it.lng)
                }
                // Capacity is trimmed and parsed, so " 12 " sends 12, while "abc" or an empty
                // field leaves the key out.
                capacity.value.trim().toIntOrNull()?.let { put("capacity", it) }
                if (hostDepActId.value.isNotBlank()) put("hostDepositActivityId", hostDepActId.value)
                // A zero or negative amount counts as unset, and only positive deposit values are
                // sent.
                if (hostDepAmount.value > 0) put("hostDepositAmount", hostDepAmount.value)
                if (hostDepPer.value > 0) put("hostDepositPerGuest", hostDepPer.value)
                if (hostDepCap.value > 0) put("hostDepositCap", hostDepCap.value)
                if (wishTime.value.isNotBlank()) put("wishTime", wishTime.value)
                if (onceWindow.value.isNotBlank()) put("onceWindow", onceWindow.value)
                if (onceDate.value.isNotBlank()) put("onceDate", onceDate.value)
                if (slots.value.isNotBlank()) put("slots", slots.value)
                if (gear.value.isNotBlank()) put("gear", gear.value)
                if (coachScope.value.isNotBlank()) put("coachScope", coachScope.value)
                if (coachName.value.isNotBlank()) put("coachName", coachName.value)
            }
            // The reply object is what the branches below inspect; onBack and channels are handed
            // on unchanged.
            Api.publish(kind.value.key, body, channels, onBack)
        }
        busy.value = false
        // The flags are checked in a fixed order, so a reply carrying both needRealName and an
        // error only raises the certification prompt.
        if (out.optBoolean("needRealName", false)) {
            needCert.value = true
        } else if (out.optBoolean("needEducation", false)) {
            needEdu.value = true
        } else if (out.optString("error").isNotBlank()) {
            resultOk.value = false
            resultMsg.value = out.optString("error")
        } else if (!out.optBoolean("needPay", false)) {
            resultOk.value = true
            resultMsg.value = when (kind.value) {
                PublishKind.Moment -> context.getString(R.string.publish_done_moment)
                PublishKind.Activity -> context.getString(R.string.publish_done_activity)
                PublishKind.Service -> context.getString(R.string.publish_done_service)
                PublishKind.Wish -> context.getString(R.string.publish_done_wish)
            }
            // The log entry is labelled "publish-" plus the kind key, and uses the moment text
            // when the title is blank.
            Api.logOperation("publish-" + kind.value.key, draft.title.ifBlank { draft.momentText() })
            // Reload the feed that shows the new entry.
            when (kind.value) {
                PublishKind.Moment -> PostStore.refresh()
                PublishKind.Activity -> ActivityStore.refresh()
                else -> Unit
            }
        }
    }
}

/**
 * Draws the images field: a row of 84dp cropped thumbnails from imageUris, followed by an add
 * tile. While uploading is true, the tile shows a small spinner and ignores taps. Below the row,
 * any non-blank uploadError appears in red.
 */
@Composable
private fun ImagesSection(
    imageUris: MutableState<List<Uri>>,
    imageUrls: MutableState<List<String>>,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    context: Context,
    uploading: MutableState<Boolean>,
    uploadError: MutableState<String>,
) {
    FormField(stringResource(R.string.publish_field_images)) {
        Column {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The thumbnails load the local URIs directly through Coil, so they appear before
                // any upload finishes.
                imageUris.value.forEach { uri ->
                    AsyncImage(
                        model = uri,
                        contentDescription = null,
                        modifier = Modifier.size(84.dp).clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Crop,
                    )
                }
                Box(
                    Modifier.size(84.dp).clip(RoundedCornerShape(8.dp)).border(1.dp, Color.LightGray, RoundedCornerShape(8.dp))
                        .clickable(enabled = !uploading.value) {
                            // The request limits the picker to images only, and the picked URIs
                            // return through the launcher's callback.
                            launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    if (uploading.value) {
                        CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                    } else {
                        Text("+", color = Color.Gray)
                    }
                }
            }
            // An empty or whitespace-only error takes no space in the layout.
            if (uploadError.value.isNotBlank()) {
                Text(uploadError.value, color = Color.Red, fontSize = 12.sp)
            }
        }
    }
}
