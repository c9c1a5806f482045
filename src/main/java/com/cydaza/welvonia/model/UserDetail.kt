/*
 * Holds nine Boolean flags, nine strings and five integers in read-only properties, with equality,
 * hashing, toString and copy generated from all of them.
 */
package com.cydaza.welvonia.model

/**
 * Every property is non-null and has no default, so each construction must supply all twenty-three
 * values.
 */
data class UserDetail(
    val AllowAutoPunch: Boolean,
    val DefaultEmaiLang: String,
    val DefaultSMSLang: String,
    val EmployeeArabicName: String,
    val EmployeeName: String,
    val EmployeeNo: String,
    val FK_EmployeeId: Int,
    val FK_EmployeeTypeId: Int,
    val FK_LogicalGroup: Int,
    val GroupID: Int,
    val HasLeaveTypes: Boolean,
    val HasMobilePunch: Boolean,
    val HasPermissionTypes: Boolean,
    val HasSelfServiceReports: Boolean,
    val ID: Int,
    val IsHR: Boolean,
    val IsManager: Boolean,
    val IsSelfService: Boolean,
    val ShowDashEmpViewer: Boolean,
    val UserEmail: String,
    val UserID: String,
    val User_FullName: String,
    val COMPENSATION_PERM_ID: String,
)
