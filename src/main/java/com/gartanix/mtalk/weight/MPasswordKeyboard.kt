/*
 * Shows a four-slot PIN entry from an inflated layout and takes digits from on-screen buttons or
 * from hardware key events passed to onKey. passwordInput writes each digit into the next slot and
 * appends it to number, and deleteInput undoes the last one. When four digits are entered and a
 * listener is set, onInputFinish gets them and clean empties the slots.
 */
package com.gartanix.mtalk.weight

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartanix.mtalk.R

class MPasswordKeyboard  @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    private val mTextViewIds: IntArray = intArrayOf(
        R.id.tv_first,
        R.id.tv_second,
        R.id.tv_three,
        R.id.tv_four
    )

    /**
     * Digits entered so far; its length picks the slot to fill, and only passwordInput,
     * deleteInput and clean keep it in step with the four slot views.
     */
    var number: String = ""
    var onInputListener: OnInputListener? = null



    init {
        LayoutInflater.from(context).inflate(R.layout.include_password_input_disk, this)

        val ids = intArrayOf(
            R.id.btn_0,
            R.id.btn_1,
            R.id.btn_2,
            R.id.btn_3,
            R.id.btn_4,
            R.id.btn_5,
            R.id.btn_6,
            R.id.btn_7,
            R.id.btn_8,
            R.id.btn_9,
            R.id.btn_0
        )

        for (i in 0..10) {
            // Each button sends its own displayed text, so the labels in the layout decide which
            // digit is entered.
            findViewById<TextView>(ids[i]).setOnClickListener { v: View -> passwordInput((v as TextView).text.toString()) }
        }
    }

    fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?) {
        if (event!!.action != KeyEvent.ACTION_UP) return
        // Digit key codes are consecutive, so KEYCODE_7 minus KEYCODE_0 gives 7.
        if ((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9)) {
            val num =
                Integer.toString(keyCode - KeyEvent.KEYCODE_0)
            passwordInput(num)
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteInput()
        }
    }

    private fun passwordInput(str: String) {
        if (number.length >= mTextViewIds.size) return
        findViewById<TextView>(mTextViewIds[number.length]).text = str
        number += str
        if (number.length == 4) {
            if (onInputListener != null) {
                onInputListener!!.onInputFinish(number)
                clean()
            }
        }
    }

    private fun clean() {
        number = ""
        for (i in mTextViewIds.indices) {
            findViewById<TextView>(mTextViewIds[i]).text = ""
        }
    }

    /**
     * 删除字符
     */
    private fun deleteInput() {
        if (number.isNotEmpty()) {
            findViewById<TextView>(mTextViewIds[number.length - 1]).text = ""
            number = number.substring(0, number.length - 1)
        }
    }

    interface OnInputListener {
        fun onInputFinish(text: String)
    }
}
