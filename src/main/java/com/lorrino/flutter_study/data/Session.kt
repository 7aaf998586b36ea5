/*
 * Keeps the signed-in user's session as Compose-observable state in one process-wide object,
 * backed by a private SharedPreferences file. init must run first: it restores the login phone,
 * profile fields, notification switches, teen mode and block list from disk. Local setters either
 * call persist or write a single key, and pushRemote sends the matching Api call on a background
 * thread. The load functions fetch cloud state on worker threads and replace local values, mostly
 * by posting the writes to the main looper through onMain. logout wipes the account keys but
 * rewrites the teen-mode keys afterwards.
 */
package com.lorrino.flutter_study.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.json.JSONArray

object Session {
    const val appVersion = "1.1.123"
    /**
     * Preference file name read by init, pref, persist and logout; renaming it leaves everything
     * saved under the old name unread.
     */
    private const val PREF = "date_session_v1"
    // 登录态靠手机号恢复（主键 + 备份键）
    private const val K_PHONE = "phone"
    /**
     * persist always writes the same phone to both keys, and init takes the first of the two that
     * passes isPhoneNumber, so a bad primary value still restores the login.
     */
    private const val K_PHONE_BACKUP = "phone_backup"
    // 资料持久化
    private const val K_CERTIFIED = "certified"
    private const val K_CERT_TYPE = "cert_type"
    private const val K_NICK = "nickname"
    private const val K_BIO = "bio"
    private const val K_AVATAR = "avatar"
    /**
     * Photos, interests and blocked IDs are stored as JSON array strings and read back through
     * splitList.
     */
    private const val K_PHOTOS = "photos"
    private const val K_INTERESTS = "interests"
    private const val K_NOTIFY_ACT = "set_notify_activity" // 活动私信通知开关（默认开）
    private const val K_NOTIFY_DM = "set_notify_dm"        // 消息推送开关（默认开）
    private const val K_TEEN = "teen_mode"                  // 青少年模式开关
    private const val K_TEEN_PIN = "teen_pin_hash"          // 青少年模式 PIN 的 SHA-256（客户端校验）
    private const val K_BLOCKS = "blocked_users"

    /**
     * Set only by init; pref and persist read it, so methods that go through pref need init to
     * have run first.
     */
    private lateinit var appContext: Context

    /**
     * Written only by init, login and logout; pushRemote and every load function skip their work
     * while isLoggedIn is false or phone is empty.
     */
    var isLoggedIn by mutableStateOf(false)
        private set
    var phone by mutableStateOf("")
        private set
    /**
     * Plain observable fields: assigning them recomposes readers, but they reach disk only when
     * persist runs afterwards.
     */
    var certified by mutableStateOf(false)
    var certType by mutableStateOf<String?>(null)
    var nickname by mutableStateOf("小牵")
    var bio by mutableStateOf("")
    var avatar by mutableStateOf("")
    var photos by mutableStateOf(listOf<String>())
    var interests by mutableStateOf(listOf<String>())
    // 信用分（默认 100，云端返回真实分）
    var credit by mutableStateOf(100)
    // 通知开关 + 青少年模式（本地/云端双存）
    // 「活动私信」通知开关，默认开
    var notifyActivity by mutableStateOf(true); private set
    // 「消息推送」开关，默认开
    var notifyDm by mutableStateOf(true); private set
    // 青少年模式：是否已设置 PIN / 是否生效
    var teenPinSet by mutableStateOf(false)
    /**
     * teenPinSet only records whether a hash exists; the hash itself stays in preferences and is
     * checked by verifyTeenPin.
     */
    var teenMode by mutableStateOf(false)

    // 拉黑名单（用户 ID 列表）：本机持久化 + 登录后以云端列表替换
    var blockedUsers by mutableStateOf(setOf<String>())
    // 拉黑用户昵称缓存（用户 ID→昵称）：由云端黑名单填充，不持久化
    var blockedNames by mutableStateOf(mapOf<String, String>())

    // 本机证书状态：登录后由 loadCert 从云端拉取
    var userCert by mutableStateOf(UserCert())

    // 我的圈子数 + 未读总数（loadMyCircles 聚合）
    var myCircleCount by mutableStateOf(0)
    /**
     * Never persisted; filled by loadMyCircles and reset to zero by logout.
     */
    var myCircleUnread by mutableStateOf(0)

