/*
 * Holds the set of followed phone numbers as Compose state and mirrors it into SharedPreferences.
 * loadCache fills it from the local copy, syncFromServer replaces it with the server's list, and
 * setFollowing changes one entry once the server accepts. Every write assigns a whole new set, so
 * observers see each change.
 */
package com.lorrino.flutter_study.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.i18n.Msg

object FollowStore {
    private const val PREF = "follow_store"
    private const val KEY_FOLLOWED = "followed_phones"

    /**
     * Only this object assigns it, always with a fresh set rather than mutating the current one,
     * so recomposition is triggered.
     */
    var following: Set<String> by mutableStateOf(emptySet())
        private set

    /**
     * A null or blank phone always yields false.
     */
    fun isFollowing(phone: String?): Boolean = !phone.isNullOrBlank() && following.contains(phone)

    fun loadCache(ctx: Context) {
        // toSet copies the stored set; a missing key gives an empty set.
        val saved = prefs(ctx).getStringSet(KEY_FOLLOWED, emptySet())?.toSet() ?: emptySet()
        following = saved
    }

    fun syncFromServer(ctx: Context) {
        val phone = Session.phone
        // Does nothing when logged out, keeping whatever loadCache put in place.
        if (!Session.isLoggedIn || phone.isNullOrBlank()) return
        try {
            val resp = Api.followList()
            // A non-blank error, a missing list or any exception leaves both the state and the
            // cache unchanged.
            if (resp.optString("error").isNotBlank()) return
            val list = resp.optJSONArray("list") ?: return
            val phones = mutableSetOf<String>()
            for (i in 0 until list.length()) {
                val item = list.optJSONObject(i) ?: continue
                val target = item.optString("phone")
                if (target.isNotBlank()) phones.add(target)
            }
            // Replaces rather than merges, so follows removed on the server disappear here too.
            following = phones
            persist(ctx, phones)
        } catch (_: Exception) {}
    }

    /**
     * Returns true with null on success, or false with a message to show the user.
     */
    fun setFollowing(ctx: Context, targetPhone: String, follow: Boolean): Pair<Boolean, String?> {
        if (!Session.isLoggedIn || Session.phone.isNullOrBlank()) {
            return false to "请先登录后再关注"
        }
        if (targetPhone.isBlank()) return false to "无法识别该用户"
        if (targetPhone == Session.phone) return false to "不能关注自己"
        return try {
            val r = if (follow) Api.follow(targetPhone) else Api.unfollow(targetPhone)
            val err = r.optString("error")
            // Local state and cache change only after the server reports no error.
            if (err.isNotBlank()) return false to err
            val next = following.toMutableSet()
            if (follow) next.add(targetPhone) else next.remove(targetPhone)
            following = next
            persist(ctx, next)
            true to null
        } catch (e: Exception) {
            false to (e.message ?: Msg.get(R.string.publish_network_error))
        }
    }

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    private fun persist(ctx: Context, phones: Set<String>) {
        prefs(ctx).edit().putStringSet(KEY_FOLLOWED, phones).apply()
    }
}
