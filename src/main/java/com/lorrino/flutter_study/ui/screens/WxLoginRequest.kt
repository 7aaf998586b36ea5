/*
 * Passes the given wxCode to Api.wxLogin and returns its result.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

private suspend fun WxLoginRequest(
    wxCode: String
) = Api.wxLogin(wxCode)
