/*
 * Chooses between two Api calls by bindWx, reading each MutableState's value at the moment the
 * call runs.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api

private suspend fun SmsLoginRequest(
    bindWx: Boolean,
    wxOpenid: MutableState<String>,
    wxUnionid: MutableState<String>,
    phone: MutableState<String>,
    code: MutableState<String>
) = if (bindWx) {
                                // Sends wxOpenid and wxUnionid together with phone and code.
                                Api.wxBind(wxOpenid.value, wxUnionid.value, phone.value, code.value)
                            } else {
                                // Otherwise only phone and code go to verifySms.
                                Api.verifySms(phone.value, code.value)
                            }
