/*
 * Membership tiers, each with a Chinese display label; from maps a stored name back to its tier.
 */
package com.gartanix.mtalk.model

import kotlin.jvm.JvmStatic

enum class MemberType {
    FREE, TRIAL, ACTIVATED
    ;

    fun getDisplay(): String = when(this) {
        FREE -> "免费版"
        TRIAL -> "试用版"
        ACTIVATED -> "正式会员"
    }

    companion object {
        @JvmStatic
        fun from(value: String?): MemberType {
            // The match is exact and case-sensitive on the constant name; null or unknown text
            // gives FREE.
            return values().firstOrNull { it.name == value } ?: FREE
        }
    }

}
