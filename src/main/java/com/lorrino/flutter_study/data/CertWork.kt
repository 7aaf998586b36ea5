package com.lorrino.flutter_study.data

// 工作认证信息
data class CertWork(
    val verified: Boolean = false,
    val company: String = "",
    val title: String = "",
    val method: String = "socialsecurity",
    val orgType: String = "",
    val orgTypeLabel: String = "",
    val jobCategory: String = "",
    val jobCategoryLabel: String = "",
    val methodLabel: String = "",
    val industry: String = "",
    val industryLabel: String = "",
    val industryEn: String = "",
    val industrySub: String = "",
    val industrySubLabel: String = "",
    val industrySubEn: String = "",
    val verifyMode: String = "",
    val credentialType: String = "",
    val credentialLabel: String = "",
    val certNo: String = "",
    val creditCode: String = "",
    val lastVerifiedAt: Long = 0L,
    val expireAt: Long = 0L,
    val expired: Boolean = false
)