    /**
     * Restores state from disk once per process; later calls return early, so an Activity
     * recreated after login cannot reset the session.
     */
    fun init(ctx: Context) {
        if (::appContext.isInitialized) return   // 已初始化直接返回，防重入覆盖登录态
        appContext = ctx.applicationContext
        val sp = appContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // 主登录键无效时用备份键恢复
        val p = listOf(sp.getString(K_PHONE, "") ?: "", sp.getString(K_PHONE_BACKUP, "") ?: "")
            .firstOrNull { isPhoneNumber(it) }.orEmpty()
        // Profile keys are read only when a valid phone was found; otherwise the defaults declared
        // above stay in place.
        if (p.isNotEmpty()) {
            phone = p
            isLoggedIn = true
            // 本地资料从上次持久化恢复；之后 loadProfile 读云端覆盖
            certified = sp.getBoolean(K_CERTIFIED, false)
            certType = sp.getString(K_CERT_TYPE, null)
            nickname = sp.getString(K_NICK, "小牵") ?: "小牵"
            bio = sp.getString(K_BIO, "") ?: ""
            avatar = sp.getString(K_AVATAR, "") ?: ""
            photos = splitList(sp.getString(K_PHOTOS, "") ?: "")
            interests = splitList(sp.getString(K_INTERESTS, "") ?: "")
        }
        // 通知开关/青少年模式/拉黑：恢复本地持久化
        teenMode = sp.getBoolean(K_TEEN, false)
        teenPinSet = !sp.getString(K_TEEN_PIN, "").isNullOrEmpty()
        notifyActivity = sp.getBoolean(K_NOTIFY_ACT, true)
        notifyDm = sp.getBoolean(K_NOTIFY_DM, true)
        // Converting to a set drops duplicate IDs, and splitList has already removed blank ones.
        blockedUsers = splitList(sp.getString(K_BLOCKS, "") ?: "").toSet()
    }

    /**
     * Looked up on every access rather than cached.
     */
    private val pref get() = appContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    // 本地改完立即生效（持久化）
    fun updateNickname(value: String) { nickname = value.trim().ifBlank { "小牵" }; persist() }
    fun updateBio(value: String) { bio = value.trim(); persist() }
    fun updateAvatar(value: String) { avatar = value.trim(); persist() }
    fun updatePhotosAndInterests(photoList: List<String>, interestList: List<String>) {
        // Blanks are removed before the caps apply, so 12 photos with 2 blank entries keep the
        // first 9 of the 10 non-blank ones.
        photos = photoList.filter { it.isNotBlank() }.take(9)
        interests = interestList.filter { it.isNotBlank() }.take(8)
        persist()
    }

    /** 传入的字段非 null 才覆盖（昵称还需非空白）；空串的简介/头像也覆盖 */
    fun syncProfile(
        nick: String?,
        bioText: String?,
        avatarUrl: String?,
        photoList: List<String>? = null,
        interestList: List<String>? = null,
    ) {
        if (nick != null && nick.isNotBlank()) nickname = nick.trim()
        if (bioText != null) bio = bioText.trim()
        if (avatarUrl != null) avatar = avatarUrl.trim()
        if (photoList != null) photos = photoList.filter { it.isNotBlank() }.take(9)
        if (interestList != null) interests = interestList.filter { it.isNotBlank() }.take(8)
        // persist writes every profile key plus the phone and cert flags, even when every argument
        // was null.
        persist()
    }

