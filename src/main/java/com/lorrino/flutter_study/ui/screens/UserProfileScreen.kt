/*
 * Turns JSON profile payloads into the screen's models and defines the page's colours and brushes.
 * parseExtras reads the top-level photo, interest and activity arrays and the nested user object,
 * then passes that user object to parsePublicCert for the certification summary. parseCards works
 * separately on a card list and keeps only cards whose publisher phone equals the given owner
 * phone. All readers use org.json's opt accessors, so missing keys give empty, zero or null
 * defaults and never throw.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.lorrino.flutter_study.data.CertEducation
import com.lorrino.flutter_study.data.CertSkill
import com.lorrino.flutter_study.data.CertWork
import com.lorrino.flutter_study.data.UserCert
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import kotlin.text.Regex
import kotlin.text.RegexOption
import org.json.JSONArray
import org.json.JSONObject

// ---- 主题色 ----

private val PageBg = Color(0xFFF5F5F5)
private val CardBg = Color(0xFFFFFFFF)
private val TextMain = Color(0xFF1A1A1A)
// 紫色描边
private val PurpleBorder = Color(0xFFD9CCFF)
// 紫色渐变
private val PurpleGradient = Brush.linearGradient(colors = listOf(BrandPurple, BrandPurplePressed))
// 纯白"渐变"
private val PlainWhite = Brush.linearGradient(colors = listOf(CardBg, CardBg))
// 浅紫底
private val LightPurple = Brush.linearGradient(colors = listOf(BrandPurpleLight, BrandPurpleLight))

// ---- 图片源判定 ----
private val ImgPattern = Regex(
    "^(https?://|cloud://|content://|file://)",
    RegexOption.IGNORE_CASE
)
private fun isImageSource(v: String?): Boolean =
    v?.isNotBlank() == true && ImgPattern.containsMatchIn(v)

// ---- JSON 解析辅助 ----

private fun JSONObject.strList(key: String): List<String> {
    // A missing or non-array key gives an empty list rather than an error.
    val arr = optJSONArray(key) ?: return emptyList()
    return buildList {
        for (i in 0 until arr.length()) {
            // Non-string elements become empty and are dropped. Kept values are trimmed, so " a "
            // becomes "a".
            val s = (arr.opt(i) as? String).orEmpty()
            if (s.isNotBlank()) add(s.trim())
        }
    }
}

private fun parseExtras(o: JSONObject): ProfileExtras {
    // Filtering runs before take(9), so up to nine valid sources survive even when invalid entries
    // come first.
    val photos = o.strList("photos").filter(::isImageSource).take(9)
    val interests = o.strList("interests").take(8)
    // Converting to a set removes duplicate common interests.
    val common = o.strList("commonInterests").toSet()
    val activities = buildList {
        val arr = o.optJSONArray("activities") ?: JSONArray()
        for (i in 0 until arr.length()) {
            // Entries that are not objects are skipped, so the activity list can be shorter than
            // the JSON array.
            val a = arr.optJSONObject(i) ?: continue
            add(HostAct(
                id = a.optString("id"),
                title = a.optString("title"),
                cover = a.optString("cover"),
                emoji = a.optString("emoji").ifBlank { "📅" },
                metaText = a.optString("metaText"),
            ))
        }
    }
    val user = o.optJSONObject("user")
    // The company name is filled only when the user's realNameKind is exactly "enterprise";
    // otherwise it is an empty string.
    val companyName =
        if (user?.optString("realNameKind") == "enterprise") user.optString("companyName")
        else ""
    val nickname = user?.optString("nickName").orEmpty()
    val personalizedSignature = user?.optString("bio").orEmpty()
    val avatarUrl = user?.optString("avatar").orEmpty()
    // user 对象中的认证信息复用 parsePublicCert 解析
    val publicCert = user?.let { parsePublicCert(it) }
    return ProfileExtras(
        photos, interests, common, activities,
        nickname, personalizedSignature, avatarUrl, publicCert,
        companyName,
    )
}

/**
 * 解析公开的认证摘要
 * - educationVerified / workVerified 为真时才生成对应的教育 / 工作条目
 * - 未实名认证时实名类型为空
 */
