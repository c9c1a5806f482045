/*
 * Login reply: status, error number, message, user details and schedule entries.
 */
package com.cydaza.welvonia.model

data class LoginResponseModel(
    val CurrenDateTime: String,
    val ErrorNumber: Int,
    val Message: String,
    val ScheduleInfo: List<ScheduleInfo>,
    val Success: Boolean,
    val UserInfo: UserInfo
)