    // 状态写回主线程（appContext 未初始化时不执行）
    private fun onMain(block: () -> Unit) {
        // Before init the block is dropped without running.
        if (!::appContext.isInitialized) return
        // A new Handler is made per call; the block runs later on the main thread, after the
        // caller has returned.
        android.os.Handler(android.os.Looper.getMainLooper()).post { block() }
    }
    // 未登录/无手机号时不上传；后台线程执行，异常忽略
    private fun pushRemote(call: () -> org.json.JSONObject) {
        if (!isLoggedIn || phone.isEmpty()) return
        // The JSONObject the call returns is discarded and exceptions are swallowed, so local
        // state is not rolled back when the cloud update fails.
        Thread { try { call() } catch (_: Exception) {} }.start()
    }
    // 活动私信通知开关：本地存储 + 推送云端
    fun updateNotifyActivity(on: Boolean) {
        notifyActivity = on
        pref.edit().putBoolean(K_NOTIFY_ACT, on).apply()
        pushRemote { com.lorrino.flutter_study.data.remote.Api.userSettings(notifyActivity = on) }
    }
    // 消息推送开关：本地存储 + 推送云端
    fun updateNotifyDm(on: Boolean) {
        notifyDm = on
        pref.edit().putBoolean(K_NOTIFY_DM, on).apply()
        pushRemote { com.lorrino.flutter_study.data.remote.Api.userSettings(notifyDm = on) }
    }
    // 青少年模式开关：本地存储 + 推送云端
    fun updateTeenMode(on: Boolean) {
        teenMode = on
        pref.edit().putBoolean(K_TEEN, on).apply()
        pushRemote { com.lorrino.flutter_study.data.remote.Api.userSettings(teenMode = on) }
    }
    // PIN 哈希（SHA-256 hex，加固定盐）：明文 PIN 不上云
    fun teenPinHashOf(pin: String): String =
        java.security.MessageDigest.getInstance("SHA-256")
            .digest("${pin.trim()}|xianma-teen".toByteArray())
            .joinToString("") { "%02x".format(it) }
    // 设置/覆盖青少年 PIN：哈希落本地 + 上云
    fun setTeenPin(pin: String) {
        // verifyTeenPin compares against this same function, so any change to the trimming, suffix
        // or encoding stops every stored hash from matching.
        val h = teenPinHashOf(pin)
        teenPinSet = true
        pref.edit().putString(K_TEEN_PIN, h).apply()
        pushRemote { com.lorrino.flutter_study.data.remote.Api.userSettings(teenPinHash = h) }
    }
    // 校验 PIN（与本地存储的哈希比较）
    fun verifyTeenPin(pin: String): Boolean {
        val stored = pref.getString(K_TEEN_PIN, "") ?: ""
        // With no stored hash every PIN is rejected, an empty one included.
        if (stored.isEmpty()) return false
        // ignoreCase lets an uppercase hex hash, such as one copied from the cloud, still match
        // the lowercase form computed here.
        return stored.equals(teenPinHashOf(pin), ignoreCase = true)
    }
    // 清除 PIN + 同步云端
    fun clearTeenPin() {
        teenPinSet = false
        pref.edit().remove(K_TEEN_PIN).apply()
        // An empty hash is what tells the cloud that the PIN has been cleared.
        pushRemote { com.lorrino.flutter_study.data.remote.Api.userSettings(teenPinHash = "") }
    }
    // 拉云端状态：① 通知开关 + 青少年模式；② 拉黑名单（以云端列表替换本地）
    fun loadRemoteState() {
        if (!isLoggedIn || phone.isEmpty()) return
        // One worker thread runs both requests in order; each has its own try, so a failed
        // settings request does not stop the block list from loading.
        Thread {
            try {
                val r = com.lorrino.flutter_study.data.remote.Api.userSettings()
                if (r.optBoolean("ok", false)) {
                    val st = r.optJSONObject("settings") ?: org.json.JSONObject()
                    // Missing keys fall back to the same defaults that init uses.
                    val na = st.optBoolean("notifyActivity", true)
                    val nd = st.optBoolean("notifyDm", true)
                    val tm = st.optBoolean("teenMode", false)
                    val tp = st.optString("teenPinHash", "")
                    onMain {
                        notifyActivity = na
                        notifyDm = nd
                        // Teen mode and PIN are adopted only when the cloud reports them on or
                        // non-empty; a false or empty value leaves the local ones as they are.
                        if (tm) { teenMode = true; pref.edit().putBoolean(K_TEEN, true).apply() }
                        if (tp.isNotEmpty()) { teenPinSet = true; pref.edit().putString(K_TEEN_PIN, tp).apply() }
                        pref.edit().putBoolean(K_NOTIFY_ACT, na).putBoolean(K_NOTIFY_DM, nd).apply()
                    }
                }
            } catch (_: Exception) {}
            try {
                val r = com.lorrino.flutter_study.data.remote.Api.userBlocks("list")
                if (r.optBoolean("ok", false)) {
                    val arr = r.optJSONArray("list") ?: org.json.JSONArray()
                    // Linked collections keep the cloud order, which is also the order written to
                    // preferences.
                    val fromCloud = linkedSetOf<String>()
                    val names = linkedMapOf<String, String>()
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i) ?: continue
                        // An entry's ID is its phone, falling back to targetOpenid; entries with
                        // neither are skipped.
                        val tid = o.optString("phone").ifBlank { o.optString("targetOpenid") }
                        if (tid.isNotBlank()) {
                            fromCloud.add(tid)
                            // The name comes from name, then nickName; when both are blank the ID
                            // is blocked but has no entry in the names map.
                            val nm = o.optString("name").ifBlank { o.optString("nickName") }
                            if (nm.isNotBlank()) names[tid] = nm
                        }
                    }
                    onMain {
                        // The cloud list replaces the local set instead of merging with it, so a
                        // local-only ID drops out here.
                        blockedUsers = fromCloud
                        blockedNames = names
                        pref.edit().putString(K_BLOCKS, org.json.JSONArray(fromCloud.toList()).toString()).apply()
                    }
                }
            } catch (_: Exception) {}
        }.start()
    }

    // 拉云端资料覆盖本地（昵称/简介/头像/照片/兴趣）+ 信用分
    fun loadProfile() {
        if (!isLoggedIn || phone.isEmpty()) return
        Thread {
            try {
                val r = com.lorrino.flutter_study.data.remote.Api.userProfile()
                if (r.optBoolean("ok", false)) {
                    // return@Thread ends the worker quietly when the response has no user object.
                    val u = r.optJSONObject("user") ?: return@Thread
                    val pa = u.optJSONArray("photos"); val ia = u.optJSONArray("interests")
                    // A missing array gives null, which syncProfile treats as keep current; a
                    // present array replaces the list, even when it is empty.
                    val ps = pa?.let { (0 until it.length()).map { i -> it.optString(i) } }
                    val iss = ia?.let { (0 until it.length()).map { i -> it.optString(i) } }
                    // syncProfile is called directly from this worker thread, and its persist runs
                    // there too; only credit is posted through onMain.
                    syncProfile(
                        nick = u.optString("nickName").takeIf { it.isNotBlank() },
                        bioText = u.optString("bio", ""), avatarUrl = u.optString("avatar", ""),
                        photoList = ps, interestList = iss,
                    )
                    // Credit falls back to 100 when the field is absent.
                    onMain { credit = u.optInt("credit", 100) }
                }
            } catch (_: Exception) {}
        }.start()
    }

    // 拉云端证书：实名 / 学历 / 职业 / 技能 + 待审类型
    fun loadCert() {
        if (!isLoggedIn || phone.isEmpty()) return
        Thread {
            try {
                val r = com.lorrino.flutter_study.data.remote.Api.certMe()
                if (r.optBoolean("ok", false)) {
                    val c = r.optJSONObject("cert") ?: org.json.JSONObject()
                    // education / work / realName 为单对象，skills 为数组
                    val edu = c.optJSONObject("education")
                    val work = c.optJSONObject("work")
                    val rn = c.optJSONObject("realName")
                    // A missing skills array gives an empty list, so the UserCert still gets
                    // built.
                    val skills = c.optJSONArray("skills") ?: org.json.JSONArray()
                    val skillList = mutableListOf<CertSkill>()
                    for (i in 0 until skills.length()) {
                        val s = skills.optJSONObject(i)!!
                        skillList.add(
                            CertSkill(
                                id = s.optString("id"), skillType = s.optString("skillType"),
                                certName = s.optString("certName"), intro = s.optString("intro"),
                                link = s.optString("link"), category = s.optString("category"),
                                certNo = s.optString("certNo"), name = s.optString("name"),
                                officialSite = s.optString("officialSite"),
                                channel = s.optString("channel").ifEmpty { if (s.optString("certNo").isNotEmpty()) "official" else "manual" },
                                channelLabel = s.optString("channelLabel"), status = s.optString("status"),
                                verifiedAt = s.optLong("verifiedAt"),
                            ),
                        )
                    }
                    // 实名章看 realNameVerified；类型优先 realName.type，为空时回退 realNameType
                    val rnVerified = c.optBoolean("realNameVerified")
                    // The realName object's type wins; when that object is missing or its type is
                    // empty, the top-level realNameType is used.
                    val rnType = if (rn != null) rn.optString("type").ifEmpty { c.optString("realNameType") }
                    else c.optString("realNameType")
                    // 待审类型：遍历 pendingCerts[].certType
                    val pendingArr = r.optJSONArray("pendingCerts") ?: org.json.JSONArray()
                    val pendingSet = mutableSetOf<String>()
                    for (i in 0 until pendingArr.length()) {
                        // Entries that are not objects or have no certType are skipped, and the
                        // set drops repeated types.
                        val t = pendingArr.optJSONObject(i)?.optString("certType") ?: ""
                        if (t.isNotEmpty()) pendingSet.add(t)
                    }
                    userCert = UserCert(
                        realNameVerified = rnVerified,
                        realNameType = rnType,
                        realNameName = rn?.optString("name") ?: "",
                        education = if (edu != null && edu.optBoolean("verified")) CertEducation(
                            verified = true, level = edu.optString("level"),
                            aboveBachelor = edu.optBoolean("aboveBachelor"), paid = edu.optBoolean("paid"),
                            enrollStatus = if (edu.optString("enrollStatus") == "enrolled") "enrolled" else "graduated",
                            eduType = edu.optString("eduType", "domestic").ifEmpty { "domestic" },
                            school = edu.optString("school"), major = edu.optString("major"),
                        ) else null,
                        skills = skillList,
                        work = if (work != null && work.optBoolean("verified")) {
                            // method falls back to socialsecurity only when the key is absent; an
                            // empty value is kept.
                            CertWork(
                                verified = true, company = work.optString("company"), title = work.optString("title"),
                                method = work.optString("method", "socialsecurity"), orgType = work.optString("orgType"),
                                orgTypeLabel = work.optString("orgTypeLabel"), jobCategory = work.optString("jobCategory"),
                                jobCategoryLabel = work.optString("jobCategoryLabel"),
                                methodLabel = work.optString("methodLabel"), creditCode = work.optString("creditCode"),
                                industry = work.optString("industry"), industryLabel = work.optString("industryLabel"),
                                industryEn = work.optString("industryEn"), industrySub = work.optString("industrySub"),
                                industrySubLabel = work.optString("industrySubLabel"),
                                industrySubEn = work.optString("industrySubEn"),
                                verifyMode = work.optString("verifyMode"), credentialType = work.optString("credentialType"),
                                credentialLabel = work.optString("credentialLabel"), certNo = work.optString("certNo"),
                                lastVerifiedAt = work.optLong("lastVerifiedAt"), expireAt = work.optLong("expireAt"),
                                expired = work.optBoolean("expired"),
                            )
                        } else null,
                        pendingCerts = pendingSet,
                    )
                    // 同步 Session 实名章
                    certified = rnVerified
                    // certType is cleared whenever the real name is unverified, so certType stays
                    // null unless certified is true; neither is written to disk until the next
                    // persist.
                    certType = if (rnVerified) rnType else null
                }
            } catch (_: Exception) {}
        }.start()
    }

    // 拉我的圈子：本机圈子数（已加入 + 自己的圈子）+ 未读总数
    fun loadMyCircles() {
        if (!isLoggedIn || phone.isEmpty()) return
        Thread {
            try {
                val r = com.lorrino.flutter_study.data.remote.Api.corpCircleMe()
                // Stops only when ok is false and there is no joined array; either one is enough
                // to go on.
                if (!r.optBoolean("ok", false) && r.optJSONArray("joined") == null) return@Thread
                val own = r.optJSONObject("own")
                val ownId = own?.optString("circleId") ?: ""
                var joinedCount = 0
                val arr = r.optJSONArray("joined")
                if (arr != null) for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    // Joined entries matching the own circle are not counted, because it is added
                    // once below. Example: own c1, joined c1, c2, c3 gives joinedCount 2 and a
                    // total of 3.
                    if (ownId.isEmpty() || o.optString("circleId") != ownId) joinedCount++
                }
                val unread = r.optInt("unreadTotal", 0)
                onMain {
                    myCircleCount = joinedCount + (if (ownId.isNotEmpty()) 1 else 0)
                    // Negative unread totals are clamped to 0.
                    myCircleUnread = if (unread > 0) unread else 0
                }
            } catch (_: Exception) {}
        }.start()
    }

    // 11 位、以 1 开头的手机号
    private fun isPhoneNumber(s: String?) = s != null && s.matches(Regex("^1\\d{10}$"))

    // 仅接受原始 11 位手机号作为登录键
    fun login(phoneNumber: String) {
        val t = phoneNumber.trim()
        // Rejected input only logs its length and leaves the current session unchanged.
        if (!isPhoneNumber(t)) { android.util.Log.e("DateSession", "login rejected: not a raw 11-digit phone (len=${t.length})"); return }
        phone = t
        isLoggedIn = true
        // persist writes the phone to both keys along with the current in-memory profile.
        persist()
    }

    /**
     * Resets login, cert flags, circle counts and block state in memory; nickname, bio, avatar,
     * photos, interests, credit, userCert and the switches keep their in-memory values, and only
     * their disk copies are cleared.
     */
    fun logout() {
        isLoggedIn = false
        phone = ""
        certified = false
        certType = null
        myCircleCount = 0; myCircleUnread = 0
        blockedUsers = emptySet()
        blockedNames = emptyMap()
        if (::appContext.isInitialized) {
            // 清空账号相关存储，但保留青少年模式与 PIN（设备级家长管控）
            val sp = appContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            // The teen values are read before clear, so they survive it; the two apply calls are
            // queued in order.
            val teen = sp.getBoolean(K_TEEN, false)
            val pinHash = sp.getString(K_TEEN_PIN, "") ?: ""
            sp.edit().clear().apply()
            // With teen mode off and no hash, nothing is rewritten and the file stays empty; the
            // notification switches are not kept, so the next init reads them as on.
            if (teen || pinHash.isNotEmpty()) {
                sp.edit().putBoolean(K_TEEN, teen).putString(K_TEEN_PIN, pinHash).apply()
            }
        }
    }

    /**
     * Covers only the phone, cert flags and profile; settings and blocks are saved by their own
     * single-key writes. Does nothing before init.
     */
    private fun persist() {
        if (!::appContext.isInitialized) return
        appContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putString(K_PHONE, phone).putString(K_PHONE_BACKUP, phone) // 主键 + 备份键
            .putBoolean(K_CERTIFIED, certified).putString(K_CERT_TYPE, certType)
            .putString(K_NICK, nickname).putString(K_BIO, bio)
            .putString(K_AVATAR, avatar)
            .putString(K_PHOTOS, JSONArray(photos).toString())
            .putString(K_INTERESTS, JSONArray(interests).toString())
            .apply()
    }

    private fun splitList(raw: String): List<String> {
        // Blank input or any parse error gives an empty list, so a corrupted value resets to empty
        // instead of throwing.
        if (raw.isBlank()) return emptyList()
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotBlank() }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Kept separate from persist, so profile saves never rewrite the block list.
     */
    private fun persistBlocks() {
        pref.edit().putString(K_BLOCKS, JSONArray(blockedUsers.toList()).toString()).apply()
    }

    // 本地立即生效 + 推送云端
    fun block(userId: String) {
        // Blank IDs are ignored; re-blocking an existing ID leaves the set unchanged but still
        // persists and sends the block request again.
        if (userId.isBlank()) return
        blockedUsers = blockedUsers + userId
        persistBlocks()
        pushRemote { com.lorrino.flutter_study.data.remote.Api.userBlocks("block", userId) }
    }

    fun unblock(userId: String) {
        // Removing an ID that is not present changes nothing locally but still sends an unblock
        // request.
        blockedUsers = blockedUsers - userId
        blockedNames = blockedNames - userId   // 同步清名字缓存
        persistBlocks()
        pushRemote { com.lorrino.flutter_study.data.remote.Api.userBlocks("unblock", userId) }
    }

    fun isBlocked(userId: String): Boolean = blockedUsers.contains(userId)

    /**
     * Sets and saves the local cert flags; a later loadCert overwrites them with the cloud result.
     */
    fun certify(type: String) {
        certType = type
        certified = true
        persist()
    }
}