private fun parsePublicCert(o: JSONObject): UserCert {
    val edu = o.optJSONObject("education")
    val work = o.optJSONObject("work")
    val skills = buildList {
        val arr = o.optJSONArray("skills") ?: JSONArray()
        for (i in 0 until arr.length()) {
            val s = arr.optJSONObject(i) ?: continue
            // Every listed skill is marked "verified"; the payload's own status is never read.
            add(CertSkill(name = s.optString("name"), channel = s.optString("channel"), status = "verified"))
        }
    }
    // 1) 真名
    val realNameVerified = o.optBoolean("realNameVerified")
    // realNameKind wins when it is non-blank. Otherwise only realNameType "enterprise" maps to
    // "enterprise", and any other value, including a missing one, becomes "personal".
    val realNameType =
        o.optString("realNameKind").ifBlank {
            if (o.optString("realNameType") == "enterprise") "enterprise" else "personal"
        }
    // 2) 教育：educationVerified 为真才生成
    val educationVerified = o.optBoolean("educationVerified")
    // If the flag is true but the education object is missing, an entry is still built with empty
    // level and school and with the default enroll status and edu type.
    val education = if (educationVerified) {
        CertEducation(
            verified = true,
            level = edu?.optString("level").orEmpty(),
            enrollStatus = edu?.optString("enrollStatus").orEmpty().ifBlank { "graduated" },
            eduType = edu?.optString("eduType").orEmpty().ifBlank { "domestic" },
            school = edu?.optString("school").orEmpty(),
        )
    } else null
    // 3) 工作标签化：所属行业 / 组织类型 / 岗位 / 验证方式
    val workVerified = o.optBoolean("workVerified")
    val work2 = if (workVerified) {
        CertWork(
            verified = true,
            industryLabel = work?.optString("industryLabel").orEmpty(),
            orgTypeLabel = work?.optString("orgTypeLabel").orEmpty(),
            jobCategoryLabel = work?.optString("jobCategoryLabel").orEmpty(),
            verifyMode = work?.optString("verifyMode").orEmpty(),
        )
    } else null
    return UserCert(
        certified = realNameVerified,
        realNameType = if (realNameVerified) realNameType else "",
        education = education,
        skills = skills,
        work = work2,
    )
}

/**
 * 解析卡片列表
 *
 * 只保留发布者手机号（按 ownerPhone / providerPhone / publisherPhone / phone
 * 顺序取第一个非空值）与 ownerPhone 相同的卡片。
 */
private fun parseCards(o: JSONObject, ownerPhone: String): List<ProfileCard> {
    val arr = o.optJSONArray("list") ?: return emptyList()
    return buildList {
        for (i in 0 until arr.length()) {
            val s = arr.optJSONObject(i) ?: continue
            // Keys are tried in this order, and the first non-blank value is used. If all are
            // blank, the phone is empty.
            val rawPhone = listOf("ownerPhone", "providerPhone", "publisherPhone", "phone")
                .firstNotNullOfOrNull { s.optString(it).takeIf { v -> v.isNotBlank() } } ?: ""
            if (rawPhone != ownerPhone) continue
            // A missing or non-numeric price or reward reads as 0.0.
            val priceVal = s.optDouble("price", 0.0)
            val rewardVal = s.optDouble("reward", 0.0)
            add(ProfileCard(
                id = s.optString("id"),
                title = s.optString("title"),
                cover = s.optString("cover"),
                emoji = s.optString("emoji"),
                price = if (priceVal > 0) priceVal else rewardVal,
                category = s.optString("category"),
            ))
        }
    }
}
