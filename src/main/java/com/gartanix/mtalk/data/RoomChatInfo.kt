/*
 * Holds one room chat message with its sender's nickname and emoticon id, and builds a styled
 * "nickname: text" line for display.
 */
package com.gartanix.mtalk.data

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

class RoomChatInfo(
    val text: String,
    val nickName: String,
    val emoticonId: Int // 表情ID
) {
    // 显示昵称和消息（橙色昵称）
    val nickNameAndText: SpannableStringBuilder
        get() {
            val str = "$nickName: $text"
            val ssb = SpannableStringBuilder(str)
            val nameColor = Color.parseColor("#FB8600")
            val textColor = Color.WHITE
            val nameColorSpan = ForegroundColorSpan(nameColor)
            val textColorSpan = ForegroundColorSpan(textColor)

            // Only the first nickName.length characters get the color, so for "Ann" and "hi" just
            // "Ann" in "Ann: hi" is colored; each read of the getter builds a new builder.
            ssb.setSpan(nameColorSpan, 0, nickName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return ssb
        }

    // 判断是否显示表情
    val isShowEmoticon: Boolean
        get() = emoticonId != 0
}
