package com.lorrino.flutter_study.ui.screens

// 待打开的认证表单标识
object CertCenterIntent { var openForm: String? = null }
