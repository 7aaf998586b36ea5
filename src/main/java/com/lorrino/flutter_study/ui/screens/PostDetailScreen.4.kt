/*
 * Private composables for a post detail screen: a mention picker panel, close and confirm buttons
 * for the picker and the block dialog, the block dialog title, and a back button. None holds its
 * own state. The caller passes in MutableState and SnapshotStateList objects, and these
 * composables write to them directly. Every dismiss or confirm action sets its visibility flag to
 * false, so the caller decides whether the picker or dialog is shown. Picking a user changes both
 * the shared input text and the list of mentioned users. Blocking a user records the block through
 * Session and sets a toast message for the caller to show.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.ui.components.Avatar
import com.lorrino.flutter_study.ui.theme.AccentPink
import com.lorrino.flutter_study.ui.theme.TextTertiary

// ── @提醒对象选择面板 ──

@Composable
private fun MentionPickerContent(
        mentionUsers: SnapshotStateList<MentionUser>,
        loading: MutableState<Boolean>,
        mentionedUsers: SnapshotStateList<MentionUser>,
        showMentionPicker: MutableState<Boolean>,
        inputText: MutableState<String>
) {
    // The height is capped at 320dp and the column scrolls, so a long user list stays inside the
    // panel and does not push it past the screen.
    Column(
            modifier =
                    Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        // The loading check comes first, so an empty list during a fetch shows the loading text
        // rather than the empty message.
        if (loading.value) {
            Text(
                    text = stringResource(R.string.loading),
                    color = TextTertiary,
                    fontSize = 13.sp
            )
        } else if (mentionUsers.isEmpty()) {
            Text(
                    text = stringResource(R.string.post_detail_mention_empty),
                    color = TextTertiary,
                    fontSize = 13.sp
            )
        } else {
            // Each row is clickable across the full width, and the click handler captures that
            // row's user.
            for (user in mentionUsers) {
                Row(
                        modifier =
                                Modifier.fillMaxWidth()
                                        .clickable {
                                            // Append the @tag (space-separated) and record each user once, keyed by phone.
                                            val mentionTag = "@" + user.name + " "
                                            // A separator space goes in only when the text neither
                                            // is empty nor ends in a space. For a user named Ann,
                                            // "" becomes "@Ann ", "hi" becomes "hi @Ann ", and "hi
                                            // " becomes "hi @Ann ".
                                            inputText.value =
                                                    if (inputText.value.isEmpty() ||
                                                                    inputText.value.endsWith(" ")
                                                    ) {
                                                        inputText.value + mentionTag
                                                    } else {
                                                        inputText.value + " " + mentionTag
                                                    }
                                            // The tag is appended to the text on every click, even
                                            // when this phone is already in mentionedUsers; only
                                            // the list entry is skipped for repeats.
                                            if (mentionedUsers.none {
                                                        it.phone == user.phone
                                                    }
                                            ) {
                                                mentionedUsers.add(user)
                                            }
                                            // Closing the picker happens after the text and list
                                            // updates, so the panel goes away on any selection.
                                            showMentionPicker.value = false
                                        }
                                        .padding(vertical = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    // take(1) returns "" for an empty name, and ifEmpty then falls back to "友". A
                    // name like "Ann" gives "A".
                    val initial = user.name.take(1).ifEmpty { "友" }
                    Avatar(initial, AccentPink.copy(alpha = 0.8f), 30.dp)
                    Spacer(Modifier.width(10.dp))
                    Text(
                            text = user.name,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 14.sp
                    )
                }
            }
        }
    }
}

@Composable
private fun CloseMentionPickerButton(showMentionPicker: MutableState<Boolean>) {
    TextButton(
            onClick = {
                showMentionPicker.value = false
            }
    ) {
        dismissLabel()
    }
}

@Composable
private fun BlockTitle(post: Post) {
    // The author's name fills the placeholder in the block title string resource.
    Text(
            text =
                    stringResource(
                            R.string.post_detail_block_title,
                            post.authorName
                    )
    )
}

@Composable
private fun BlockUserButton(
    userKey: String,
    context: Context,
    showBlockDialog: MutableState<Boolean>,
    toastMessage: MutableState<String>
) {
    // The click handler first blocks through Session, then closes the dialog, then sets the toast
    // text. It uses context.getString because stringResource is composable and cannot be called
    // inside onClick.
    TextButton(
            onClick = {
                Session.block(userKey)
                showBlockDialog.value = false
                toastMessage.value = context.getString(R.string.post_detail_blocked_toast)
            }
    ) {
        blockLabel()
    }
}

@Composable
private fun CloseBlockDialogButton(showBlockDialog: MutableState<Boolean>) {
    // Closing only hides the dialog; it makes no call to Session.
    TextButton(
            onClick = {
                showBlockDialog.value = false
            }
    ) {
        closeLabel()
    }
}

@Composable
private fun IconButtonBack(onBack: () -> Unit) {
    // The onBack callback is passed straight through, so the caller handles the navigation.
    IconButton(onClick = onBack) { backIcon() }
}
