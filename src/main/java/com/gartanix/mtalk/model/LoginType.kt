/*
 * Lists the four ways a user can sign in.
 */
package com.gartanix.mtalk.model

enum class LoginType {
    PASSWORD, SMS, WECHAT, GOOGLE
}
