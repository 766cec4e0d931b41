/*
 * Carries login input; only the provider is required, other fields default null.
 */
package com.brarovel.gotoshop.data.user

class LoginRequestData(
    val provider:LoginProvider,
    val userName:String?=null,
    val password:String?=null,
    val commentsIds:String?=null
)
