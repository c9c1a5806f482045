/*
 * Wraps a non-null list of UserDetail records in one value.
 */
package com.cydaza.welvonia.model

data class UserInfo(
    val UserDetails: List<UserDetail>
)
