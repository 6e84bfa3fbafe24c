/*
 * An EditText that keeps its text in the spaced form produced by CommonUtil, reformatting on every
 * change and moving the cursor so it stays beside the same characters. A TextWatcher does the
 * work: beforeTextChanged notes when a single deleted character was a space. onTextChanged then
 * removes the character before that space, reformats the text and repositions the cursor.
 * afterTextChanged tells an optional listener. Key-down events from the keyboard source get a
 * different source before normal handling.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.widget.EditText;

import com.gartanix.mtalk.util.CommonUtil;

public class MEditText extends EditText {
    private OnTextChanged mOnTextChanged;

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            // Set when the character just deleted was a space; read and cleared by the next
            // onTextChanged.
            boolean is;

            @Override
            public void beforeTextChanged(CharSequence str, int start, int before, int count) {
                String s = str.toString();
                if (before == 1) {
                    //删除了一个字符
                    CharSequence charSequence = str.subSequence(start, start + 1);
                    if (charSequence.toString().equals(" ")) {
                        //删除了分格符
                        is = true;
                    }

                }
            }

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                String s = str.toString();
                int cursorPos = getSelectionStart();
                // After a space was deleted, the character in front of it (index start - 1) is
                // removed as well, and the cursor moves back one.
                if (is) {
                    //删除了一个有效字符
                    if (s.length() > 0) {
                        s = s.substring(0, start - 1) + s.substring(start);
                    }
                    is = false;
                    cursorPos = cursorPos - 1;
                }


                // 去掉空格后重新格式化
                String s1 = CommonUtil.formatMzNum(CommonUtil.unFormatMzNum(s));
                if (!s.equals(s1)) {                                     // 如果号码改变
                    setText(s1);
                    // insertLength is how many characters formatting added, negative if it removed
                    // some. The values -1 and -2 take the last branch, which moves the cursor back
                    // 1 when it is at 4 to 7 and back 2 when it is beyond 7.
                    int insertLength = s1.length() - s.length();      // 增加了几个字符
                    if (insertLength != -2 && insertLength != -1) {
                        if (insertLength == 0) {
                            if (cursorPos != 0 && s1.charAt(cursorPos - 1) == ' ') {
                                if (s.charAt(cursorPos) != ' ') {
                                    //删除光标后面的一个字符
                                    cursorPos = cursorPos - 1;
                                } else {
                                    //删除空格后面的一个字符
                                    cursorPos = cursorPos + 1;
                                }
                            }
                        } else if (insertLength == 1) {
                            // Counts the non-space characters before the cursor in the old text,
                            // then walks the new text until that many are passed. For example, a
                            // cursor after 4 digits ends after the 4th non-space character, beyond
                            // any space inserted among them.
                            int digits = s.substring(0, cursorPos).replace(" ", "").length();
                            cursorPos = 0;
                            while (digits > 0 && cursorPos < s1.length()) {
                                if (s1.charAt(cursorPos) != ' ') {
                                    digits--;
                                }
                                cursorPos++;
                            }
                        } else if (insertLength == 2) {
                            // With two characters added, a cursor at 4 to 7 moves 1 right and one
                            // beyond 7 moves 2 right; a cursor at 3 or less stays put.
                            if (cursorPos > 3 && cursorPos <= 7) {
                                cursorPos = cursorPos + 1;
                            } else if (cursorPos > 7) {
                                cursorPos = cursorPos + 2;
                            }
                        }
                    } else {
                        if (cursorPos > 3 && cursorPos <= 7) {
                            cursorPos = cursorPos - 1;
                        } else if (cursorPos > 7) {
                            cursorPos = cursorPos - 2;
                        }
                    }
                    setSelection(cursorPos);
                } else {
                    // When the text is already formatted, a cursor just after a space is pulled
                    // back in front of it.
                    if (cursorPos != 0 && s1.charAt(cursorPos - 1) == ' ') {
                        setSelection(cursorPos - 1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires after every edit, including the edit made by setText above.
                if (mOnTextChanged != null) {
                    mOnTextChanged.onTextChanged();
                }
            }
        });

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keyboard-source key-downs are given source 513 before the superclass handles them.
        if (event.getSource() == InputDevice.SOURCE_KEYBOARD) {
            event.setSource(513);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only one listener is kept; null stops the notifications.
     */
    public void setOnTextChanged(OnTextChanged onTextChanged) {
        mOnTextChanged = onTextChanged;
    }

    public interface OnTextChanged {
        void onTextChanged();
    }
}
