/*
 * Builds the dropdown menu contents for a user profile screen and the small handlers behind them.
 * The profile menu offers a user's own actions (photo menu, settings, bio, hidden-post toggle), or
 * offers only account deletion when the profile belongs to someone else. Choosing the photo item
 * closes the first menu and opens the second, which can pick an image, make the shown photo the
 * cover, or delete it through savePhotos. All state is held in MutableState objects owned by the
 * caller and read or written only through helpers such as setMenu1Open and readExtras.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post
import kotlinx.coroutines.CoroutineScope

/**
 * Every item closes menu1 before it runs its own action, so no click leaves this menu open. The
 * items shown depend on isSelf: the editing actions for one's own profile, and only delete account
 * otherwise.
 */
@Composable
private fun profileMenuItems(
    isSelf: Boolean,
    onSettings: () -> Unit,
    onEditBio: () -> Unit,
    hiddenCount: Int,
    onDeleteAccount: () -> Unit,
    menu1Open: MutableState<Boolean>,
    menu2Open: MutableState<Boolean>,
    hiddenUnlockedForScreen: MutableState<Boolean>,
) {
    fun closeMenu1() {
        setMenu1Open(menu1Open, false)
    }

    if (isSelf) {
        // Closing menu1 and opening menu2 in the same click swaps the profile menu for the photo
        // menu.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.user_profile_edit_photo)) },
            onClick = {
                setMenu1Open(menu1Open, false)
                setMenu2Open(menu2Open, true)
            },
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.user_profile_settings)) },
            onClick = { closeMenu1(); onSettings() },
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.user_profile_edit_bio)) },
            onClick = { closeMenu1(); onEditBio() },
        )
        // The toggle appears only when hidden posts exist. Its label names what a click will do:
        // while unlocked it offers going back to all posts. The click inverts the current flag.
        if (hiddenCount > 0) {
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(
                            if (readHiddenFlag(hiddenUnlockedForScreen)) R.string.user_profile_back_all
                            else R.string.user_profile_switch_hidden,
                        ),
                        fontSize = 13.sp,
                    )
                },
                onClick = {
                    setMenu1Open(menu1Open, false)
                    setHiddenFlag(hiddenUnlockedForScreen, !readHiddenFlag(hiddenUnlockedForScreen))
                },
            )
        }
    } else {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.user_profile_delete_account), color = MaterialTheme.colorScheme.error) },
            onClick = { closeMenu1(); onDeleteAccount() },
        )
    }
}

/**
 * The cover and delete items both act on the photo at coverIndexForScreen. That index is re-read
 * and clamped at click time, so an index that is out of range never reaches removeAt.
 */
@Composable
private fun photoMenuItems(
    pickLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    scope: CoroutineScope,
    ctx: Context,
    menu2Open: MutableState<Boolean>,
    coverIndexForScreen: MutableState<Int>,
    profileExtrasForScreen: MutableState<ProfileExtras>,
) {
    fun closeMenu2() {
        setMenu2Open(menu2Open, false)
    }
    fun photosMutable() = readExtras(profileExtrasForScreen).photos.toMutableList()

    DropdownMenuItem(
        text = { Text(stringResource(R.string.user_profile_upload_photo)) },
        onClick = {
            setMenu2Open(menu2Open, false)
            pickLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        },
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.user_profile_set_cover)) },
        onClick = {
            closeMenu2()
            val idx = readIndex(coverIndexForScreen).coerceIn(
                0,
                (readExtras(profileExtrasForScreen).photos.size - 1).coerceAtLeast(0),
            )
            if (readExtras(profileExtrasForScreen).photos.size > 1 && idx > 0) {
                val photosList = photosMutable()
                val coverPhoto = photosList.removeAt(idx)
                photosList.add(0, coverPhoto)
                // A null message resource is passed here, while delete passes a confirmation
                // string.
                savePhotos(scope, ctx, profileExtrasForScreen, coverIndexForScreen, photosList, null)
            }
        },
    )
    // The item is shown only when photos exist. This keeps the clamped index pointing at a real
    // element.
    if (readExtras(profileExtrasForScreen).photos.isNotEmpty()) {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.user_profile_delete_photo), color = MaterialTheme.colorScheme.error) },
            onClick = {
                closeMenu2()
                val idx = readIndex(coverIndexForScreen).coerceIn(
                    0,
                    (readExtras(profileExtrasForScreen).photos.size - 1).coerceAtLeast(0),
                )
                val photosList = photosMutable()
                photosList.removeAt(idx)
                savePhotos(
                    scope,
                    ctx,
                    profileExtrasForScreen,
                    coverIndexForScreen,
                    photosList,
                    R.string.user_profile_cover_del_ok,
                )
            },
        )
    }
}

// Closes the third menu and opens the image picker.
private fun pickFromMenu3(
    pickLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    menu3Open: MutableState<Boolean>,
) {
    setMenu3Open(menu3Open, false)
    // ImageOnly limits the picker to images. The chosen Uri arrives through the launcher's
    // callback, not through this function.
    pickLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

// Clears the post menu selection and deletes the post.
private fun deletePostFromMenu(
    post: Post,
    postMenuFor1: MutableState<Post?>,
    scope: CoroutineScope,
    ctx: Context,
    userId: String,
    postsForByUser: MutableState<List<Post>>,
) {
    // The selected post is cleared first, so the post menu closes before the operation starts.
    setSelectedPost(postMenuFor1, null)
    // The string "delete" selects which operation runPostOp performs on this post.
    runPostOp(scope, ctx, userId, postsForByUser, post, "delete")
}
