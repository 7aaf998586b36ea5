/*
 * Sends the current phone value to Api.sendSms and returns its result.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api

private suspend fun SendSmsCodeRequest(
    phone: MutableState<String>
) = Api.sendSms(phone.value)
