/*
 * One schedule entry in a login reply; every value is kept as text.
 */
package com.cydaza.welvonia.model

data class ScheduleInfo(
    val CurrentMoveDate: String,
    val ExpectOutValue: String,
    val InTimeValue: String,
    val ScheduleTypeValue: String,
    val ScheduleValue: String,
    val TimeVal: String
)
