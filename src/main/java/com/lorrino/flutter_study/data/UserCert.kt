package com.lorrino.flutter_study.data

/**
 * 用户证书真值：实名、学历、技能、工作证明，以及待审核的证书。
 */
data class UserCert(
    val realNameVerified: Boolean = false,
    val realNameType: String = "",
    val realNameName: String = "",
    val education: CertEducation? = null,
    val skills: List<CertSkill> = emptyList(),
    val work: CertWork? = null,
    val pendingCerts: Set<String> = emptySet(),
)
